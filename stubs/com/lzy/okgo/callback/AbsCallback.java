// Stand-in for OkGo (com.lzy.okgo), written from this project's calls: the 2.x callback. Its
// methods are called on the main thread, except convertSuccess, which runs on OkHttp's thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> {

    /** Turns the response (any status; the HTTP code is there to check) into the result. */
    public abstract T convertSuccess(Response response) throws Exception;

    public void onBefore(BaseRequest request) {
    }

    public abstract void onSuccess(T t, Call call, Response response);

    /** Before onError, when convertSuccess threw. */
    public void parseError(Call call, Exception e) {
    }

    /** response is null when no response came (network failure). */
    public void onError(Call call, Response response, Exception e) {
    }

    /** Last, after onSuccess (t set, e null) or onError (t null, e set). */
    public void onAfter(T t, Exception e) {
    }
}

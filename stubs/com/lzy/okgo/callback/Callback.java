// Stand-in for OkGo (com.lzy.okgo), written from this project's calls: the 3.x callback.
// convertResponse runs on OkHttp's thread, the others on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public interface Callback<T> extends Converter<T> {

    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    /** For a network failure, a non-2xx status or a throwing convertResponse. */
    void onError(Response<T> response);

    /** Last, after onSuccess or onError. */
    void onFinish();
}

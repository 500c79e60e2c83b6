// Stand-in for OkGo (com.lzy.okgo), written from this project's calls: the 3.x request type, with
// execute for the 3.x callbacks (Callback: convertResponse, onStart, onSuccess, onError, onFinish).
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.BaseRequest;

import java.io.IOException;

import okhttp3.Call;

public abstract class Request<T, R extends Request> extends BaseRequest<R> {

    protected Request(String method, String url) {
        super(method, url);
    }

    /**
     * onStart, then (after the call) onSuccess or onError, then onFinish, all on the main thread.
     * A non-2xx status goes to onError without conversion; a cancelled call gets no more callbacks.
     */
    @SuppressWarnings("unchecked")
    public <C> void execute(final Callback<C> callback) {
        final Request request = this;
        deliver(() -> callback.onStart(request));
        final Call call;
        try {
            call = newCall();
        } catch (RuntimeException e) {
            deliver(() -> {
                callback.onError(new Response<C>(null, e, null));
                callback.onFinish();
            });
            return;
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(call, new Response<C>(null, e, null));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                Response<C> response;
                // Here any non-2xx status fails. OkGo fails only 404 and 5xx, and hands other
                // statuses to convertResponse.
                if (!raw.isSuccessful()) {
                    response = new Response<>(null, new IllegalStateException(statusMessage(raw)), raw);
                } else {
                    try {
                        response = new Response<>(callback.convertResponse(raw), null, raw);
                    } catch (Throwable e) {
                        response = new Response<>(null, e, raw);
                    }
                }
                raw.close();
                finish(call, response);
            }

            private void finish(Call call, Response<C> response) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (call.isCanceled()) return;
                    if (response.getException() == null) callback.onSuccess(response);
                    else callback.onError(response);
                    callback.onFinish();
                });
            }
        });
    }
}

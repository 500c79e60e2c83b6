package com.evlerex.mobile.common.service.okgo.callback;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * Base of the app's OkGo callbacks: the steps do nothing until a subclass overrides them, and a
 * failure's exception is printed. Subclasses read the body in convertResponse.
 */
public abstract class TzAbsCallBack<T> implements Callback<T> {

    @Override
    public void onStart(Request<T, ? extends Request> request) {
    }

    @Override
    public void onSuccess(Response<T> response) {
    }

    @Override
    public void onError(Response<T> response) {
        // Either the response or its exception can be null, so both are checked; a failure that
        // carries no exception prints nothing.
        if (response != null && response.getException() != null) {
            response.getException().printStackTrace();
        }
    }

    @Override
    public void onFinish() {
    }
}

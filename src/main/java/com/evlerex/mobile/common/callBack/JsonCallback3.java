package com.evlerex.mobile.common.callBack;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evlerex.mobile.common.model.V3Response;
import com.evlerex.mobile.common.util.Convert;
import com.evlerex.mobile.common.util.JsonCallback2;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * A JsonCallback2 that takes the answer's type from its own type argument instead of a parameter:
 * T is the whole envelope, as in {@code JsonCallback3<V3Response<List<VendBo>>>(activity)}.
 * SUCCESS and FAIL reach onSuccess; any other result fails with the server's message.
 */
public abstract class JsonCallback3<T> extends JsonCallback2<T> {

    public JsonCallback3(Context context) {
        super(context, Object.class);
    }

    public JsonCallback3(Context context, MaterialDialog loadingDialog) {
        super(context, Object.class, loadingDialog);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T convertSuccess(Response response) throws Exception {
        if (response.code() == 401) {
            // 401 表示登录失效; JsonCallback2 closes the activity
            return super.convertSuccess(response);
        }
        // The generic superclass must be JsonCallback3<X> with X concrete, so instances must be
        // direct subclasses. Otherwise this cast fails or yields a type variable.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];
        // A response body can be read only once. It is read here, and the response is closed.
        String body = response.body().string();
        response.close();
        // T must be a V3Response type; any other type fails here.
        V3Response<?> v3 = Convert.INSTANCE.fromJson(body, type);
        if ("SUCCESS".equals(v3.getResult()) || "FAIL".equals(v3.getResult())) {
            return (T) v3;
        }
        // The error text is the payload's toString if there is a payload, otherwise the tag,
        // otherwise a fixed message.
        if (v3.getReturnObject() != null) {
            throw new IllegalStateException(v3.getReturnObject().toString());
        }
        if (v3.getReturnTag() != null) {
            throw new IllegalStateException(v3.getReturnTag());
        }
        throw new IllegalStateException("后台处理异常");
    }
}

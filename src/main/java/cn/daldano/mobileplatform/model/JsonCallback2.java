/*
 * Same flow as JsonCallback, but for V3Response envelopes whose result is a plain string.
 * convertSuccess redirects to LoginActivity on 401, derives the parse type from the subclass's
 * generic superclass, and returns the envelope for SUCCESS or FAIL while throwing for any other
 * result. onError maps a few network exception messages to user-facing text and passes the result
 * to onMyError. Its data-error text is longer than JsonCallback's.
 */
package cn.daldano.mobileplatform.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.daldano.mobileplatform.activity.entrance.LoginActivity;
import cn.daldano.mobileplatform.util.Convert;
import cn.daldano.mobileplatform.util.MyException;

import com.google.gson.stream.JsonReader;
import com.lzy.okgo.callback.AbsCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

public abstract class JsonCallback2<T> extends AbsCallback<T> {

    private Context mContext;

    public JsonCallback2(Context context) {
        mContext = context;
    }

    @Override
    public T convertSuccess(Response response) throws Exception {
        // On 401 the login screen is started and mContext, which must be an Activity, is finished
        // before the exception is thrown, so no body is read.
        if (response.code() == 401) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
            ((Activity)mContext).finish();
            throw new Exception("登录失效, 请重新登录");
        }
        // Reflection on the anonymous or concrete subclass yields T, for example
        // V3Response<List<X>>; if T is a plain class such as String, the next check throws.
        Type genType = getClass().getGenericSuperclass();
        Type type = ((ParameterizedType) genType).getActualTypeArguments()[0];
        if (!(type instanceof ParameterizedType)) {
            throw new IllegalStateException("没有填写泛型参数");
        }
        Type rawType = ((ParameterizedType) type).getRawType();
        // The reader wraps the body stream, and response.close() runs right after parsing, or
        // without reading when the raw type does not match.
        JsonReader jsonReader = new JsonReader(response.body().charStream());
        if (rawType == V3Response.class) {
            // 主要用于以下这种格式 "result":"SUCCESS", "returnObject":
            V3Response<?> v3Response = Convert.fromJson(jsonReader, type);
            response.close();
            // The comparison is case-sensitive, so a lower-case success value falls through to the
            // exception branch.
            String result = v3Response.result;
            // If result is null because the JSON lacks the field, the error branch is taken.
            if ("SUCCESS".equals(result)) {
                // noinspection unchecked
                return (T) v3Response;
            } else if ("FAIL".equals(result)) {
                // noinspection unchecked
                return (T) v3Response;
            } else {
                if (v3Response.returnObject!=null) {
                    // The error text is returnObject's toString, so a non-string payload yields
                    // whatever its toString returns.
                    throw new IllegalStateException(v3Response.returnObject.toString());
                } else {
                    throw new IllegalStateException("后台处理异常");
                }
            }
        } else {
            response.close();
            throw new IllegalStateException("基类错误无法解析!");
        }
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        // The message is mapped to a user-facing text; a null message matches no rule, and when
        // several rules match, the last one applies.
        MyException err = new MyException(e.getMessage());
        if ("Socket closed".equals(e.getMessage())) {
            err.setMessage("连接已关闭");
        }
        if (e.getMessage() != null && e.getMessage().contains("Unable to resolve host")) {
            err.setMessage("没有网络连接");
        }
        if ("Software caused connection abort".equals(e.getMessage())) {
            err.setMessage("网络连接中断");
        }
        if (e.getMessage() != null && e.getMessage().contains("服务器数据异常")) {
            err.setMessage("不能从服务器获取到数据或服务器数据异常，请检查网络或联系管理员");
        }
        onMyError(call, response, err);
    }

    /**
     * Empty by default; override it to show or log the translated MyException.
     */
    public void onMyError(Call call, Response response, MyException e) {

    }
}

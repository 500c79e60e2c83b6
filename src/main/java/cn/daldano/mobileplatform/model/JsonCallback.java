/*
 * Base OkGo callback that turns an HTTP response into an MResponse and maps network errors to
 * readable messages. convertSuccess first handles 401 by sending the user to LoginActivity. It
 * then reads the subclass's type argument by reflection to pick the parse target, and returns the
 * parsed envelope only for SUCCESS or FAIL results. onError rewrites known exception messages and
 * forwards them to onMyError, which subclasses override.
 */
package cn.daldano.mobileplatform.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.daldano.mobileplatform.activity.entrance.LoginActivity;
import cn.daldano.mobileplatform.util.Convert;
import cn.daldano.mobileplatform.util.MyException;
import cn.daldano.mobileplatform.v3.MResponse;
import cn.daldano.mobileplatform.v3.MStatus;

import com.google.gson.stream.JsonReader;
import com.lzy.okgo.callback.AbsCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

public abstract class JsonCallback<T> extends AbsCallback<T> {

	private Context mContext;

	public JsonCallback(Context context) {
		mContext = context;
	}

	@Override
	public T convertSuccess(Response response) throws Exception {
		// A 401 closes the current screen and opens login before any parsing; mContext must be an
		// Activity for the finish cast to succeed.
		if (response.code() == 401) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			mContext.startActivity(intent);
			((Activity)mContext).finish();
			throw new Exception("登录失效, 请重新登录");
		}
		// The type argument comes from the concrete subclass's declared superclass, so callers
		// must subclass with a concrete type such as JsonCallback<MResponse<X>>; T itself must be
		// parameterized, or the next check throws.
		Type genType = getClass().getGenericSuperclass();
		Type type = ((ParameterizedType) genType).getActualTypeArguments()[0];
		if (!(type instanceof ParameterizedType)) {
			throw new IllegalStateException("没有填写泛型参数");
		}
		Type rawType = ((ParameterizedType) type).getRawType();
		JsonReader jsonReader = new JsonReader(response.body().charStream());
		// Only MResponse is accepted as the raw type; any other type closes the body unread and
		// fails.
		if (rawType == MResponse.class) {
			MResponse mResponse = Convert.fromJson(jsonReader, type);
			response.close();

			//noinspection unchecked
			MStatus result = mResponse.result;
			// Both SUCCESS and FAIL are handed back, so the caller must inspect result; any other
			// status becomes an exception carrying returnObject's text when it is present.
			if (MStatus.SUCCESS.equals(result)) {
				return (T) mResponse;
			} else if (MStatus.FAIL.equals(result)) {
				return (T) mResponse;
			} else {
				if (mResponse.returnObject!=null) {
					throw new IllegalStateException(mResponse.returnObject.toString());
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
		// A missing exception message is treated as empty text for the checks below.
		// Later checks override earlier ones, so the last match wins.
		MyException err = new MyException(e.getMessage());
		String msg = e.getMessage() != null ? e.getMessage() : "";
		if (msg.equals("Socket closed")) {
			err.setMessage("连接已关闭");
		}
		if (msg.contains("Unable to resolve host")) {
			err.setMessage("没有网络连接");
		}
		if (msg.equals("Software caused connection abort")) {
			err.setMessage("网络连接中断");
		}
		if (msg.contains("服务器数据异常")) {
			err.setMessage("不能从服务器获取到数据或服务器数据异常");
		}
		onMyError(call, response, err);
	}

	/**
	 * No-op hook that subclasses override to receive the translated error.
	 */
	public void onMyError(Call call, Response response, MyException e) {

	}

}

/*
 * Lenient callback that parses a response straight into a plain model class, used where only a 200
 * reply matters. convertSuccess rejects any other status, requires T to be a non-generic class,
 * and turns JSON syntax errors into a generic failure. It closes the response whether parsing
 * succeeds or throws. onError translates three network messages and forwards them to onMyError for
 * subclasses.
 */
package cn.daldano.mobileplatform.model;

import android.content.Context;
import android.util.Log;

import cn.daldano.mobileplatform.util.Convert;
import cn.daldano.mobileplatform.util.MyException;

import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.BaseRequest;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 
 * 描 述 : 主要用于获取升级信息，不做严格的错误判断，尽量在外部多做一些判断 
 */
public abstract class SimpleJsonCallback<T> extends AbsCallback<T> {

	private Context mContext;

	public SimpleJsonCallback(Context context) {
		mContext = context;
	}

	@Override
	public void onBefore(BaseRequest request) {

	}

	@Override
	public T convertSuccess(Response response) throws Exception {
		// Any status other than 200, including other 2xx codes such as 204, fails before the body
		// is read.
		if (response.code() != 200) {
			throw new Exception("获取更新信息失败");
		}
		Type genType = getClass().getGenericSuperclass();
		Type type = ((ParameterizedType) genType).getActualTypeArguments()[0];
		// Unlike the other callbacks, this one needs T to be a plain Class, so a parameterized
		// type such as List<X> is rejected.
		if (!(type instanceof Class)) {
			throw new IllegalStateException("没有填写模型参数");
		}
		JsonReader jsonReader = new JsonReader(response.body().charStream());
		T t;
		try {
			t = Convert.fromJson(jsonReader, type);
		} catch (JsonSyntaxException e) {
			throw new Exception("服务端返回的数据语法有问题");
		} finally {
			response.close();
		}

		return t;
	}

	@Override
	public void parseError(Call call, Exception e) {
		// Parse failures are only logged, under the tag eee.
		Log.e("eee", e.toString());
	}

	@Override
	public void onError(Call call, Response response, Exception e) {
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
		onMyError(call, response, err);
	}

	public void onMyError(Call call, Response response, MyException e) {

	}
}

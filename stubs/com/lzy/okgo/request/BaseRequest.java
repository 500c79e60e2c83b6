// Stand-in for OkGo (com.lzy.okgo), written from this project's calls: the request builder
// (tag, headers, params, addUrlParams) and execute for the 2.x callbacks (AbsCallback), over OkHttp.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class BaseRequest<R extends BaseRequest> {

    private final String method;
    private final String url;
    private Object tag;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, List<String>> params = new LinkedHashMap<>();
    private final Map<String, List<String>> urlParams = new LinkedHashMap<>();
    protected String json;

    protected BaseRequest(String method, String url) {
        this.method = method;
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public R params(String key, String value) {
        return params(key, value, true);
    }

    /** Replaces the key's values unless isReplace is given as false, which adds the value. */
    @SuppressWarnings("unchecked")
    public R params(String key, String value, boolean... isReplace) {
        if (isReplace.length == 0 || isReplace[0]) params.remove(key);
        add(params, key, value);
        return (R) this;
    }

    /** Always goes into the URL's query, whatever the method. */
    @SuppressWarnings("unchecked")
    public R addUrlParams(String key, List<String> values) {
        // In OkGo these values go into the same map as params, so a POST or PUT sends them in the
        // body, not the query.
        for (String value : values) add(urlParams, key, value);
        return (R) this;
    }

    private static void add(Map<String, List<String>> map, String key, String value) {
        List<String> values = map.get(key);
        if (values == null) map.put(key, values = new ArrayList<>());
        values.add(value);
    }

    /**
     * GET and DELETE send params in the query; POST and PUT send the JSON body when upJson gave one
     * (params then go in the query), else params as a form. Null values are left out.
     */
    private okhttp3.Request build() {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        boolean hasBody = method.equals("POST") || method.equals("PUT");
        RequestBody body = null;
        if (hasBody && json != null) {
            body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);
        } else if (hasBody) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, List<String>> e : params.entrySet()) {
                for (String value : e.getValue()) if (value != null) form.add(e.getKey(), value);
            }
            body = form.build();
        }
        // With upJson, this stub puts params in the query, while OkGo leaves them out of a POST or
        // PUT request.
        if (body == null || json != null) addQuery(urlBuilder, params);
        addQuery(urlBuilder, urlParams);
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder()
                .url(urlBuilder.build())
                .method(method, body)
                .tag(tag);
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (e.getValue() != null) builder.header(e.getKey(), e.getValue());
        }
        return builder.build();
    }

    private static void addQuery(HttpUrl.Builder urlBuilder, Map<String, List<String>> map) {
        for (Map.Entry<String, List<String>> e : map.entrySet()) {
            for (String value : e.getValue()) if (value != null) urlBuilder.addQueryParameter(e.getKey(), value);
        }
    }

    protected Call newCall() {
        return OkGo.getInstance().getOkHttpClient().newCall(build());
    }

    /** Runs on the main thread: at once when already there, else posted to it. */
    protected static void deliver(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run();
        else new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** The message of the error for a non-2xx status. */
    protected static String statusMessage(Response response) {
        return "服务器数据异常: HTTP " + response.code();
    }

    /**
     * onBefore, then (after the call) onSuccess or onError, then onAfter, all on the main thread.
     * Every response goes through convertSuccess (it reads the HTTP code); a non-2xx status whose
     * conversion does not throw still ends in onError. A cancelled call gets no more callbacks.
     */
    public <T> void execute(final AbsCallback<T> callback) {
        deliver(() -> callback.onBefore(this));
        final Call call;
        try {
            call = newCall();
        } catch (RuntimeException e) {
            deliver(() -> {
                callback.onError(null, null, e);
                callback.onAfter(null, e);
            });
            return;
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(() -> {
                    if (call.isCanceled()) return;
                    callback.onError(call, null, e);
                    callback.onAfter(null, e);
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                T t = null;
                Exception error = null;
                boolean parsed = false;
                try {
                    t = callback.convertSuccess(response);
                    parsed = true;
                } catch (Exception e) {
                    error = e;
                } finally {
                    response.close();
                }
                // In OkGo only 404 and 5xx statuses fail, without convertSuccess being called.
                // Here every response is converted, and any non-2xx status fails.
                if (error == null && !response.isSuccessful()) error = new IllegalStateException(statusMessage(response));
                final T result = t;
                final Exception e = error;
                final boolean parseFailed = !parsed;
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (call.isCanceled()) return;
                    if (e == null) {
                        callback.onSuccess(result, call, response);
                        callback.onAfter(result, null);
                    } else {
                        if (parseFailed) callback.parseError(call, e);
                        callback.onError(call, response, e);
                        callback.onAfter(null, e);
                    }
                });
            }
        });
    }
}

package com.evlerex.mobile.common.api;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit of a back-office API on the given OkHttpClient (the app's one, so its
 * settings reach these calls too), adding the given headers (name, value, name, value, ...) to
 * every request. Calls return RxJava Observables; answers are read with Gson, and a plain String
 * answer (the test calls) as text.
 */
public class RetrofitFactory {

    public static Retrofit create(OkHttpClient client, String baseUrl, final String... headers) {
        // newBuilder shares the app client's pool and settings. Only this copy gets the header
        // interceptor, so the app client's other calls keep their headers.
        OkHttpClient withHeaders = client.newBuilder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        Request.Builder request = chain.request().newBuilder();
                        // Headers come in pairs. A trailing name without a value is skipped, and
                        // no arguments add no headers.
                        for (int i = 0; i + 1 < headers.length; i += 2) {
                            // header() replaces any value of that name the call already set. A
                            // null value throws here, at request time.
                            request.header(headers[i], headers[i + 1]);
                        }
                        return chain.proceed(request.build());
                    }
                })
                .build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(withHeaders)
                .addConverterFactory(new Converter.Factory() {
                    @Override
                    public Converter<ResponseBody, ?> responseBodyConverter(
                            Type type, Annotation[] annotations, Retrofit retrofit) {
                        if (type != String.class) return null;
                        return new Converter<ResponseBody, String>() {
                            @Override
                            public String convert(ResponseBody value) throws IOException {
                                // string() reads the whole body and closes it.
                                return value.string();
                            }
                        };
                    }
                })
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}

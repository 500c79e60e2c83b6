// Stand-in for OkGo (com.lzy.okgo), written from this project's calls: reads the body as a String.
package com.lzy.okgo.convert;

import okhttp3.Response;

public class StringConvert implements Converter<String> {

    @Override
    public String convertResponse(Response response) throws Throwable {
        return response.body().string();
    }
}

// Stand-in for OkGo (com.lzy.okgo), written from this project's calls: the 3.x converter.
package com.lzy.okgo.convert;

import okhttp3.Response;

public interface Converter<T> {

    T convertResponse(Response response) throws Throwable;
}

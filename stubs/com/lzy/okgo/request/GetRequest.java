// Stand-in for OkGo (com.lzy.okgo), written from this project's calls: a GET request (params in the query).
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super("GET", url);
    }
}

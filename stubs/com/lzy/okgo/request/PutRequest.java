// Stand-in for OkGo (com.lzy.okgo), written from this project's calls: a PUT request (params as a form; the code puts its data in the URL).
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

public class PutRequest<T> extends Request<T, PutRequest<T>> {

    public PutRequest(String url) {
        super("PUT", url);
    }
}

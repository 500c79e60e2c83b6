// Stand-in for OkGo (com.lzy.okgo), written from this project's calls: a POST request (params as a form, or upJson's body).
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

public class PostRequest<T> extends Request<T, PostRequest<T>> {

    public PostRequest(String url) {
        super("POST", url);
    }

    /** Sends this text as the body, typed application/json. */
    public PostRequest<T> upJson(String json) {
        this.json = json;
        return this;
    }
}

// Stand-in for OkGo (com.lzy.okgo), written from this project's calls: a DELETE request (params in the query).
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

public class DeleteRequest<T> extends Request<T, DeleteRequest<T>> {

    public DeleteRequest(String url) {
        // This stub puts params in the query, while OkGo sends DELETE params as a body.
        super("DELETE", url);
    }
}

// Stand-in for okhttputils (com.zhy.http.okhttp), which no registry serves: a small replacement
// of its builder of GET requests.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;

public class GetBuilder {
    private String url;

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestCall build() {
        if (url == null) {
            throw new IllegalArgumentException("url can not be null");
        }
        return new RequestCall(new Request.Builder().url(url).get().build());
    }
}

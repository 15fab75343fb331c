// Stand-in for okhttputils (com.zhy.http.okhttp), which no registry serves: a small replacement
// of its builder of POST requests with a string body.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostStringBuilder {
    private static final MediaType TEXT_PLAIN = MediaType.parse("text/plain; charset=utf-8");

    private String url;
    private String content;
    private MediaType mediaType;

    public PostStringBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    /** Builds the request: the content is sent in the media type's charset (UTF-8 if it names none). */
    public RequestCall build() {
        if (url == null) {
            throw new IllegalArgumentException("url can not be null");
        }
        if (content == null) {
            throw new IllegalArgumentException("content can not be null");
        }
        RequestBody body = RequestBody.create(mediaType != null ? mediaType : TEXT_PLAIN, content);
        return new RequestCall(new Request.Builder().url(url).post(body).build());
    }
}

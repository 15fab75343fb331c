// Stand-in for okhttputils (com.zhy.http.okhttp), which no registry serves: a small replacement
// of its callback that hands on the reply body as text.
package com.zhy.http.okhttp.callback;

import okhttp3.Response;

public abstract class StringCallback extends Callback<String> {
    /** The body decoded by the charset that the reply names (UTF-8 if it names none). */
    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }
}

// Stand-in for okhttputils (com.zhy.http.okhttp), which no registry serves: a small replacement
// that builds okhttp3 requests and hands them on to one shared okhttp3 client.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static OkHttpClient client;

    private OkHttpUtils() {
    }

    /** A POST request whose body is a string. */
    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    /** A GET request. */
    public static GetBuilder get() {
        return new GetBuilder();
    }

    /**
     * The client every request goes through, made on first use. Its proxy selector is the JVM's
     * default one, so the http.proxyHost setting applies.
     */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}

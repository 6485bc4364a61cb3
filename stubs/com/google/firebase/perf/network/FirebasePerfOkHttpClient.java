/*
 * Stand-in for Firebase Performance Monitoring's FirebasePerfOkHttpClient, which is not served
 * here: it records no trace and hands the call on to OkHttp. When the system property
 * "okhttp.base.url" names a server on this machine (a test's local server), the call goes to
 * that server's scheme, host and port instead, keeping its path and query.
 */
package com.google.firebase.perf.network;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class FirebasePerfOkHttpClient {
    public static void enqueue(Call call, Callback callback) {
        String base = System.getProperty("okhttp.base.url");
        if (base == null) {
            call.enqueue(callback);
            return;
        }
        HttpUrl to = HttpUrl.parse(base);
        Request request = call.request();
        HttpUrl url = request.url().newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
        // A new default OkHttpClient sends it, so the caller's client settings, such as
        // interceptors and timeouts, are not kept.
        new OkHttpClient().newCall(request.newBuilder().url(url).build()).enqueue(callback);
    }
}

/*
 * Replacement for Fast Android Networking (com.amitshekhar.android:android-networking), which no
 * registry here serves: the members this app calls, doing the real GET on OkHttp and the parse
 * with Gson, answering on the main thread.
 */
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

import okhttp3.OkHttpClient;

public class AndroidNetworking {
    static OkHttpClient okHttpClient = new OkHttpClient();

    public static void initialize(Context context) {
        initialize(context, new OkHttpClient());
    }

    public static void initialize(Context context, OkHttpClient client) {
        okHttpClient = client;
    }

    public static ANRequest.GetRequestBuilder get(String url) {
        return new ANRequest.GetRequestBuilder(okHttpClient, url);
    }
}

/* Replacement for Fast Android Networking: see com.androidnetworking.AndroidNetworking. */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ANRequest {
    private final OkHttpClient client;
    private final Request request;

    private ANRequest(GetRequestBuilder builder) {
        client = builder.client;
        request = new Request.Builder().url(builder.url).get().build();
    }

    public <T> void getAsObject(Class<T> objectClass, ParsedRequestListener<T> listener) {
        Handler main = new Handler(Looper.getMainLooper());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ANError error = new ANError("connectionError", e);
                main.post(() -> listener.onError(error));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code());
                    }
                    T data = new Gson().fromJson(r.body().charStream(), objectClass);
                    if (data == null) {
                        throw new IOException("empty body");
                    }
                    main.post(() -> listener.onResponse(data));
                } catch (Exception e) {
                    // The error kind goes into the exception message here; the library's ANError
                    // carries it as a separate error detail, along with the status code and body,
                    // which this stub drops.
                    ANError error = new ANError(response.isSuccessful() ? "parseError" : "responseFromServerError", e);
                    main.post(() -> listener.onError(error));
                }
            }
        });
    }

    public static class GetRequestBuilder {
        private final OkHttpClient client;
        private final String url;

        public GetRequestBuilder(OkHttpClient client, String url) {
            this.client = client;
            this.url = url;
        }

        /** OkHttp has no request priority: the value is taken and the request runs as any other. */
        public GetRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}

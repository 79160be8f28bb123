/*
 * Lazily builds one shared OkHttpClient and one Retrofit instance and hands the Retrofit out
 * through getClient(). The HTTP client must exist before Retrofit is built because the Retrofit
 * builder attaches it. Every request then carries JSON Accept and Content-Type headers, with
 * 60-second connect, read and write timeouts.
 */
package com.cynetia.networkoperations;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import okhttp3.Request;

public class ApiClient {
    private static volatile Retrofit retrofit;
    private static volatile  okhttp3.OkHttpClient okHttpClient;

    /**
     * Throws so no instance can be made; all access goes through the static getClient().
     */
    private ApiClient() {
        throw new RuntimeException("getClient() for instance");
    }

    public static Retrofit getClient() {
        // Runs before the Retrofit block so that the builder attaches a built client rather than
        // null.
        if (okHttpClient == null) synchronized (ApiClient.class) {
            initOkHttp();
        }
        if (retrofit == null) {
            synchronized (ApiClient.class) {
                Retrofit.Builder builder = new Retrofit.Builder();
                // The relative paths declared in ApiServices resolve against this base URL.
                builder.baseUrl(com.cynetia.ServerConfig.getBASE_URL());
                builder.client(okHttpClient);
                builder.addConverterFactory(GsonConverterFactory.create());
                retrofit = builder.build();
            }
        }
        return retrofit;
    }

    private static void initOkHttp() {
        okhttp3.OkHttpClient.Builder httpClient = new okhttp3.OkHttpClient().newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .followRedirects(true)
                .followSslRedirects(true);
        // Rebuilds each outgoing request so that every call through this client carries both JSON
        // headers.
        httpClient.addInterceptor(chain -> {
            Request request = chain.request().newBuilder()
                    .addHeader("Accept", "application/json")
                    .addHeader("Content-Type", "application/json")
                    .build();
            return chain.proceed(request);
        });
        okHttpClient = httpClient.build();
    }
}

/*
 * Builds a new Retrofit with the given base URL and converter and no explicit client, so Retrofit
 * supplies its default OkHttpClient.
 */
package com.ralvenex.befriend.http;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 普通Retrofit构造器
 */
public class RetrofitProvider {
    private static Retrofit.Builder builder;

    public static Retrofit createRetrofit(String url, Converter.Factory converterFactory){
        builder = new Retrofit.Builder()
                .addConverterFactory(converterFactory)
                .baseUrl(url);
        return builder.build();
    }
}

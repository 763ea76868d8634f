/*
 * Builds Retrofit instances whose OkHttp client copies a session id out of any Set-Cookie response
 * header into preferences under ApiConfig.cookieKey. Each createRetrofit call makes a new client
 * and interceptor and overwrites the static retrofit field.
 */
package com.ralvenex.befriend.http;

import com.ralvenex.befriend.config.ApiConfig;
import com.ralvenex.befriend.util.Logger;
import com.ralvenex.befriend.util.PreferencesHelper;
import com.ralvenex.befriend.util.SessionUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 保存服务器返回的会话Cookie的Retrofit构造器
 */
public class CookieRetrofitProvider {
    private static Retrofit retrofit;

    private static OkHttpClient buildClient() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                // The request passes through unchanged, and only the response is inspected. The id
                // is therefore captured after the server replies, and each Set-Cookie overwrites
                // the previously stored value.
                Response response = chain.proceed(chain.request());
                //在拦截器中检测Set-Cookie是否存在，如果存在保存会话ID

                if (response.header("Set-Cookie") != null) {
                    String sessionId = SessionUtils.extractSessionId(response.header("Set-Cookie"));
                    PreferencesHelper.getInstance().putString(ApiConfig.cookieKey, sessionId);
                    Logger.debug("cookie得到");
                }
                return response;
            }
        });
        return clientBuilder.build();
    }

    public static Retrofit createRetrofit(String url, Converter.Factory converterFactory){
        retrofit = new Retrofit.Builder()
                .client(buildClient())
                .addConverterFactory(converterFactory)
                .baseUrl(url).build();
        return retrofit;
    }
}

/*
 * Builds a second shared Retrofit instance on the wx_base_url address, set up like BaseRetrofit
 * but with 20-second timeouts and no cookie interceptor. The holder class creates it on the first
 * get(), and create hands out typed proxies over it. Its logger sends messages that start like a
 * JSON object or array to L.json and all others to L.d, using the static helpers at the end.
 */
package com.nortalor.dudu.api;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.nortalor.dudu.BuildConfig;
import com.nortalor.dudu.R;
import com.nortalor.dudu.api.log.L;
import com.nortalor.dudu.common.BaseApplication;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.schedulers.Schedulers;

/**
 * Retrofit 封装 Using Gson
 */
public class WxRetrofit {

    /**
     * A setting (R.string.wx_base_url), read once when the class loads. The trailing slash is
     * required: Retrofit rejects a base URL whose path does not end in "/", and relative paths like
     * "userinfo" resolve under sns/.
     */
    private static final String BASE_URL = BaseApplication.getInstance().getResources().getString(R.string.wx_base_url);
    private Retrofit retrofit;

    // 单例
    public static WxRetrofit get() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * apiClazz must be an interface; each call gives a new proxy sharing this one client.
     */
    public <T> T create(Class<T> apiClazz) {
        return retrofit.create(apiClazz);
    }

    private WxRetrofit() {
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                        .setDateFormat("yyyy-MM-dd HH:mm:ss")
                        .create()))
                /* 使用RxJava和Retrofit结合操作 */
                .addCallAdapterFactory(RxJavaCallAdapterFactory
                        .createWithScheduler(Schedulers.io()));

        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        // Shorter than the 30 seconds BaseRetrofit uses, and no header interceptor follows, so
        // requests carry only what Retrofit and OkHttp set.
        httpClientBuilder
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20,TimeUnit.SECONDS);

        httpClientBuilder.addInterceptor(new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {

                // At BODY level a whole response body arrives as one message, so a compact body
                // such as {"a":1} goes to L.json while request lines such as --> GET go to L.d.
                if (WxRetrofit.isJson(message) || WxRetrofit.isJsonArray(message)) {
                    L.json(message);
                } else {
                    L.d(message);
                }
            }
        }).setLevel(BuildConfig.DEBUG ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE));
        retrofit = builder.client(httpClientBuilder.build()).build();
    }

    /**
     * First access to INSTANCE triggers the JVM's one-time class initialization, so construction
     * is lazy and happens once.
     */
    private static final class SingletonHolder {
        static final WxRetrofit INSTANCE = new WxRetrofit();
    }

    public static boolean isJson(String zoneOffset) {
        if (TextUtils.isEmpty(zoneOffset)) {
            return false;
        }
        return zoneOffset.matches("^\\{.*");
    }

    /**
     * 判断请求的是否是https
     *
     * @param zoneOffset Url
     * @return true为配置https请求,false为http
     */
    public static boolean isHttps(String zoneOffset) {
        // Substring test without a null guard; the argument must be non-null.
        return zoneOffset.contains("https");
    }

    public static boolean isJsonArray(String zoneOffset) {
        if (TextUtils.isEmpty(zoneOffset)) {
            return false;
        }
        return zoneOffset.matches("^\\[.*");
    }
}

/*
 * Builds one shared Retrofit instance for the main API and hands out typed service proxies through
 * create. The constructor sets up Gson with a fixed date pattern, an RxJava adapter that
 * subscribes on the io scheduler, 30-second timeouts, an interceptor that copies web-view cookies
 * onto every request, and a logging interceptor. The holder class defers construction to the first
 * get() call. BASE_URL is read from resources when the class loads, so
 * BaseApplication.getInstance() must already be set before first use. The static helpers classify
 * strings by their first character or by a substring.
 */
package com.nortalor.dudu.api;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.nortalor.dudu.BuildConfig;
import com.nortalor.dudu.R;
import com.nortalor.dudu.common.BaseApplication;
import com.tencent.smtt.sdk.CookieManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.schedulers.Schedulers;

/**
 * Retrofit 封装 Using Gson
 */
public class BaseRetrofit {

    private static final String BASE_URL = BaseApplication.getInstance().getResources().getString(R.string.base_url);
    private Retrofit retrofit;

    // 单例
    public static BaseRetrofit get() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Each call returns a new proxy over the same client and converters; apiClazz must be an
     * interface such as MedicalApi, or Retrofit throws.
     */
    public <T> T create(Class<T> apiClazz) {
        return retrofit.create(apiClazz);
    }

    private BaseRetrofit() {
        // Date fields are read and written as year-month-day hour:minute:second, and because of
        // createWithScheduler the returned Observables subscribe on the io scheduler, so callers
        // still need observeOn before touching views.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                        .setDateFormat("yyyy-MM-dd HH:mm:ss")
                        .create()))
                /* 使用RxJava和Retrofit结合操作 */
                .addCallAdapterFactory(RxJavaCallAdapterFactory
                        .createWithScheduler(Schedulers.io()));

        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        httpClientBuilder
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30,TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Request.Builder requestBuilder = request.newBuilder();
                //添加cookie
                String cookie = CookieManager.getInstance().getCookie(BaseApplication.getInstance().getResources().getString(R.string.base_h5_url));
                // header() replaces any cookie header already on the request with the cookies the
                // web view holds for the base_h5_url address.
                requestBuilder.header("cookie", cookie + "");

                // Rebuilding with the original method and body keeps POST payloads intact; only
                // the header changes.
                Request requestNew = requestBuilder.method(request.method(), request.body()).build();
                Response response = null;
                try {
                    // The failure is printed and rethrown unchanged, so the subscriber's onError
                    // still receives it.
                    response = chain.proceed(requestNew);                   //进行请求
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                }

                return response;
            }
        });

        // Added after the cookie interceptor, so the logged request already carries the cookie
        // header; only a debug build logs.
        httpClientBuilder.addInterceptor(new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.e("lyx","message="+message);
            }
        }).setLevel(BuildConfig.DEBUG ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE));
        // Attaching the client here makes both interceptors and the timeouts apply to every
        // service later made by create.
        retrofit = builder.client(httpClientBuilder.build()).build();
    }

    /**
     * The JVM initializes this holder on the first access to INSTANCE, which gives lazy, one-time
     * construction without explicit locking.
     */
    private static final class SingletonHolder {
        static final BaseRetrofit INSTANCE = new BaseRetrofit();
    }

    /**
     * String.matches must cover the whole input and '.' stops at line breaks, so {"a":1} returns
     * true while a body split over several lines returns false; null or empty returns false.
     */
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
        return zoneOffset.contains("https");
    }

    public static boolean isJsonArray(String zoneOffset) {
        if (TextUtils.isEmpty(zoneOffset)) {
            return false;
        }
        // Same rule as isJson but for a leading '[': [1,2] returns true, {"a":[1]} returns false.
        return zoneOffset.matches("^\\[.*");
    }
}

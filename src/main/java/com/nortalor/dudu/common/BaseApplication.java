package com.nortalor.dudu.common;

import android.app.Application;

import com.nortalor.dudu.R;
import com.nortalor.dudu.crash.CrashUtils;
import com.nortalor.dudu.database.DaoMaster;
import com.nortalor.dudu.database.DaoSession;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * The application. Its instance is held first thing in onCreate, because BaseRetrofit and the
 * preference helpers read it before any screen has a context to hand on.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    /** WeChat's API for login and share, registered with the app's WeChat app id. */
    public static IWXAPI api;

    private DaoSession daoSession;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        installCrashHandler();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id), true);
        api.registerApp(getString(R.string.wx_app_id));
    }

    /**
     * A crash leaves its stack trace in CrashUtils.CRASH_DIRECTORY, named by its time, before the
     * default handler takes it.
     */
    private void installCrashHandler() {
        final Thread.UncaughtExceptionHandler platform = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            File folder = new File(CrashUtils.CRASH_DIRECTORY);
            folder.mkdirs();
            try (PrintWriter log = new PrintWriter(new File(folder, CrashUtils.getCurrent() + CrashUtils.ERROR_LOG_SUFFIX), "UTF-8")) {
                throwable.printStackTrace(log);
            } catch (IOException ignored) {
                // no storage: the default handler still gets the crash
            }
            if (platform != null) {
                platform.uncaughtException(thread, throwable);
            }
        });
    }

    /**
     * The greenDAO session over the local cache database, opened on first use.
     */
    public DaoSession getDaoSession() {
        if (daoSession == null) {
            daoSession = new DaoMaster(new DaoMaster.OpenHelper(this, "dudu.db").getWritableDb()).newSession();
        }
        return daoSession;
    }
}

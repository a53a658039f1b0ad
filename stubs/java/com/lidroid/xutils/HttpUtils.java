/*
 * STAND-IN for xUtils 2's HttpUtils (com.lidroid.xutils), which is not served. download() does the
 * download for real with OkHttp on a background thread and reports start, progress, success and
 * failure to the callback on the main thread. Only the members the app calls.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtils {

    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * Returns nothing, so a started download cannot be cancelled, whereas xUtils 2's download
     * hands back an HttpHandler that can cancel it.
     */
    public void download(final String url, final String target, final RequestCallBack<File> callBack) {
        main.post(callBack::onStart);
        new Thread(() -> {
            File file = new File(target);
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) {
                    fail(callBack, response.code(), response.message());
                    return;
                }
                long total = response.body().contentLength();
                file.getParentFile().mkdirs();
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long current = 0;
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        current += n;
                        final long done = current;
                        main.post(() -> callBack.onLoading(total, done, false));
                    }
                }
                final int code = response.code();
                main.post(() -> callBack.onSuccess(new ResponseInfo<>(file, code)));
            } catch (IOException | IllegalArgumentException e) {
                fail(callBack, 0, e.getMessage());
            }
        }).start();
    }

    private void fail(RequestCallBack<File> callBack, int code, String message) {
        main.post(() -> callBack.onFailure(new HttpException(code, message), message));
    }
}

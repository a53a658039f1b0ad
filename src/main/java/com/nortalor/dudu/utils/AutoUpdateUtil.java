/*
 * Checks a server for a newer build of the app, downloads the APK and hands it to the system
 * installer. updateVersionInfo fetches the version JSON into VerFile, parses it with Gson into a
 * Version and posts it to the handler as message 10. The handler sets needUpdate and then, by the
 * constructor's first value, runs download, secondDownload or threeDownload. The first two ask the
 * user before calling downloadAPK, while the third starts it at once. downloadAPK saves to the
 * static ApkFile path and then showUpdateDialog offers to install that file. The static
 * force_upgrade, needUpdate and ApkFile are shared by every instance, so the last check or
 * constructor decides their values.
 */
package com.nortalor.dudu.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.nortalor.dudu.common.BaseApplication;
import com.nortalor.dudu.common.PreferenceUtil;
import com.nortalor.dudu.entity.Version;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import me.drakeet.materialdialog.MaterialDialog;

/***
 * APP自动更新工具类
 */

public class AutoUpdateUtil {

    private ProgressDialog mDialog;
    public static String DigestFile = "/mnt/sdcard/Download/img.digest";
    /**
     * Default path only: both constructors replace it through initFileName, and because it is
     * static the newest instance's name is the one every download and install uses.
     */
    public static String ApkFile = "/mnt/sdcard/Download/" + System.currentTimeMillis() + ".apk";
    /**
     * Target of the version-info download in updateVersionInfo; each check overwrites the same
     * file.
     */
    public static String VerFile = "/mnt/sdcard/Download/ver.xml";

    private String versionname;
    protected String updateMsg;
    private String urlVer;
    private String urlApk;
    private String versionContent;
    /**
     * Set from the server on each successful version fetch, with a missing value becoming "0"; any
     * value other than "0" removes the cancel button in download.
     */
    public static String force_upgrade = "0";//   1 强制更新
    /**
     * Picks the handler's branch: "0" runs download, "1" runs secondDownload, and any other value
     * runs threeDownload.
     */
    private String first = "0"; //   0表示第一次刷新   1表示第二次刷新
    /**
     * Raised when the server version is higher than the installed versionCode; this class never
     * sets it back to false.
     */
    public static boolean needUpdate = false;
    /**
     * Called only when the user cancels secondDownload's dialog while the activity is not
     * finishing.
     */
    private OnChoiceDismiss onChoiceDismiss;

    public interface OnChoiceDismiss {
        void onChoiceDismissDialog();
    }

    /**
     * Built with the no-argument constructor, so it handles messages on the Looper of the thread
     * that creates this object. Message 10 carries a Version and message 100 carries a File for
     * the install dialog.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    final Version ver = (Version) msg.obj;
                    Log.e("url_up", "onSuccess:ver=11= ");
                    if (ver != null && ver.version != null) {//获取服务器上的版本
                        // Example: server version "12" against installed versionCode 11 sets
                        // needUpdate; equal or lower values leave it unchanged.
                        if (Integer.valueOf(ver.version) > getCurrentVersion().versionCode) {
                            needUpdate = true;//标记  有更新
                        }
                    }
                    // first picks the prompt style: "0" gets the dialog whose cancel button
                    // depends on force_upgrade, "1" the dialog that reports cancel through
                    // onChoiceDismiss, and anything else downloads with no prompt.
                    if ("0".equals(first)) {

                        // A dialog shown on a finishing activity can fail to attach to its window,
                        // so the prompt is skipped then.
                        if (!context.isFinishing())
                            download(msg.obj);
                    } else if ("1".equals(first)) {
                        secondDownload(msg.obj);
                    } else {
                        threeDownload(msg.obj);
                    }
                    break;
                case 100:
                    final File file = (File) msg.obj;
                    showUpdateDialog(file);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Used for dialogs, toasts, package lookups and the install intent; it must be an Activity
     * because the dialogs need its window.
     */
    public Activity context = null;

    /**
     * url_version is the JSON endpoint and url_apk the APK to fetch; versionContent, when
     * non-empty, replaces the default prompt text. Building an instance also renames the shared
     * ApkFile.
     */
    public AutoUpdateUtil(Activity context, String url_version, String url_apk, String first, String versionContent) {
        super();
        this.context = context;
        this.urlVer = url_version;
        this.urlApk = url_apk;
        this.first = first;
        this.versionContent = versionContent;
        initFileName();
    }

    /**
     * Same as the other constructor, plus the listener that secondDownload calls on cancel.
     */
    public AutoUpdateUtil(Activity context, String url_version, String url_apk, String first, String versionContent, OnChoiceDismiss onChoiceDismiss) {
        super();
        this.context = context;
        this.urlVer = url_version;
        this.urlApk = url_apk;
        this.first = first;
        this.versionContent = versionContent;
        this.onChoiceDismiss = onChoiceDismiss;
        initFileName();
    }

    public void setOnChoiceDismiss(OnChoiceDismiss onChoiceDismiss) {
        this.onChoiceDismiss = onChoiceDismiss;
    }

    private void initFileName() {
        // Names the APK by the current time to the second, joined by underscores, so the file name
        // holds no spaces or colons.
        ApkFile = "/mnt/sdcard/Download/" + new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date(System.currentTimeMillis())) + ".apk";
    }

    /***
     * 显示下载提示框
     */
    public void showUpdateDialog(final File file) {
        // Shown after the APK is saved; updateMsg is the text recorded from the Version when the
        // download began.
        final MaterialDialog mMaterialDialog = new MaterialDialog(context);
        mMaterialDialog.setCanceledOnTouchOutside(false);
        mMaterialDialog.setTitle("自动升级");
        mMaterialDialog.setMessage("下载完成，升级内容：【" + updateMsg + "】");
        mMaterialDialog.setPositiveButton("确认", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Also closes the progress dialog, so this dialog relies on a download having
                // created mDialog first.
                mDialog.dismiss();
                mMaterialDialog.dismiss();
                Log.e("bokey", Uri.fromFile(file) + "拿到地址");
                try {
                    Intent localIntent = new Intent(Intent.ACTION_VIEW);
                    // NEW_TASK lets the installer screen start as its own task.
                    localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (Build.VERSION.SDK_INT >= 24) {    //Android7.0安裝需要適配
                        //provider authority  application id + .provider
                        localIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri apkUri = FileProvider.getUriForFile(context, context.getApplication().getPackageName()+".provider", file);
                        localIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    } else {
                        localIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    }
                    context.startActivity(localIntent);
                } catch (Exception e) {
                    Log.e("bokey", "安装失败" + e.getMessage());
                    // From API 26 installing needs the unknown-sources permission; when it is
                    // missing the user gets only a toast, and no settings screen is opened.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            && !context.getPackageManager().canRequestPackageInstalls()) {
                        try {
                            UiHelper.showToast("安装应用需要打开未知来源权限，请去设置中开启权限");
                        } catch (Exception e1) {
                            Log.e("bokey", "权限判断错误");
                        }
                    }
                }
            }
        });
        mMaterialDialog.setNegativeButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                mMaterialDialog.dismiss();
            }
        });
        // Shown only while the activity is alive, since the download callback can arrive after it
        // has finished.
        if (!context.isFinishing())
            mMaterialDialog.show();
    }

    /**
     * Prompt for first == "0": appears only when the server version is newer, with versionContent
     * or a default message. Starting builds the spinner, records versionname and updateMsg for the
     * install dialog and calls downloadAPK, which shows the spinner in its onStart.
     */
    protected void download(Object vs) {
        final Version ver = (Version) vs;
        if (ver != null && ver.version != null) {//获取服务器上的版本
            if (Integer.valueOf(ver.version) > getCurrentVersion().versionCode) {
                final MaterialDialog mMaterialDialog = new MaterialDialog(context);
                mMaterialDialog.setCanceledOnTouchOutside(false);
                mMaterialDialog.setTitle("发现新版本");
                if (TextUtils.isEmpty(versionContent)) {
                    mMaterialDialog.setMessage("发现新版本，确认开始后台自动下载吗？");
                } else {
                    mMaterialDialog.setMessage(versionContent);
                }

                mMaterialDialog.setPositiveButton("开始下载", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mDialog = new ProgressDialog(context);
                        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        mDialog.setCanceledOnTouchOutside(false);
                        mDialog.setMessage("应用更新");
                        versionname = ver.versionname;
                        updateMsg = ver.updateMsg;
                        downloadAPK(urlApk, mDialog);
                        // The cancel listener is attached after downloadAPK returns, and it only
                        // shows a toast.
                        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                Toast.makeText(context, "取消下载！", Toast.LENGTH_SHORT).show();
                            }
                        });
                        mMaterialDialog.dismiss();
                    }
                });
                // For any force_upgrade other than "0" the dialog has no cancel button and outside
                // taps are off, so starting the download is the only button offered.
                if (force_upgrade.equals("0")) {
                    mMaterialDialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mMaterialDialog.dismiss();
                        }
                    });
                }
                mMaterialDialog.show();
            }
        }

    }

    /**
     * Prompt for first == "1": it needs a non-null Version, ignores force_upgrade and always
     * offers cancel, which also notifies onChoiceDismiss.
     */
    protected void secondDownload(Object vs) {
        final Version ver = (Version) vs;
        if (ver.version != null && Integer.valueOf(ver.version) > getCurrentVersion().versionCode) {
            final MaterialDialog mMaterialDialog = new MaterialDialog(context);
            mMaterialDialog.setCanceledOnTouchOutside(false);
            mMaterialDialog.setTitle("发现新版本");
            if (TextUtils.isEmpty(versionContent)) {
                mMaterialDialog.setMessage("检测到新的都保吧版本，为确保您顺利完成车险购买以及获得金豆，请您进行版本更新！");
            } else {
                mMaterialDialog.setMessage("" + versionContent);
            }
            mMaterialDialog.setPositiveButton("开始下载", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDialog = new ProgressDialog(context);
                    mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    mDialog.setCanceledOnTouchOutside(false);
                    mDialog.setMessage("应用更新");
                    versionname = ver.versionname;
                    updateMsg = ver.updateMsg;
                    downloadAPK(urlApk, mDialog);
                    mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    });
                    mMaterialDialog.dismiss();
                }
            });
            mMaterialDialog.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While the activity is finishing a cancel tap does nothing, so neither the
                    // dismiss nor the listener runs for a closing screen.
                    if (!context.isFinishing()) {
                        mMaterialDialog.dismiss();
                        if (onChoiceDismiss != null)
                            onChoiceDismiss.onChoiceDismissDialog();
                    }
                }
            });
            mMaterialDialog.show();
        }
    }

    /**
     * Path for any other first value: starts downloading at once, with no newer-version check and
     * no prompt; ver must be non-null.
     */
    public void threeDownload(Object vs) {
        final Version ver = (Version) vs;
        mDialog = new ProgressDialog(context);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("应用更新");
        versionname = ver.versionname;
        updateMsg = ver.updateMsg;
        downloadAPK(urlApk, mDialog);
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
    }


    //========================utils===============================
    public PackageInfo getCurrentVersion() {
        // Returns null when the lookup throws NameNotFoundException; callers read versionCode from
        // the result.
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi;
    }

    /**
     * Reads 4 KB chunks until end of stream and decodes all bytes as UTF-8 in one step, so
     * multi-byte characters split across chunks stay intact; the stream is left open.
     */
    public static String inputStreamTOString(InputStream in) throws Exception {

        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] data = new byte[4096];
        int count = -1;
        while ((count = in.read(data, 0, 4096)) != -1)
            outStream.write(data, 0, count);

        return new String(outStream.toByteArray(), "UTF-8");
    }

    /**
     * 获取最新版本信息,json数据
     */
    @SuppressLint("SdCardPath")
    public void updateVersionInfo() {
        // Entry point of the check. xUtils downloads the version JSON to VerFile and calls back; a
        // failure is only logged, so no message reaches the handler and no prompt appears.
        final HttpUtils httpUtils = new HttpUtils();
        httpUtils.download(urlVer,
                VerFile,
                new RequestCallBack<File>() {

                    @Override
                    public void onFailure(HttpException arg0, String msg) {
                        System.out.println(msg);
                        Log.e("bokey", "失败 failure报错" + msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> response) {
                        System.out.println(response);
                        FileInputStream is = null;

                        try {
                            is = new FileInputStream(response.result);
                            Message msg = null;
                            Version ver = null;

                            // A body such as {"version":"12","versionname":"..."} maps onto
                            // Version fields by name; read or parse errors fall into the catch
                            // blocks below and the check ends without a prompt.
                            String result = inputStreamTOString(is).toString();
                            ver = new Gson().fromJson(result, Version.class);
                            // Set before the message is posted, so download sees the value when it
                            // builds its buttons.
                            force_upgrade = ver.force_upgrade == null ? "0" : ver.force_upgrade;
                            msg = new Message();
                            msg.what = 10;
                            msg.obj = ver;
                            Log.e("bokey", "版本号" + ver.version + "     " + ver.versionname);
                            handler.sendMessage(msg);
                            // A non-empty partnerCode is stored under "partnercode" in the "user"
                            // preferences; an empty one leaves the stored value as it was.
                            if (!TextUtils.isEmpty(ver.partnerCode)) {
                                PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(BaseApplication.getInstance(), "user");
                                preferenceUtil.setPrefString("partnercode", ver.partnerCode);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Saves apkurl to the shared ApkFile path. The spinner appears in onStart, its text follows
     * the progress in onLoading, and success hands the file to showUpdateDialog.
     */
    private void downloadAPK(String apkurl, final ProgressDialog mDialog) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.download(apkurl, ApkFile, new RequestCallBack<File>() {
            @Override
            public void onStart() {
                super.onStart();
                mDialog.show();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                // Percent is current*100/total in long arithmetic, e.g. 512000 of 2048000 bytes
                // gives 25%; multiplying first keeps precision under integer division.
                long x = current * 100;
                String persent = x / total + "%";

                mDialog.setIndeterminate(false);
                // Writes to the field, which every caller in this class sets to the same dialog it
                // passes in.
                AutoUpdateUtil.this.mDialog.setMessage("应用更新，已完成" + persent);
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                mDialog.dismiss();
                // Uses ApkFile rather than responseInfo.result, so it relies on the shared path
                // being unchanged since the download began.
                showUpdateDialog(new File(ApkFile));
            }

            @Override
            public void onFailure(HttpException e, String s) {
                mDialog.dismiss();
                // Shows the library's error text, or a generic message when that text is empty.
                Toast.makeText(context, TextUtils.isEmpty(s) ? "下载失败" : s, Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * AsyncTask download that streams with HttpURLConnection while holding a partial wake lock.
     * doInBackground returns null for success or an error string, which onPostExecute turns into
     * the install dialog or an error toast.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        private Activity context;
        private PowerManager.WakeLock mWakeLock;
        ProgressDialog dialog;

        public DownloadTask(Activity context, ProgressDialog dialog) {
            this.context = context;
            this.dialog = dialog;
        }

        @Override
        protected String doInBackground(String... args) {
            InputStream input = null;
            HttpURLConnection connection = null;
            FileOutputStream output = null;
            try {
                URL url = new URL(args[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                    return "server returned HTTP:" + connection.getResponseCode()
                            + connection.getResponseMessage();
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();
                // download the file
                input = connection.getInputStream();
                output = new FileOutputStream(ApkFile);
                byte data[] = new byte[4096];
                // Bytes read so far, for the percent, e.g. 1000000 of 4000000 gives 25.
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // allow canceling with back button
                    if (isCancelled()) {
                        // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so
                        // this null result is not treated as success.
                        input.close();
                        return null;
                    }
                    total += count;
                    // only if total length is known
                    if (fileLength > 0) {
                        publishProgress((int) (total * 100 / fileLength));
                        output.write(data, 0, count);
                    }
                }
            } catch (Exception e) {
                // Any exception becomes the result string shown in the error toast.
                return e.toString();
            } finally {
                // Streams are closed and the connection is dropped on every exit, including cancel
                // and errors.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                    ignored.printStackTrace();
                }

                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // take CPU lock to prevent CPU from going off if the user
            // presses the power button during download
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // PARTIAL_WAKE_LOCK keeps the CPU running while the screen is off; it is tagged with
            // the class name and released in onPostExecute.
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            mWakeLock.acquire();
            dialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // if we get here, length is known, now set indeterminate to false
            dialog.setIndeterminate(false);

            // The text goes to the outer mDialog field, not to this task's dialog; they are the
            // same only when the task was given that field.
            AutoUpdateUtil.this.mDialog.setMessage("应用更新，已完成" + progress[0] + "%");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mWakeLock.release();
            dialog.dismiss();
            if (result != null) {
                Toast.makeText(context, "下载错误:" + result, Toast.LENGTH_SHORT)
                        .show();
            } else {
                // A null result means the stream ended without error, so the saved ApkFile is
                // offered for install.
                showUpdateDialog(new File(ApkFile));
            }
        }
    }

}

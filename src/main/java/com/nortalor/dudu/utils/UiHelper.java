package com.nortalor.dudu.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.nortalor.dudu.common.BaseApplication;
import com.nortalor.dudu.common.PreferenceUtil;
import com.nortalor.dudu.entity.NewPicItemEntity;
import com.nortalor.dudu.entity.PicItemComplexEntity;
import com.nortalor.dudu.entity.WatermarkEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import retrofit2.HttpException;

/**
 * Shared helpers of the screens: toasts, sizes, image options, camera sizes, bitmaps and files,
 * EXIF values, times, watermarks, and the task conversion for the flow C and D screens.
 */
public class UiHelper {

    private static final int FAST_CLICK_MILLIS = 800;
    private static long lastClickTime;

    public static void showToast(String message) {
        showToast(BaseApplication.getInstance(), message);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Toasts a readable message for a failed request.
     */
    public static void parseThrowable(Throwable throwable, Context context) {
        String message;
        if (throwable instanceof SocketTimeoutException) {
            message = "网络连接超时，请稍后重试";
        } else if (throwable instanceof ConnectException || throwable instanceof UnknownHostException) {
            message = "网络连接失败，请检查网络";
        } else if (throwable instanceof HttpException) {
            message = "服务器错误(" + ((HttpException) throwable).code() + ")";
        } else {
            message = "请求失败，请重试";
        }
        showToast(context, message);
    }

    /**
     * Keeps the user and the current task in the "user" preferences that AccountManager reads.
     */
    public static void saveUserInfo(String userName, String taskNo) {
        PreferenceUtil user = PreferenceUtil.getInstance(BaseApplication.getInstance(), "user");
        user.setPrefString("userName", userName);
        user.setPrefString("userTaskNo", taskNo);
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getDp2Px(Context context, float dp) {
        return dp2px(context, dp);
    }

    /** Options for photos: cached in memory and on disk, turned by their EXIF orientation. */
    public static DisplayImageOptions appOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /** Options for small pictures such as the frame guides: cached, in full colour. */
    public static DisplayImageOptions headOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    /**
     * The supported preview size whose aspect ratio is closest to the view's, the larger of two
     * equally close; null when there is none. Camera sizes are landscape, so a portrait view is
     * compared turned.
     */
    public static Point getOptimalPreviewSize(boolean portrait, List<Camera.Size> sizes, int width, int height) {
        if (sizes == null || sizes.isEmpty() || width <= 0 || height <= 0) {
            return null;
        }
        double target = portrait ? (double) height / width : (double) width / height;
        Camera.Size best = null;
        double bestDiff = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            double diff = Math.abs((double) size.width / size.height - target);
            if (diff < bestDiff - 0.001 || (Math.abs(diff - bestDiff) <= 0.001 && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return new Point(best.width, best.height);
    }

    /**
     * The preview size nearest the screen's resolution (turned to landscape), preferring the
     * same aspect ratio; the first size when none is near.
     */
    public static Point findBestPreviewSizeValue(List<Camera.Size> sizes) {
        android.util.DisplayMetrics metrics = BaseApplication.getInstance().getResources().getDisplayMetrics();
        int screenWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
        int screenHeight = Math.min(metrics.widthPixels, metrics.heightPixels);
        Point point = getOptimalPreviewSize(false, sizes, screenWidth, screenHeight);
        return point != null ? point : new Point(screenWidth, screenHeight);
    }

    /**
     * The largest preview size no wider than 640 for type 1 (the face camera, which sends its
     * picture to the server), else the largest.
     */
    public static Point getTypeCameraParam(List<Camera.Size> sizes, int type) {
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            if (type == 1 && size.width > 640) {
                continue;
            }
            if (best == null || size.width * size.height > best.width * best.height) {
                best = size;
            }
        }
        if (best == null) {
            best = sizes.get(sizes.size() - 1);
        }
        return new Point(best.width, best.height);
    }

    /**
     * The picture size to take photos at: the largest supported one up to 1920 wide, or the
     * smallest if all are larger.
     */
    public static Camera.Size pictureSize(Camera camera) {
        List<Camera.Size> sizes = camera.getParameters().getSupportedPictureSizes();
        Camera.Size best = null;
        Camera.Size smallest = null;
        for (Camera.Size size : sizes) {
            if (size.width <= 1920 && (best == null || size.width * size.height > best.width * best.height)) {
                best = size;
            }
            if (smallest == null || size.width * size.height < smallest.width * smallest.height) {
                smallest = size;
            }
        }
        return best != null ? best : smallest;
    }

    /** The JPEG data decoded at 1/sampleSize and encoded again as JPEG. */
    public static byte[] compressBitmap(byte[] data, int sampleSize) {
        return bmpToByteArray(decodeSampledBitmap(data, sampleSize), true);
    }

    /** The JPEG data decoded at 1/sampleSize. */
    public static Bitmap decodeSampledBitmap(byte[] data, int sampleSize) {
        return BitmapFactory.decodeByteArray(data, 0, data.length, sampleOptions(sampleSize));
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        return Base64.encodeToString(bmpToByteArray(bitmap, false), Base64.NO_WRAP);
    }

    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        if (needRecycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    public static Bitmap getLocalBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** The first frame of a video, local or remote; null when it can't be read. */
    public static Bitmap getNetVideoBitmap(String videoUrl) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (videoUrl.startsWith("http")) {
                retriever.setDataSource(videoUrl, new HashMap<String, String>());
            } else {
                retriever.setDataSource(videoUrl);
            }
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The picture for sending to the server: as it is when its long side is at most 1280, else a
     * smaller copy as a JPEG in the cache folder.
     */
    public static File toCompressFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (Math.max(options.outWidth, options.outHeight) <= 1280) {
            return new File(path);
        }
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > 1280) {
            sampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, sampleOptions(sampleSize));
        File file = new File(BaseApplication.getInstance().getCacheDir(), System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } catch (IOException e) {
            return new File(path);
        }
        return file;
    }

    private static BitmapFactory.Options sampleOptions(int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return options;
    }

    /** The file path behind a file: or content: Uri. */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        }
        return uri.getPath();
    }

    /**
     * Ends a recording that failed to start: the recorder is released, the camera takes the
     * preview back from it, and the user is told.
     */
    public static void recordingFailed(MediaRecorder recorder, Camera camera) {
        recorder.reset();
        recorder.release();
        if (camera != null) {
            camera.lock();
        }
        showToast("录制失败");
    }

    public static boolean hasSDcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * A value a picture's EXIF carries: 0 ISO, 1 camera make, 2 latitude, 3 longitude (decimal
     * degrees), 4 shooting time (seconds since the epoch). Empty when the file has none.
     */
    public static String getExifInfo(String path, int which) {
        try {
            ExifInterface exif = new ExifInterface(path);
            switch (which) {
                case 0:
                    return emptyIfNull(exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS));
                case 1:
                    return emptyIfNull(exif.getAttribute(ExifInterface.TAG_MAKE));
                case 2:
                case 3:
                    float[] latLong = new float[2];
                    return exif.getLatLong(latLong) ? String.valueOf(latLong[which - 2]) : "";
                case 4:
                    String time = exif.getAttribute(ExifInterface.TAG_DATETIME);
                    if (TextUtils.isEmpty(time)) {
                        return "";
                    }
                    Date date = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).parse(time);
                    return String.valueOf(date.getTime() / 1000);
                default:
                    return "";
            }
        } catch (IOException | ParseException e) {
            return "";
        }
    }

    private static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }

    /** True for a second tap within FAST_CLICK_MILLIS of the last one. */
    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime != 0 && now >= lastClickTime && now - lastClickTime < FAST_CLICK_MILLIS;
        lastClickTime = now;
        return fast;
    }

    /** Seconds as mm:ss, with hours in front from one hour on. */
    public static String secondFormat(int seconds) {
        if (seconds >= 3600) {
            return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Seconds since the epoch as "yyyy-MM-dd HH:mm:ss"; empty for text that is not a number. */
    public static String secondsToDate(String seconds) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(Long.parseLong(seconds.trim()) * 1000));
        } catch (NumberFormatException | NullPointerException e) {
            return "";
        }
    }

    /**
     * The server's id of a picture that a screen may still know by its local path: the fileId that
     * 1002023 paired with that path (localIds and fileIds are filled in step), else the id given.
     */
    public static String serverId(String imageId, List<String> localIds, List<String> fileIds) {
        int known = localIds.indexOf(imageId);
        return known < 0 ? imageId : fileIds.get(known);
    }

    /** A new video call room number. */
    public static int getRoomId() {
        return 100000 + new Random().nextInt(900000);
    }

    /**
     * The server's task (loss items, their image configs and items) in the shape the flow C and D
     * screens read: each loss item becomes a group, whose image items carry the loss item's
     * number, type and pricing number. A loss item's number is its webObjectNo, which the screens
     * compare with the task's to choose the group to open at.
     */
    public static PicItemComplexEntity toMakeComplexData(NewPicItemEntity task) {
        PicItemComplexEntity complex = new PicItemComplexEntity();
        complex.taskNo = task.taskNo;
        complex.userName = task.userName;
        complex.testImage = new ArrayList<>();
        if (task.lossDtoList == null) {
            return complex;
        }
        for (NewPicItemEntity.LossDtoList loss : task.lossDtoList) {
            PicItemComplexEntity.TestImage group = new PicItemComplexEntity.TestImage();
            group.lossItemNo = loss.lossItemNo;
            group.lossItemType = loss.lossItemType;
            group.lossItemName = loss.lossItemName;
            group.webObjectNo = loss.lossItemNo;
            group.nursingNo = loss.nursingNo;
            group.imageConfigList = new ArrayList<>();
            List<NewPicItemEntity.ImageConfigDtoList> configs = loss.imageConfigDtoList != null ? loss.imageConfigDtoList : new ArrayList<NewPicItemEntity.ImageConfigDtoList>();
            for (NewPicItemEntity.ImageConfigDtoList config : configs) {
                PicItemComplexEntity.ImageConfigList imageConfig = new PicItemComplexEntity.ImageConfigList();
                imageConfig.imageCode = config.imageCode;
                imageConfig.imageName = config.imageName;
                imageConfig.imageGroup = config.imageGroup;
                imageConfig.imageConfigDtoList = new ArrayList<>();
                if (config.taskConfigAndImageDtos != null) {
                    for (NewPicItemEntity.TaskConfigAndImageDtos item : config.taskConfigAndImageDtos) {
                        imageConfig.imageConfigDtoList.add(toComplexItem(loss, item, imageConfig.imageConfigDtoList.size()));
                    }
                }
                group.imageConfigList.add(imageConfig);
            }
            complex.testImage.add(group);
        }
        return complex;
    }

    private static PicItemComplexEntity.ImageConfigDtoList toComplexItem(NewPicItemEntity.LossDtoList loss, NewPicItemEntity.TaskConfigAndImageDtos item, int order) {
        PicItemComplexEntity.ImageConfigDtoList complexItem = new PicItemComplexEntity.ImageConfigDtoList();
        complexItem.imageCode = item.imageCode;
        complexItem.imageName = item.imageName;
        complexItem.imageGroup = item.imageGroup;
        complexItem.subImageCode = item.subImageCode;
        complexItem.subImageName = item.subImageName;
        complexItem.lossItemNo = loss.lossItemNo;
        complexItem.lossItemType = loss.lossItemType;
        complexItem.nursingNo = loss.nursingNo;
        complexItem.orderNo = String.valueOf(order + 1);
        complexItem.validStatus = "1";
        complexItem.images = item.images != null ? item.images : new ArrayList<>();
        complexItem.canDeleteFlag = item.canDeleteFlag;
        complexItem.needUploadFlag = item.needUploadFlag;
        complexItem.downWireFrameInfo = item.downWireFrameInfo;
        complexItem.demoImagePath = item.demoImagePath;
        complexItem.wireFrameInfo = item.wireFrameInfo;
        complexItem.demoImages = item.demoImages;
        complexItem.wireFrameImages = item.wireFrameImages;
        complexItem.companyCodes = item.companyCodes;
        complexItem.shotRequest = item.shotRequest;
        complexItem.photoAlbum = item.photoAlbum;
        complexItem.taskType = item.taskType;
        complexItem.updateTime = item.updateTime;
        complexItem.uploadNum = item.uploadNum;
        return complexItem;
    }

    /**
     * Draws the watermark that the task's setting asks for onto the photo file: its text, the
     * shooting time, the place and the coordinates, each when its flag is "1", and the company
     * logo in the top right corner. Without a setting the photo stays as it is.
     */
    public static void makePhoto(Context context, String path, WatermarkEntity watermark, Bitmap logo, String timeNow) {
        if (watermark == null) {
            return;
        }
        List<String> lines = new ArrayList<>();
        if (!TextUtils.isEmpty(watermark.text)) {
            lines.add(watermark.text);
        }
        if ("1".equals(watermark.needFilmingTime)) {
            lines.add(secondsToDate(timeNow));
        }
        AMapLocation here = LocationService.getInstance().getLastKnownLocation();
        if ("1".equals(watermark.needFilmingLocation)) {
            lines.add(here.getAddress());
        }
        if ("1".equals(watermark.needXY)) {
            lines.add(here.getLongitude() + ", " + here.getLatitude());
        }
        drawOnPhoto(path, lines, logo);
    }

    /**
     * Marks a snapshot of the video call with the user, the case and the time.
     */
    public static void makePhoto(Context context, String path, String userName, String caseNo) {
        List<String> lines = new ArrayList<>();
        lines.add(userName);
        lines.add(caseNo);
        lines.add(secondsToDate(String.valueOf(System.currentTimeMillis() / 1000)));
        drawOnPhoto(path, lines, null);
    }

    private static void drawOnPhoto(String path, List<String> lines, Bitmap logo) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        Bitmap photo = BitmapFactory.decodeFile(path, options);
        if (photo == null) {
            return;
        }
        if (!photo.isMutable()) {
            photo = photo.copy(Bitmap.Config.ARGB_8888, true);
        }
        Canvas canvas = new Canvas(photo);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(2, 1, 1, Color.BLACK);
        paint.setTextSize(Math.max(12, photo.getWidth() / 30f));
        float y = photo.getHeight() - paint.getTextSize() * lines.size();
        for (String line : lines) {
            canvas.drawText(line == null ? "" : line, paint.getTextSize() / 2, y, paint);
            y += paint.getTextSize() * 1.2f;
        }
        if (logo != null) {
            int size = photo.getWidth() / 6;
            int logoHeight = size * logo.getHeight() / Math.max(1, logo.getWidth());
            canvas.drawBitmap(logo, null, new Rect(photo.getWidth() - size - 10, 10, photo.getWidth() - 10, 10 + logoHeight), null);
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException ignored) {
        }
    }
}

package com.nortalor.dudu.common;

import java.io.File;

/**
 * The folders are one level under external storage: the screens create them with mkdir.
 */
public class Constants {

    /** Folder under external storage where the camera screens save their photos. */
    public static final String FILEPACK = "duduPicture";

    /** Folder under external storage where videos are recorded (MainActivity.mPath). */
    public static final String RECORDPACK = "duduRecord";

    /** A picture imported from the album keeps its absolute path as imageId; a server image has a bare id. */
    public static final String FROM_GALLERY = File.separator;

    /** SDKAppID of the video call service. */
    public static final int RTC_SDK_APPID = 1400000001;
}

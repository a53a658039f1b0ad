package com.nortalor.dudu.utils;

import android.os.Build;

import java.util.Locale;

/**
 * The phone's maker, from the platform's Build, for the makers whose launchers and background
 * settings differ.
 */
public class WhiteMemberUtils {

    public static boolean isHuawei() {
        return is("huawei") || is("honor");
    }

    public static boolean isVIVO() {
        return is("vivo");
    }

    public static boolean isOPPO() {
        return is("oppo");
    }

    public static boolean isSamsung() {
        return is("samsung");
    }

    public static boolean isXiaomi() {
        return is("xiaomi");
    }

    /** The maker's name as the white-list settings know it. */
    public static String getMobileType() {
        return Build.MANUFACTURER.toLowerCase(Locale.ROOT);
    }

    private static boolean is(String maker) {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.equalsIgnoreCase(maker)
                || Build.BRAND != null && Build.BRAND.equalsIgnoreCase(maker);
    }
}

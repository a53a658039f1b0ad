/*
 * Static helpers for crash and error logging: directory paths under external storage, a timestamp
 * string built from the current clock, a blank-string check and zero padding. The two directory
 * constants are computed once, when the class is first loaded. getCurrent depends on addzero for
 * its two-digit fields, so any change to the padding changes every timestamp.
 */
package com.nortalor.dudu.crash;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

/**
 * 获取crash的相关信息
 */
public class CrashUtils {
    // crash日志目录名
    public static final String CRASH_MOBISOFT = "crash";
    /**
     * Name of the log subfolder, joined after the root folder in ERROR_LOG_DIRECTORY in the same
     * way the crash folder name is joined in CRASH_DIRECTORY.
     */
    public static final String LOG_MOBISOFT = "log";
    // 项目根目录
    public static final String ROOT_MOBISOFT = "dudu";
    // 错误日志的后缀
    public static final String ERROR_LOG_SUFFIX = ".log";
    // crash日志文件夹的路径
    public static final String CRASH_DIRECTORY = Environment.getExternalStorageDirectory() + File.separator + ROOT_MOBISOFT
            + File.separator + CRASH_MOBISOFT;
    //log日志文件夹的路径
    public static final String ERROR_LOG_DIRECTORY = Environment.getExternalStorageDirectory() + File.separator + ROOT_MOBISOFT
            + File.separator + LOG_MOBISOFT;
    /**
     * 获取当前的日期和时间
     */
    public static String getCurrent() {
        Calendar mycalendar = Calendar.getInstance();
        mycalendar.setTime(new Date());
        int year = mycalendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so January reads 0 and needs the +1.
        int month = mycalendar.get(Calendar.MONTH) + 1;
        int day = mycalendar.get(Calendar.DAY_OF_MONTH);
        int hour = mycalendar.get(Calendar.HOUR_OF_DAY);
        int minute = mycalendar.get(Calendar.MINUTE);
        int seconds = mycalendar.get(Calendar.SECOND);
        // Joins the fields with underscores and pads all but the year to two digits, so month 3,
        // day 7 and 14:05:09 become _03_07_14_05_09 after the year.
        return new StringBuffer().append(year).append("_")
                .append(addzero(month, 2))
                .append("_").append(addzero(day, 2))
                .append("_").append(addzero(hour, 2)).append("_")
                .append(addzero(minute, 2)).append("_")
                .append(addzero(seconds, 2)).toString();
    }

    /**
     * 判断字符串是否为空
     */
    public static boolean isEmpty(String s) {
        // Null and the empty string count as empty before the loop runs.
        if (null == s || "".equals(s)) {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Only space, tab, CR and LF count as blank; any other character, including other
            // Unicode spaces, makes the string non-empty.
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                return false;
            }
        }
        return true;
    }

    // 左侧补零到指定位数
    public static String addzero(int a, int count) {
        // Builds a format such as %02d, so 5 with count 2 gives 05, a value already wider than
        // count stays whole, and -5 with count 3 gives -05.
        return String.format("%0" + count + "d", a);
    }

    /**
     * 获取字符串
     */
    public static String getStringRes(Context context, int resId) {
        // Calls getString twice, once for the null test and once for the result; a null result
        // comes back as the empty string.
        return context.getString(resId) == null ? "" : context
                .getString(resId);
    }
}

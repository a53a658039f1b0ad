/*
 * Reads account and location strings through PreferenceUtil on the application instance: the
 * address from the "location" store, and the user name, task number and case number from the
 * "user" store, each passing an empty default.
 */
package com.nortalor.dudu.utils;

import com.nortalor.dudu.common.BaseApplication;
import com.nortalor.dudu.common.PreferenceUtil;

public class AccountManager {

    public static String getAddress() {
        return PreferenceUtil.getInstance(BaseApplication.getInstance(), "location").getPrefString("address", "");
    }

    public static String getUserName() {
        return PreferenceUtil.getInstance(BaseApplication.getInstance(), "user").getPrefString("userName", "");
    }

    public static String getUserTaskNo() {
        return PreferenceUtil.getInstance(BaseApplication.getInstance(), "user").getPrefString("userTaskNo", "");
    }

    public static String getCaseNo() {
        return PreferenceUtil.getInstance(BaseApplication.getInstance(), "user").getPrefString("case_no", "");
    }
}

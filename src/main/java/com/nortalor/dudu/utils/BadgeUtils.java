/*
 * Sets the count on the app icon's badge through launcher-specific channels, chosen by the device
 * checks in WhiteMemberUtils. setHuaWeiBadge calls a launcher content provider method with the
 * package, launcher class and count. setXiaoMiBadge sends a broadcast with the component name and
 * the count as text. Both take the application context from BaseApplication and find the launcher
 * activity through launcherClass.
 */
package com.nortalor.dudu.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.nortalor.dudu.common.BaseApplication;

/**
 * 不同手机角标的方式
 */

public class BadgeUtils {

    /**
     * 角标的方式
     * @param size
     */
    public static void setBadgeNumber(int size ){

        // The first matching check decides, and a device that matches none of them gets no badge
        // call.
        if (WhiteMemberUtils.isHuawei()){
            setHuaWeiBadge(size);
        }else if (WhiteMemberUtils.isVIVO()){

        }else if (WhiteMemberUtils.isOPPO()){

        }else if (WhiteMemberUtils.isSamsung()){

        }else if (WhiteMemberUtils.isXiaomi()){
            setXiaoMiBadge(size);
        }
    }
    /**
     * 华为角标的方式
     * @param size
     */
    public static void setHuaWeiBadge(int size ){
        // Huawei's launcher takes the count through its badge provider.
        Context context = BaseApplication.getInstance();
        Bundle extra = new Bundle();
        extra.putString("package", context.getPackageName());
        extra.putString("class", launcherClass(context));
        extra.putInt("badgenumber", size);
        try {
            // Any RuntimeException from the call, as when the provider is absent, is logged and
            // dropped.
            context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, extra);
        } catch (RuntimeException e) {
            Log.e("bokey", "角标设置失败" + e.getMessage());
        }
    }

    /**
     * 小米角标设置
     */
    public static void setXiaoMiBadge(int size){
        // MIUI's launcher takes the count for a component from its message update broadcast.
        Context context = BaseApplication.getInstance();
        Intent intent = new Intent("android.intent.action.APPLICATION_MESSAGE_UPDATE");
        intent.putExtra("android.intent.extra.update_application_component_name", context.getPackageName() + "/" + launcherClass(context));
        // Zero is sent as empty text rather than "0"; a count of 3 is sent as "3".
        intent.putExtra("android.intent.extra.update_application_message_text", size == 0 ? "" : String.valueOf(size));
        context.sendBroadcast(intent);
    }

    /** The class of the app's launcher screen, which the launchers badge. */
    private static String launcherClass(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Returns an empty class name when the package has no launcher activity.
        return launch == null ? "" : launch.getComponent().getClassName();
    }

}

package com.nortalor.dudu.utils;

/**
 * 不同手机角标的方式
 */

public class BadgeUtils {

    /**
     * 角标的方式
     * @param size
     */
    public static void setBadgeNumber(int size ){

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
    }

    /**
     * 小米角标设置
     */
    public static void setXiaoMiBadge(int size){
    }

}

package com.nortalor.dudu.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 白名单设置
 */

public class WhiteSettingEntity {


    /**
     * 设备配置类型
     */
    @SerializedName("type")
    public int type;

}

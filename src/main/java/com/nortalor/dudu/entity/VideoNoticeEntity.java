package com.nortalor.dudu.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 视频交互接收消息
 */

public class VideoNoticeEntity {

    /**
     * 消息信息
     */
    @SerializedName("message")
    public String message;

    /**
     * 通知类型
     */
    @SerializedName("notifyType")
    public String notifyType;

    /**
     * 请求类型
     */
    @SerializedName("reqType")
    public String reqType;

}

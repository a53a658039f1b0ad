/*
 * Gson model of video interaction upload info, holding a notice flag and a notice message, both as
 * strings.
 */
package com.nortalor.dudu.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 视频交互上传信息
 */

public class RequestVideoEntity {

    @SerializedName("noticeFlag")
    public String noticeFlag;

    @SerializedName("noticeMessage")
    public String noticeMessage;

}

/*
 * Gson model for an image upload: the file data, a file id and extension, and an expiry time, all
 * held as strings.
 */
package com.nortalor.dudu.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 图片 上传
 */

public class UpLoadImageEntity {
    @SerializedName("expireTime")
    public String expireTime;
    @SerializedName("fileData")
    public String fileData;
    @SerializedName("fileId")
    public String fileId;
    @SerializedName("fileExtension")
    public String fileExtension;
}

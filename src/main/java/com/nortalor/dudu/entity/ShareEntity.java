/*
 * Gson model of WeChat share parameters, gathering in one flat object every field a share may use:
 * text, title and description, image, music, video and web page URLs, a path, a user name, and
 * thumbnail and HD image data.
 */
package com.nortalor.dudu.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 微信分享参数配置
 */

public class ShareEntity {
    @SerializedName("userName")
    public String userName;
    @SerializedName("thumbImage")
    public String thumbImage;
    @SerializedName("hdImageData")
    public String hdImageData;
    /**
     * messageType and scene are strings rather than numbers, so any code reading them converts
     * them itself.
     */
    @SerializedName("messageType")
    public String messageType;
    @SerializedName("description")
    public String description;
    @SerializedName("imageUrl")
    public String imageUrl;
    @SerializedName("musicUrl")
    public String musicUrl;
    @SerializedName("path")
    public String path;
    @SerializedName("videoUrl")
    public String videoUrl;
    @SerializedName("webpageUrl")
    public String webpageUrl;
    @SerializedName("scene")
    public String scene;
    @SerializedName("text")
    public String text;
    @SerializedName("title")
    public String title;
}

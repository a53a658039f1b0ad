/*
 * Gson payload that describes one image slot added by hand; each field is read and written under
 * the JSON key in its annotation. Every field is a string, so showImage carries 1 or 0 as text,
 * and imageListType carries OCR, MANUAL or AUTO.
 */
package com.nortalor.dudu.entity;

import com.google.gson.annotations.SerializedName;

public class AddByHandEntity {
    @SerializedName("imageCode")
    public String imageCode;//影像编码
    @SerializedName("lossItemNo")
    public String lossItemNo;//	标的物编号
    @SerializedName("lossItemType")
    public String lossItemType;//标的物类别
    @SerializedName("subImageCode")
    public String subImageCode;//2D码编码
    @SerializedName("subImageName")
    public String subImageName;//	2D码名称
    @SerializedName("taskNo")
    public String taskNo;//任务号
    @SerializedName("imageName")
    public String imageName;//影像名称
    @SerializedName("imageGroup")
    public String imageGroup;//	影像组
    @SerializedName("imageListType")
    public String imageListType;//图片列表类型 (OCR/MANUAL/AUTO)
    @SerializedName("showImage")
    public String showImage;//是否显示图片 1显示 0不显示
    @SerializedName("nursingNo")
    public String nursingNo;
}

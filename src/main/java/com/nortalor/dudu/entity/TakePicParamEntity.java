/*
 * Gson model of the parameters for taking a photo. It carries the task-level keys taskNo,
 * taskType, account, entrustCode and nursingNo, plus lossItemNo, imageGroup and imageCode, the
 * same three keys that appear on PicItemEntity's ImageConfigList entries.
 */
package com.nortalor.dudu.entity;

import com.google.gson.annotations.SerializedName;

public class TakePicParamEntity {
    @SerializedName("taskNo")
    public String taskNo;
    @SerializedName("taskType")
    public String taskType;

    @SerializedName("account")
    public String account;
    @SerializedName("entrustCode")
    public String entrustCode;
    @SerializedName("nursingNo")
    public String nursingNo;

    @SerializedName("lossItemNo")
    public String lossItemNo;
    @SerializedName("imageGroup")
    public String imageGroup;
    @SerializedName("imageCode")
    public String imageCode;
}

package com.nortalor.dudu.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 人脸核验设置: whether the user must pass the face check, and the server's file id of the
 * reference face that the check compares with (CaptureHeadActivity's "file_id_1").
 */
public class LoginInLiveCheckAndCompareWithSourceImageServiceEntity {

    @SerializedName("needCheck")
    public boolean needCheck;

    @SerializedName("fileId")
    public String fileId;
}

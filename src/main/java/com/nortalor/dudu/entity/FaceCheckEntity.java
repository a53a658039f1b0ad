/*
 * Gson payload carrying a task number and the recording sensitivity value sense.
 */
package com.nortalor.dudu.entity;

import com.google.gson.annotations.SerializedName;

public class FaceCheckEntity {
    @SerializedName("sense")
    public String sense;//录音敏感度
    @SerializedName("taskNo")
    public String taskNo;//任务号
}

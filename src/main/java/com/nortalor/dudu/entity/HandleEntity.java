/*
 * Gson payload for handling a task: the task number, the handling type, the survey address and its
 * two coordinate strings, surveyAddressX and surveyAddressY.
 */
package com.nortalor.dudu.entity;

import com.google.gson.annotations.SerializedName;

public class HandleEntity {
    @SerializedName("taskNo")
    public String taskNo;//任务号
    @SerializedName("taskType")
    public String taskType;//任务单处理方式 定损和理赔等
    @SerializedName("surveyAddress")
    public String surveyAddress;//任务地点
    @SerializedName("surveyAddressX")
    public String surveyAddressX;//任务地点定位
    @SerializedName("surveyAddressY")
    public String surveyAddressY;//任务地点定位
}

/*
 * Gson model of the object passed in from JavaScript. Every value, the coordinates included, is
 * held as a string.
 */
package com.nortalor.dudu.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Js里面传入{
 "taskType": "TaskType",
 "taskNo":----任务单号,
 "surveyAddress":地址,
 "surveyAddressX"，"surveyAddressY"--经纬度.
 }
 */

public class TrackJsEntity {

    @SerializedName("taskNo")
    public String taskNo;
    @SerializedName("taskType")
    public String taskType;
    @SerializedName("surveyAddress")
    public String surveyAddress;
    /**
     * surveyAddressX and surveyAddressY are the coordinate pair as text, so they must be parsed
     * before any numeric use.
     */
    @SerializedName("surveyAddressX")
    public String surveyAddressX;
    @SerializedName("surveyAddressY")
    public String surveyAddressY;



}

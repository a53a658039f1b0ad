/*
 * Gson response that lists recording requirements under taskRecordAudioRespDtos. Each NeedRecord
 * gives one task's required recording length, sensitivity, location coordinates and timeliness
 * status, all as strings.
 */
package com.nortalor.dudu.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NeedRecordEntity {
    @SerializedName("taskRecordAudioRespDtos")
    public List<NeedRecord> taskRecordAudioRespDtos;

    /**
     * A non-static inner class, so creating one outside Gson needs a NeedRecordEntity instance.
     */
    public class NeedRecord {
        @SerializedName("needRecordLength")
        public String needRecordLength;//需要录制的时长
        @SerializedName("recordSense")
        public String recordSense;//录音敏感度
        @SerializedName("surveyAddressX")
        public String surveyAddressX;//录音地点经度
        @SerializedName("surveyAddressY")
        public String surveyAddressY;//录音地点纬度
        @SerializedName("taskNo")
        public String taskNo;//任务号
        @SerializedName("timelinessStatus")
        public String timelinessStatus;//任务及时状态 1及时，2超时
    }
}

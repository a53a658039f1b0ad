/*
 * Gson message made of a receiveType string and a Content body. The body carries a task number,
 * the lyKey recorded frame count, and the tid, sid and trid strings, all as text.
 */
package com.nortalor.dudu.entity;

import com.google.gson.annotations.SerializedName;

public class OverTrackEntity {
    @SerializedName("receiveType")
    public String receiveType;
    @SerializedName("content")
    public Content content;

    public class Content {
        @SerializedName("lyKey")
        public String lyKey;//录制帧数 一帧为秒
        @SerializedName("taskNo")
        public String taskNo;//任务号
        @SerializedName("tid")
        public String tid;
        @SerializedName("sid")
        public String sid;
        @SerializedName("trid")
        public String trid;
    }
}

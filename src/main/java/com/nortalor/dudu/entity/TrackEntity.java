/*
 * Gson model of a track record with the same trid, sid, tid, taskNo and addresX/addresY fields as
 * TaskTrackEntity.TaskEntity, plus startPoint and endPoint strings.
 */
package com.nortalor.dudu.entity;

import com.google.gson.annotations.SerializedName;

public class TrackEntity {

    @SerializedName("trid")
    public String trid;
    @SerializedName("sid")
    public String sid;
    @SerializedName("tid")
    public String tid;
    @SerializedName("taskNo")
    public String taskNo;

    @SerializedName("addresX")
    public String addresX;
    @SerializedName("addresY")
    public String addresY;

    @SerializedName("startPoint")
    public String startPoint;
    @SerializedName("endPoint")
    public String endPoint;

}

/*
 * Gson model of one trace point: the trid, sid and tid identifiers, a task number read from the
 * key taskNoForTrack, and locationX and locationY held as strings.
 */
package com.nortalor.dudu.entity;

import com.google.gson.annotations.SerializedName;

public class TraceEntity {

    @SerializedName("trid")
    public String trid;
    @SerializedName("sid")
    public String sid;
    @SerializedName("tid")
    public String tid;
    @SerializedName("taskNoForTrack")
    public String taskNoForTrack;

    @SerializedName("locationX")
    public String locationX;
    @SerializedName("locationY")
    public String locationY;


}

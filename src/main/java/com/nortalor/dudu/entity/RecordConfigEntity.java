/*
 * Gson model of recording parameters; only arriveSurveySite is a boolean, which stays false when
 * its key is absent, while the other three fields are strings.
 */
package com.nortalor.dudu.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 录音参数配置
 */

public class RecordConfigEntity {
    @SerializedName("getOrderTime")
    public String getOrderTime;
    @SerializedName("arriveSite")
    public String arriveSite;
    @SerializedName("arriveSurveySite")
    public boolean arriveSurveySite;
    @SerializedName("notSitePosition")
    public String notSitePosition;
}

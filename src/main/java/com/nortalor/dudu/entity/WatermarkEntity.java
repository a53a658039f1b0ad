/*
 * Gson model of watermark settings. needFilmingLocation, needFilmingTime and needXY are string
 * flags rather than booleans; the other fields are the watermark text, a version and
 * insCompanyImageUrl.
 */
package com.nortalor.dudu.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 水印
 */

public class WatermarkEntity {

    @SerializedName("needFilmingLocation")
    public String needFilmingLocation;
    @SerializedName("needFilmingTime")
    public String needFilmingTime;
    @SerializedName("text")
    public String text;
    @SerializedName("version")
    public String version;
    @SerializedName("insCompanyImageUrl")
    public String insCompanyImageUrl;
    @SerializedName("needXY")
    public String needXY;


}

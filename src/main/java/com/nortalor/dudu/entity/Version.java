/*
 * Gson model of version info. force_upgrade keeps its snake_case key and, like version, is a
 * string, so checks on it must compare text rather than numbers or booleans.
 */
package com.nortalor.dudu.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 版本信息
 */

public class Version {

    @SerializedName("updateMsg")
    public String updateMsg;
    @SerializedName("versionname")
    public String versionname;
    @SerializedName("partnerCode")
    public String partnerCode;
    @SerializedName("version")
    public String version;
    @SerializedName("force_upgrade")
    public String force_upgrade;

}

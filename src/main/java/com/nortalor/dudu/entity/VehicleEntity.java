/*
 * Gson model of vehicle information: license, VIN and engine numbers, model name, use nature,
 * vehicle type, owner and address, issue and register dates, and a fileId, every field a string.
 */
package com.nortalor.dudu.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 车辆信息
 */

public class VehicleEntity {

    @SerializedName("licenseNo")
    public String licenseNo;
    @SerializedName("vinNo")
    public String vinNo;
    @SerializedName("engineNo")
    public String engineNo;
    @SerializedName("modelName")
    public String modelName;
    /**
     * Both dates are plain strings, so their format is whatever the JSON sends, and Gson does no
     * date parsing here.
     */
    @SerializedName("issueDate")
    public String issueDate;
    @SerializedName("useNature")
    public String useNature;
    @SerializedName("vehicleType")
    public String vehicleType;
    @SerializedName("registerDate")
    public String registerDate;
    @SerializedName("address")
    public String address;
    @SerializedName("carOwner")
    public String carOwner;
    @SerializedName("fileId")
    public String fileId;


}

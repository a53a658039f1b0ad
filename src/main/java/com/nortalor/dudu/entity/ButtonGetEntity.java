/*
 * Gson payload pairing account, mobileType and packageName with three boolean button codes. Gson
 * fills the booleans from JSON true or false, and a missing key leaves one false.
 */
package com.nortalor.dudu.entity;

import com.google.gson.annotations.SerializedName;

public class ButtonGetEntity {
    @SerializedName("account")
    public String account;
    @SerializedName("mobileType")
    public String mobileType;
    @SerializedName("buttonCode1")
    public boolean buttonCode1;
    @SerializedName("buttonCode2")
    public boolean buttonCode2;
    @SerializedName("buttonCode3")
    public boolean buttonCode3;
    @SerializedName("packageName")
    public String packageName;
}

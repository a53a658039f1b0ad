/*
 * Gson model of a WeChat user profile: the openid and unionid identifiers, nickname, sex, city,
 * province, country, headimgurl, and a privilege list of strings. sex is held as a string field.
 */
package com.nortalor.dudu.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * unionid用户唯一标识，
 */

public class WxUserInfoEntity {

    @SerializedName("openid")
    public String openid;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("sex")
    public String sex;
    @SerializedName("city")
    public String city;
    @SerializedName("province")
    public String province;
    @SerializedName("country")
    public String country;
    @SerializedName("headimgurl")
    public String headimgurl;
    @SerializedName("privilege")
    public List<String> privilege;// 用户特权信息，json数组

    @SerializedName("unionid")
    public String unionid;

}

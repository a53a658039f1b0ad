/*
 * Gson model of a WeChat login token response. Field names keep the snake_case JSON keys, and
 * expires_in is a string, so it must be parsed before any numeric use.
 */
package com.nortalor.dudu.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 微信登陆用
 */
public class WxLoginEntity {
    @SerializedName("access_token")
    public String access_token;
    @SerializedName("expires_in")
    public String expires_in;
    @SerializedName("refresh_token")
    public String refresh_token;
    @SerializedName("openid")
    public String openid;
    @SerializedName("scope")
    public String scope;
    @SerializedName("unionid")
    public String unionid;
}

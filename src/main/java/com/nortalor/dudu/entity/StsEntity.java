/*
 * Gson model of an Alibaba Cloud STS response, holding a security token, an access key id and its
 * secret, and an endpoint, all as strings.
 */
package com.nortalor.dudu.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 阿里云Sts请求
 */

public class StsEntity {
    @SerializedName("securityToken")
    public String securityToken;

    @SerializedName("accessKeySecret")
    public String accessKeySecret;

    @SerializedName("accessKeyId")
    public String accessKeyId;

    @SerializedName("endpoint")
    public String endpoint;

}

/*
 * Gson model of a received order push: a receiveType string next to a nested Content that holds
 * the task number, distance and recording length, all as strings.
 */
package com.nortalor.dudu.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 收到订单推送消息
 */

public class ReceiveNoticeEntity {

    @SerializedName("content")
    public Content content;
    @SerializedName("receiveType")
    public String receiveType;

    public class Content{

        @SerializedName("distance")
        public String distance;
        @SerializedName("recordLength")
        public String recordLength;
        @SerializedName("taskNo")
        public String taskNo;

    }


}

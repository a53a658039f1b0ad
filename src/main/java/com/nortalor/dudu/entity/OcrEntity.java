/*
 * Gson result of ID card text recognition for one uploaded image, keyed by fileId. side tells
 * which face was read, face or back. Dates such as birthday, validStart and validEnd stay as the
 * strings the service sends; nothing here parses them.
 */
package com.nortalor.dudu.entity;

import com.google.gson.annotations.SerializedName;

public class OcrEntity {
    @SerializedName("fileId")
    public String fileId;//图片id
    @SerializedName("side")
    public String side;//正面还是反面  正面:face 反面 back
    @SerializedName("name")
    public String name;//姓名
    @SerializedName("nation")
    public String nation;//民族
    @SerializedName("birthday")
    public String birthday;//生日
    @SerializedName("gender")
    public String gender;//性别
    @SerializedName("cardNo")
    public String cardNo;//身份证号
    @SerializedName("authority")
    public String authority;//发证机关
    @SerializedName("validEnd")
    public String validEnd;//失效日期
    @SerializedName("validStart")
    public String validStart;//开始有效期
}

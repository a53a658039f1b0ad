/*
 * Generic reply envelope that Gson fills from each API response: a success flag, errorCode,
 * errorMessage and a data payload typed by T from the declared Retrofit return type; a raw
 * BaseResult leaves data as Gson's untyped maps and lists.
 */
package com.nortalor.dudu.api;

import com.google.gson.annotations.SerializedName;

public class BaseResult<T> {

    /**
     * 错误状态码
     */
    @SerializedName("errorCode")
    public String errorCode;

    /**
     * 返回错误信息
     */
    @SerializedName("errorMessage")
    public String errorMessage;

    /**
     * 返回信息标志
     */
    @SerializedName("success")
    public boolean success;

    /**
     * 数据
     */
    @SerializedName("data")
    public T data;

    @Override
    public String toString() {
        // Quotes errorMessage and success but not errorCode or data, and a null field prints as
        // null; a reply with no success key leaves the primitive at false.
        return "BaseResult{" +
                "errorCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                ", success='" + success + '\'' +
                ", data=" + data +
                '}';
    }
}

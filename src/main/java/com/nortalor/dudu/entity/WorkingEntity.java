package com.nortalor.dudu.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 上班下班Entity
 */

public class WorkingEntity {

    /**
     * 当前账号是否上班
     */
    @SerializedName("working")
    public boolean working;

    /**
     * 当前用户账号
     */
    @SerializedName("account")
    public String account;

}

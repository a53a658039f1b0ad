/*
 * Gson wrapper holding a single lossItemAndImageConfigDto object whose type is
 * NewPicItemEntity.LossDtoList.
 */
package com.nortalor.dudu.entity;

import com.google.gson.annotations.SerializedName;

public class SpecialTestEntity {

    @SerializedName("lossItemAndImageConfigDto")
    public NewPicItemEntity.LossDtoList lossItemAndImageConfigDto;


}

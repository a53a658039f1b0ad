/*
 * Gson holder for an audio file's id and length, both kept as strings.
 */
package com.nortalor.dudu.entity;

import com.google.gson.annotations.SerializedName;

public class AudioEntity {
    @SerializedName("fileId")
    public String fileId;
    @SerializedName("fileLength")
    public String fileLength;
}

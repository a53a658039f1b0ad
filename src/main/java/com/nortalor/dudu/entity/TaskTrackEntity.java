/*
 * Gson model of work-location records: a list of TaskEntity items, each pairing the trid, sid and
 * tid identifiers with a task number and an addresX/addresY coordinate pair held as strings.
 */
package com.nortalor.dudu.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 工作位置Entity
 */

public class TaskTrackEntity {

    @SerializedName("taskTrackDtoList")
    public List<TaskEntity> taskTrackDtoList;


    public class TaskEntity{

        @SerializedName("trid")
        public String trid;
        @SerializedName("sid")
        public String sid;
        @SerializedName("tid")
        public String tid;
        @SerializedName("taskNo")
        public String taskNo;

        @SerializedName("addresX")
        public String addresX;
        @SerializedName("addresY")
        public String addresY;



    }

}

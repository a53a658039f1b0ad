/*
 * Gson-mapped model of a case's photo list. The top level names the task and user. Each
 * ImageConfigList entry groups requirements by loss item and image group. Each ImageConfigDtoList
 * entry describes one sub-image slot with its shooting guidance, demo images and wireframe images,
 * and each ImageEntity is a photo already attached to that slot. Every JSON key is bound through
 * @SerializedName, so renaming a Java field does not change the JSON, while changing a
 * SerializedName value does.
 */
package com.nortalor.dudu.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 案件图片列表数据
 */

public class PicItemEntity {
    @SerializedName("imageCode")
    public String imageCode;
    @SerializedName("taskNo")
    public String taskNo;
    @SerializedName("userName")
    public String userName;
    @SerializedName("imageConfigList")
    public List<ImageConfigList> imageConfigList;

    public static class ImageConfigList {
        @SerializedName("lossItemNo")
        public String lossItemNo;
        @SerializedName("imageGroup")
        public String imageGroup;
        @SerializedName("imageName")
        public String imageName;
        @SerializedName("imageCode")
        public String imageCode;
        @SerializedName("imageConfigDtoList")
        public List<ImageConfigDtoList> imageConfigDtoList;
    }

    public static class ImageConfigDtoList {
        @SerializedName("subImageName")
        public String subImageName;//子图片名称
        /**
         * Counts and flags in this class, such as uploadNum, validStatus and needUploadFlag, are
         * held as strings, so any comparison or arithmetic on them must parse the text first.
         */
        @SerializedName("uploadNum")
        public String uploadNum;
        @SerializedName("validStatus")
        public String validStatus;
        @SerializedName("companyCodes")
        public String companyCodes;
        @SerializedName("descriptions")
        public String descriptions;
        @SerializedName("taskType")
        public String taskType;
        @SerializedName("orderNo")
        public String orderNo;
        @SerializedName("imageName")
        public String imageName;
        @SerializedName("lossItemNo")
        public String lossItemNo;
        @SerializedName("lossItemType")
        public String lossItemType;
        @SerializedName("subImageCode")
        public String subImageCode;
        @SerializedName("imageGroup")
        public String imageGroup;
        @SerializedName("imageInfo")
        public String imageInfo;
        @SerializedName("photoAlbum")
        public String photoAlbum;
        @SerializedName("imageCode")
        public String imageCode;
        @SerializedName("shotDemoInfo")
        public String shotDemoInfo;
        @SerializedName("shotCondition")
        public String shotCondition;
        @SerializedName("shotRequest")
        public String shotRequest;
        @SerializedName("needUploadFlag")
        public String needUploadFlag;
        @SerializedName("demoImages")
        public List<String> demoImages;

        /**
         * These are the photos already taken for this slot as full objects, unlike demoImages and
         * wireFrameImages, which are lists of plain strings.
         */
        @SerializedName("images")
        public List<ImageEntity> images;

        @SerializedName("wireFrameInfo")
        public String wireFrameInfo;
        @SerializedName("downWireFrameInfo")
        public String downWireFrameInfo;
        @SerializedName("wireFrameImages")
        public List<String> wireFrameImages;


    }

    public static class ImageEntity {
        @SerializedName("imageId")
        public String imageId;

        @SerializedName("businessName")
        public String businessName;

        @SerializedName("lastVerifyFlag")
        public String lastVerifyFlag;

        @SerializedName("photoType")
        public String photoType;

        @SerializedName("imageUrl")
        public String imageUrl;
    }
}

/*
 * Gson response for a task's image checklist, arranged by loss item. It holds the task number,
 * desk object number and user, then for each loss item a list of image groups, and each group
 * holds the concrete image slots. Each slot keeps its own copy of the loss item number, type and
 * pricing number, so it still carries them after being taken out of the tree. The uploaded images
 * reuse PicItemEntity.ImageEntity.
 */
package com.nortalor.dudu.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PicItemComplexEntity {
    @SerializedName("taskNo")
    public String taskNo;//任务号
    @SerializedName("webObjectNo")
    public String webObjectNo;//桌面对象编号
    @SerializedName("userName")
    public String userName;//人员信息
    /**
     * Bound to the JSON key lossDtoList although the field is named testImage. Gson matches on the
     * key, so the annotation must keep that key whatever the field is called.
     */
    @SerializedName("lossDtoList")
    public List<TestImage> testImage;

    /**
     * The nested types in this file are static, so each one can be created without a
     * PicItemComplexEntity instance.
     */
    public static class TestImage {
        @SerializedName("lossItemNo")
        public String lossItemNo;//	标的物编号
        @SerializedName("lossItemType")
        public String lossItemType;//	标的物类型
        @SerializedName("lossItemName")
        public String lossItemName;//	标的物名称
        @SerializedName("webObjectNo")
        public String webObjectNo;//标的物桌面对象编号
        @SerializedName("nursingNo")
        public String nursingNo;//标的物计价编号
        @SerializedName("imageConfigList")
        public List<ImageConfigList> imageConfigList;
    }

    /**
     * One image code and group under a loss item; its slots are in imageConfigDtoList.
     */
    public static class ImageConfigList {
        @SerializedName("imageCode")
        public String imageCode;//影像编码
        @SerializedName("imageName")
        public String imageName;//影像名称
        @SerializedName("imageGroup")
        public String imageGroup;//图片所属组
        @SerializedName("imageConfigDtoList")
        public List<ImageConfigDtoList> imageConfigDtoList;
    }

    public static class ImageConfigDtoList {
        @SerializedName("imageCode")
        public String imageCode;//影像编码
        @SerializedName("imageName")
        public String imageName;//影像名称
        @SerializedName("subImageCode")
        public String subImageCode;//	2D码编码
        @SerializedName("subImageName")
        public String subImageName;//	2D码名称
        @SerializedName("lossItemNo")
        public String lossItemNo;//	标的物编号
        @SerializedName("lossItemType")
        public String lossItemType;//	标的物类型
        @SerializedName("nursingNo")
        public String nursingNo;//	标的物计价编号
        /**
         * A sort number kept as text, so sorting on the raw string puts 10 before 2 unless it is
         * parsed first.
         */
        @SerializedName("orderNo")
        public String orderNo;//	排序号
        @SerializedName("imageGroup")
        public String imageGroup;//	影像组
        @SerializedName("descriptions")
        public String descriptions;//描述 1需要描述 0不需要  $$$没有就是没联网
        @SerializedName("validStatus")
        public String validStatus;//状态 1是 0否(定损件无用)
        @SerializedName("shotRequest")
        public String shotRequest;//图片如何拍摄
        @SerializedName("shotDemoInfo")
        public String shotDemoInfo;//图片拍摄条件
        @SerializedName("shotCondition")
        public String shotCondition;//图片拍摄条件
        @SerializedName("canDeleteFlag")
        public String canDeleteFlag;//图片是否可以删除的标识  Y:可删除   N:不可删除
        @SerializedName("needUploadFlag")
        public String needUploadFlag;//图片是否需要上传的标识  Y:需要上传   N:不需要上传  由于问题件的要求，该字段在本地做处理，此字段代表的意义是图片是否可以上传，Y则代表可以上传
        /**
         * Uses the same PicItemEntity.ImageEntity type as the slots in NewPicItemEntity, so image
         * records from the two responses share one shape.
         */
        @SerializedName("images")
        public List<PicItemEntity.ImageEntity> images;
        @SerializedName("downWireFrameInfo")
        public String downWireFrameInfo;//下载生成的线框图路径
        @SerializedName("demoImagePath")
        public String demoImagePath;//下载的demo图
        @SerializedName("wireFrameInfo")
        public String wireFrameInfo;//上传的线框图路径
        @SerializedName("wireFrameImagePath")
        public String wireFrameImagePath;//绝对路径的demo
        @SerializedName("demoImages")
        public List<String> demoImages;//拍照demo图
        @SerializedName("wireFrameImages")
        public List<String> wireFrameImages;//线框图
        @SerializedName("companyCodes")
        public String companyCodes;//公司字段，判断是否公司有片影像 company
        @SerializedName("imageInfo")
        public String imageInfo;//图片信息 相当于各种标记 如：定损，第一张，第一组等
        @SerializedName("photoAlbum")
        public String photoAlbum;//图片是否需要OCR识别的标志。当1的时候，需要识别 &&& 2的时候，涉及标的信息互联 $$$ 3的时候，只是记录已有的标的信息
        @SerializedName("taskType")
        public String taskType;//任务类型
        @SerializedName("updateTime")
        public String updateTime;//更新时间
        /**
         * A photo count kept as text, as in NewPicItemEntity. It is null when the key is missing
         * and must be parsed before arithmetic.
         */
        @SerializedName("uploadNum")
        public String uploadNum;//拍照数量
    }
}

/*
 * Gson response describing a task's photo checklist. The image slots can be reached along two
 * paths. lossDtoList leads to loss items, then ImageConfigDtoList, then TaskConfigAndImageDtos.
 * groupConfigItemImageConfigDtos leads to groups, then GroupImageConfigDtos, then the same
 * TaskConfigAndImageDtos type. Each slot holds its images, demo and wireframe paths, and its
 * delete and upload flags.
 */
package com.nortalor.dudu.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewPicItemEntity {
    @SerializedName("taskNo")
    public String taskNo;//任务号
    @SerializedName("taskStatus")
    public String taskStatus;//任务状态码
    @SerializedName("insCompanyReportNo")
    public String insCompanyReportNo;//报案号
    @SerializedName("userName")
    public String userName;//人员信息
    /**
     * Gson fills this from a JSON true or false; a missing key leaves it false, and so does the
     * other boolean flag.
     */
    @SerializedName("showImageCatalogue")
    public boolean showImageCatalogue;//0不显示，1显示
    @SerializedName("showDescription")
    public boolean showDescription;//0不显示，1显示
    /**
     * Kept as a string, so checks must compare against text codes such as 20 or 21, not numbers.
     */
    @SerializedName("videoHandleFlag")
    public String videoHandleFlag;//录音录像处理情况：0无需,1需要录音未完成录制,2需要录音已完成录制,20无需录音未完成录制,21无需录音已完成录制
    @SerializedName("lossDtoList")
    public List<LossDtoList> lossDtoList;
    @SerializedName("groupConfigItemImageConfigDtos")
    public List<GroupConfigItemImageConfigDtos> groupConfigItemImageConfigDtos;

    /**
     * One loss item and the image configs that apply to it; nursingNo carries the item's pricing
     * number.
     */
    public class LossDtoList {
        @SerializedName("lossItemNo")
        public String lossItemNo;//标的物编号
        @SerializedName("nursingNo")
        public String nursingNo;//计价编号
        @SerializedName("lossItemType")
        public String lossItemType;//如牌照号，保单号
        @SerializedName("lossItemName")
        public String lossItemName;//如标的物的名字，车主名
        @SerializedName("imageConfigDtoList")
        public List<ImageConfigDtoList> imageConfigDtoList;
    }

    /**
     * Middle level under a loss item: one image code and group, whose concrete slots sit in
     * taskConfigAndImageDtos.
     */
    public class ImageConfigDtoList {

        @SerializedName("imageCode")
        public String imageCode;//影像编码
        @SerializedName("imageName")
        public String imageName;//影像名称
        @SerializedName("imageGroup")
        public String imageGroup;//图片所属组
        @SerializedName("taskConfigAndImageDtos")
        public List<TaskConfigAndImageDtos> taskConfigAndImageDtos;
    }

    /**
     * Leaf slot shared by both paths through the response. imageCode together with subImageCode
     * identifies the slot, and the slot carries what is needed to shoot, show and upload its
     * image.
     */
    public class TaskConfigAndImageDtos {

        @SerializedName("imageCode")
        public String imageCode;//影像编码
        @SerializedName("imageName")
        public String imageName;//影像名称
        @SerializedName("imageGroup")
        public String imageGroup;//图片所属组
        @SerializedName("subImageCode")
        public String subImageCode;//	2D码编码
        @SerializedName("subImageName")
        public String subImageName;//	2D码名称
        /**
         * Typed as PicItemEntity.ImageEntity from another class, not as the ImageEntity nested in
         * this file, so image fields read here are defined there.
         */
        @SerializedName("images")
        public List<PicItemEntity.ImageEntity> images;
        @SerializedName("canDeleteFlag")
        public String canDeleteFlag;//图片是否可以删除的标识  Y:可删除   N:不可删除
        @SerializedName("needUploadFlag")
        public String needUploadFlag;//图片是否需要上传的标识  Y:需要上传   N:不需要上传  由于问题件的要求，该字段在本地做处理，此字段代表的意义是图片是否可以上传，Y则代表可以上传
        @SerializedName("downWireFrameInfo")
        public String downWireFrameInfo;//下载生成的线框图路径
        @SerializedName("demoImagePath")
        public String demoImagePath;//下载的demo图
        @SerializedName("wireFrameInfo")
        public String wireFrameInfo;//上传的线框图路径
        @SerializedName("demoImages")
        public List<String> demoImages;//demo图
        @SerializedName("wireFrameImages")
        public List<String> wireFrameImages;//线框图
        @SerializedName("companyCodes")
        public String companyCodes;//公司字段，判断是否公司有片影像 company
        @SerializedName("shotRequest")
        public String shotRequest;//拍摄要求
        @SerializedName("photoAlbum")
        public String photoAlbum;//图片是否需要OCR识别的标志。当1的时候，需要识别 &&& 2的时候，涉及标的信息互联 $$$ 3的时候，只是记录已有的标的信息
        @SerializedName("taskType")
        public String taskType;//任务类型
        @SerializedName("updateTime")
        public String updateTime;//更新时间
        /**
         * A count kept as text. Parse it before doing arithmetic, and expect null when the key is
         * absent.
         */
        @SerializedName("uploadNum")
        public String uploadNum;//拍照数量
    }

    /**
     * Group-first path: a named photo item and its group, listing GroupImageConfigDtos.
     */
    public class GroupConfigItemImageConfigDtos {
        @SerializedName("groupConfigItemName")
        public String groupConfigItemName;//拍照项名称
        @SerializedName("imageGroup")
        public String imageGroup;//图片所属组
        @SerializedName("groupImageConfigDtos")
        public List<GroupImageConfigDtos> groupImageConfigDtos;
    }

    /**
     * Has the same fields as ImageConfigDtoList, but is reached through groups instead of loss
     * items.
     */
    public class GroupImageConfigDtos {
        @SerializedName("imageCode")
        public String imageCode;//影像编码
        @SerializedName("imageName")
        public String imageName;//拍照项名称
        @SerializedName("imageGroup")
        public String imageGroup;//图片所属组
        @SerializedName("taskConfigAndImageDtos")
        public List<TaskConfigAndImageDtos> taskConfigAndImageDtos;
    }

    /**
     * Static nested, unlike the other nested types in this file, so it can be created without a
     * NewPicItemEntity instance.
     */
    public static class ImageEntity {
        @SerializedName("imageId")
        public String imageId;//图片id
        @SerializedName("lastVerifyFlag")
        public String lastVerifyFlag;//是否是最后一张 拍照完成 1是 0否 -1是走 2 -2是走1 3是走3
    }
}

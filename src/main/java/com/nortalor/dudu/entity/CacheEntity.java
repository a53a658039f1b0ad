/*
 * Plain container, with no serialization annotations, for a list of cached image records. Each
 * CacheDetail repeats the image slot fields of AddByHandEntity and adds capture details such as
 * times, location and brand, along with ids for the local and the uploaded copy.
 */
package com.nortalor.dudu.entity;

import java.util.List;

public class CacheEntity {
    public List<CacheDetail> imageList;

    public static class CacheDetail {
        public String imageCode;//影像编码
        public String lossItemNo;//	标的物编号
        public String lossItemType;//标的物类别
        public String subImageCode;//2D码编码
        public String subImageName;//	2D码名称
        public String taskNo;//任务号
        public String imageName;//影像名称
        public String imageGroup;//	影像组
        public String lastVerifyFlag;// 最后一张 1是 0否
        public String validStatus;//有效状态 0:无效，1:有效
        public String httpImageId;
        public String nursingNo;
        public String iSO;
        public String timeExif;
        public String timeNow;
        public String location;
        public String latitude;
        public String longitude;
        public String brand;
        public String localImageId;
        public String taskType;
        public String fuckingCode;
        /**
         * Primitive flag, so a new record starts as false until it is set.
         */
        public boolean uploadAndBindSuccess;
    }
}

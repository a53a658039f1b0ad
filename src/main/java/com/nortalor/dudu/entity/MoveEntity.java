package com.nortalor.dudu.entity;

public class MoveEntity {
    /**
     * All the flags in this class are strings, so compare them with "1", "0" or "2" as text.
     */
    public String validStatus;//图片状态，0无效，1有效，2有效，灰色demo
    public String imageType;//图片是否点钮：是否后移图片  1是0否
    public String subImageType;//图片是否2D码，是否后移或前移图片  1是0否
    public String businessName;//	图片点钮的名称: 前移  后移
    public String entrustCode;//	任务定损件号（为了移动图片的定位）
    public String taskNo;//	report_no+号  （为了移动图片的定位）
    public String imageGroup;//	组别（从1开始，从上到下从左到右）（为了移动图片的定位）
    public String imageId;//	影像id（uuid）
}

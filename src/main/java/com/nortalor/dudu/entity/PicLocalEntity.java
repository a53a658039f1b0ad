package com.nortalor.dudu.entity;

/**
 * 拍摄本地数据
 */

public class PicLocalEntity {
}

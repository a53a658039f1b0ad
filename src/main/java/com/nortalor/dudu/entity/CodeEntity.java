/*
 * Gson wrapper for a code table returned under the data key. Each CodeSingleEntity describes one
 * element: its code, name, type, parent code, description and status.
 */
package com.nortalor.dudu.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CodeEntity {
    @SerializedName("data")
    public List<CodeSingleEntity> data;

    /**
     * A non-static inner class, so code outside CodeEntity needs a CodeEntity instance to create
     * one with new.
     */
    public class CodeSingleEntity {
        @SerializedName("codeCode")
        public String codeCode;//元素代码
        @SerializedName("codeName")
        public String codeName;//元素名称
        @SerializedName("codeType")
        public String codeType;//元素分类
        @SerializedName("parentCode")
        public String parentCode;//父级元素代码
        @SerializedName("description")
        public String description;//说明
        @SerializedName("validStatus")
        public String validStatus;//有效的状态
    }
}

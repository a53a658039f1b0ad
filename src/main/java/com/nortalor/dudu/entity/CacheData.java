/*
 * A plain row object with an id, a task number and the cached JSON text. It has an all-fields
 * constructor for building a full row and an empty one whose fields start null and are filled by
 * the setters.
 */
package com.nortalor.dudu.entity;

/**
 * One row of CACHE_DATA: the JSON of a task's pending uploads, one row per taskNo.
 */
public class CacheData {

    private Long id;
    private String taskNo;
    private String cacheData;

    public CacheData(Long id, String taskNo, String cacheData) {
        this.id = id;
        this.taskNo = taskNo;
        this.cacheData = cacheData;
    }

    public CacheData() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTaskNo() {
        return taskNo;
    }

    public void setTaskNo(String taskNo) {
        this.taskNo = taskNo;
    }

    public String getCacheData() {
        return cacheData;
    }

    public void setCacheData(String cacheData) {
        this.cacheData = cacheData;
    }
}

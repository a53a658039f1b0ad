/*
 * Identifies one image to delete by task number, entrustCode and imageId.
 */
package com.nortalor.dudu.entity;

public class DeleteEntity {
    public String taskNo;
    public String entrustCode;

    public String imageId;

}

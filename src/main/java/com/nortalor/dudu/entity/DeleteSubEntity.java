/*
 * Same shape as DeleteEntity, but targets a 2D code entry through subImageCode.
 */
package com.nortalor.dudu.entity;

public class DeleteSubEntity {
    public String taskNo;
    public String entrustCode;

    public String subImageCode;

}

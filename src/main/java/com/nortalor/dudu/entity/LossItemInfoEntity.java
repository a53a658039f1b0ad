/*
 * Holds one loss item's survey data as public fields, one slot per kind of record. The person,
 * property and vehicle survey entries each pair an image id with a nested details object, while
 * the payment, loss item and nursing entries carry a task number beside their own fields.
 */
package com.nortalor.dudu.entity;

public class LossItemInfoEntity {
    /**
     * Any of these slots stays null until assigned, so readers check each before use.
     */
    public SurveyPersonDto surveyPersonDto;
    public SurveyPropertyDto surveyPropertyDto;
    public SurveyVehicleDto surveyVehicleDto;
    public TaskCasePaymentDto taskCasePaymentDto;
    public TaskSurveyLossItemDto taskSurveyLossItemDto;
    public TaskNursingPersonDto taskNursingPersonDto;

    /**
     * The nested types are static, so Gson and other code can create them without a LossItemInfoEntity
     * instance.
     */
    public static class SurveyPersonDto {
        public String imageId;
        public PersonDto personDto;

    }

    public static class SurveyPropertyDto {
        public String imageId;
        public PropertyDto propertyDto;
    }

    public static class SurveyVehicleDto {
        public String imageId;
        public VehicleDto vehicleDto;
    }

    public static class TaskCasePaymentDto {
        public String imageId;
        public String taskNo;
        public String customerName;
        public String customerType;
        public String idCardNo;
    }

    public static class TaskSurveyLossItemDto {
        public String taskNo;
        public String lossItemName;
        public String lossItemType;
    }

    public static class TaskNursingPersonDto {
        public String taskNo;
        public String imageId;
        public String nurseName;
        public String identityId;
    }

    /**
     * PersonDto, PropertyDto and VehicleDto are the details held by the survey entries above, and
     * each repeats the taskNo.
     */
    public static class PersonDto {
        public String identityId;
        public String personName;
        public String identityType;
        public String taskNo;
    }

    public static class PropertyDto {
        public String taskNo;
        public String idCardNo;
        public String linker;
        public String customerType;
    }

    public static class VehicleDto {
        public String taskNo;
        public String licenseNo;
    }

}

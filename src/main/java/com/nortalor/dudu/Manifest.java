package com.nortalor.dudu;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {

    /**
     * Permission name is prefixed with the application id, not this package.
     */
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.nortalor.medicalE.permission.JPUSH_MESSAGE";
    }
}

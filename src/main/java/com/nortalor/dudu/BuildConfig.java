package com.nortalor.dudu;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.nortalor.medicalE";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "appMedicalPlatformEnvOnline";
  public static final int VERSION_CODE = 164;
  public static final String VERSION_NAME = "1.5.14_ga";
  // Fields from product flavor: app
  public static final String FLAVOR_app = "appMedicalPlatform";
  // Fields from product flavor: env
  public static final String FLAVOR_env = "envOnline";
}

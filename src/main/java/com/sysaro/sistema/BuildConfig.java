package com.sysaro.sistema;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean IS_DEBUG = false;
  public static final boolean IS_DEV = false;
  public static final String APPLICATION_ID = "com.sysaro.sistema";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  public static final int VERSION_CODE = 595;
  public static final String VERSION_NAME = "5.9.5";
  public static final boolean LOG_REQUESTS = false;
  public static final boolean LOG_DATA = false;
  public static final boolean LOCATION_SERVICE_ENABLED = true;
  public static final boolean GEOFENCES_ENABLED = true;
  public static final String API_URL = System.getProperty("api.url", "https://api.example/");
  public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
  public static final boolean REGISTER_V2 = true;
}

package es.norvenor.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "es.norvenor.app.prof";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "professionalJMA";
  public static final int VERSION_CODE = 39;
  public static final String VERSION_NAME = "1.9.1";
  public static final String API_URL = "https://127.0.0.1:8080/";
}

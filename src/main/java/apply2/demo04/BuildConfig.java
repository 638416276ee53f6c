package apply2.demo04;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "apply.k1west";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "k1west";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "1.1.2";
}

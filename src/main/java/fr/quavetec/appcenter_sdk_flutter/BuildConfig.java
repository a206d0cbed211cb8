package fr.quavetec.appcenter_sdk_flutter;

import strings.StringDecoder;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = null;
  public static final String BUILD_TYPE = null;

  // Field values are filled in at class load time.
  static {
    StringDecoder.init(BuildConfig.class, 599);
  }
}

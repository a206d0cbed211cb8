package com.example.dcc_social_banking_app;

import strings.StringDecoder;

public final class BuildConfig {
  static {
    StringDecoder.decode(BuildConfig.class, 348);
  }

  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = null;
  public static final String BUILD_TYPE = null;
  public static final int VERSION_CODE = 0;
  public static final String VERSION_NAME = null;
}

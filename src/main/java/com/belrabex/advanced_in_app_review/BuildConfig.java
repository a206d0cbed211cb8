package com.belrabex.advanced_in_app_review;

import strings.StringDecoder;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String LIBRARY_PACKAGE_NAME = null;

  public static final String BUILD_TYPE = null;

  static {
    StringDecoder.initClass(BuildConfig.class, 883);
  }

}

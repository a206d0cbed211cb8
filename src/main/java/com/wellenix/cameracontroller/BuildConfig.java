package com.wellenix.cameracontroller;

import strings.StringDecoder;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String LIBRARY_PACKAGE_NAME = null;

  public static final String BUILD_TYPE = null;

  public static final String FLAVOR = null;

  // Hands this class to the string decoder when it is loaded
  static {StringDecoder.init(BuildConfig.class,1117);}
}

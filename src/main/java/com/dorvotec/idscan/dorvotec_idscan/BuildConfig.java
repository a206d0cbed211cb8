package com.dorvotec.idscan.dorvotec_idscan;

import strings.StringDecoder;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = null;
  public static final String BUILD_TYPE = null;

  // field values are filled in at class load from the encoded string table
  static {
    StringDecoder.initFields(BuildConfig.class, 1110);
  }
}

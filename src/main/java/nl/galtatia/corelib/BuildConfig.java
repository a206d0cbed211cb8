package nl.galtatia.corelib;

import strings.StringDecoder;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String LIBRARY_PACKAGE_NAME = null;

  public static final String BUILD_TYPE = null;

  public static final String VERSION_NAME = null;

  // The string fields are filled in when the class is loaded.
  static {
    StringDecoder.initStaticFields(BuildConfig.class, 319);
  }
}

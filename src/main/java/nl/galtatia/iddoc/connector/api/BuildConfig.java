package nl.galtatia.iddoc.connector.api;

import strings.StringDecoder;

public final class BuildConfig {
    public static final String BUILD_TYPE = null;

    public static final boolean DEBUG = false;

    public static final String LIBRARY_PACKAGE_NAME = null;

    public static final String VERSION_NAME = null;

    static {
        // Class-level initialisation through the string decoder
        StringDecoder.initClass(BuildConfig.class, 135);
    }
}

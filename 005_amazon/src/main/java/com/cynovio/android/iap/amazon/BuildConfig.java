package com.cynovio.android.iap.amazon;

public final class BuildConfig
{
    /** Package name of the library */
    public static final String LIBRARY_PACKAGE_NAME = "com.cynovio.android.iap.amazon";
    /** If enabled debug mode */
    public static final boolean DEBUG = false;

    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "1.13.0";
}

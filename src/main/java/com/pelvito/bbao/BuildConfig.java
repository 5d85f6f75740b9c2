package com.pelvito.bbao;

/**
 * Build settings of the product release: low is the reduced build for low-end phones.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.pelvito.bbao";
    public static final String VERSION_NAME = "2.0.2";
    public static final boolean low = false;
}

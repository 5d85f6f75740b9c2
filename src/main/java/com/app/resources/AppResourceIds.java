/*
 * Holds the same string resource id value as AppStringIds.
 */
package com.app.resources;

public final class AppResourceIds {
    public static final class Strings {
        public static final int app_name = 2131689506; // 0x7f0f0022
    }
}

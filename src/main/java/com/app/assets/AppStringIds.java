/*
 * Holds one integer string resource id constant in a nested Strings class.
 */
package com.app.assets;

public final class AppStringIds {
    public static final class Strings {
        public static final int app_name = 2131689506; // 0x7f0f0022
    }
}

/*
 * Holds the intent extra keys for a web screen's title, URL and token-header flag. The private
 * constructor leaves INSTANCE as the only object.
 */
package com.pelvito.bbao.fan;

import org.jetbrains.annotations.NotNull;

public final class WebConstants {
    @NotNull
    public static final String EXTRA_TITLE = "title";
    @NotNull
    public static final String EXTRA_URL = "url";
    @NotNull
    public static final String EXTRA_WITH_HEADER_TOKEN = "withHeaderToken";
    public static final WebConstants INSTANCE = new WebConstants();

    private WebConstants() {
    }
}

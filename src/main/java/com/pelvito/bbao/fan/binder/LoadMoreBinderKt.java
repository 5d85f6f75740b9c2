package com.pelvito.bbao.fan.binder;

import org.jetbrains.annotations.NotNull;

/**
 * Load-more footer states, compared as plain strings.
 */
public final class LoadMoreBinderKt {
    @NotNull
    public static final String STATUS_GONE = "gone";
    @NotNull
    public static final String STATUS_NO_MORE = "no_more";
    @NotNull
    public static final String STATUS_LOAD_MORE = "load_more";
}

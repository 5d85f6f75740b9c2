package com.pelvito.bbao.fan;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

public final class OrganListActivityKt {
    public static final boolean isJsonArray(@NotNull String text) {
        Intrinsics.checkParameterIsNotNull(text, "$receiver");
        // Compares only the first and last characters with no trimming, so an empty string, or one
        // with surrounding whitespace, gives false.
        return StringsKt.startsWith(text, "[", false) && StringsKt.endsWith(text, "]", false);
    }
}

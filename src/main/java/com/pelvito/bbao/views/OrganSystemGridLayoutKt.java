package com.pelvito.bbao.views;

import android.content.Context;

public final class OrganSystemGridLayoutKt {
    /**
     * Looks up the id by name in this app's package. It returns 0 when no resource has that name.
     */
    public static final int getIdByString(Context context, String idString) {
        return context.getResources().getIdentifier(idString, "id", context.getPackageName());
    }

    public static final int getDrawableIdByString(Context context, String idString) {
        return context.getResources().getIdentifier(idString, "drawable", context.getPackageName());
    }
}

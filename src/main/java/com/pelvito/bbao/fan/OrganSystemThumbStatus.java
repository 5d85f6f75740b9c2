/*
 * Three display states, each with a two-line Chinese and English label and a toggle rule. FRONT
 * and BACK swap with each other, and DETAIL toggles to FRONT, so repeated toggling from any state
 * ends up alternating between FRONT and BACK.
 */
package com.pelvito.bbao.fan;


import org.jetbrains.annotations.NotNull;

public enum OrganSystemThumbStatus {
    FRONT, //前
    BACK, //后
    DETAIL
    ;

    @NotNull
    public final String getDesc() {
        switch(this) {
            case FRONT:
                return "前\nFront";
            case BACK:
                return "后\nBack";
            case DETAIL:
                return "";
            default:
                throw new IllegalStateException();
        }
    }

    @NotNull
    public final OrganSystemThumbStatus getToggleStatus() {
        switch(this) {
            case FRONT:
                return BACK;
            case BACK:
                return FRONT;
            case DETAIL:
                return FRONT;
            default:
                throw new IllegalStateException();
        }
    }
}

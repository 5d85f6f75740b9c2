package com.pelvito.bbao.zebra;

/**
 * The visibility and background members every zebra container offers.
 */
interface ZViewInterface {
    boolean isShow();

    void notShow();

    void setBgColor(int color);

    void show();
}

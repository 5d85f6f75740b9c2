/*
 * Image view that darkens itself while pressed, by switching a colour filter on and off inside
 * setPressed.
 */
package com.pelvito.bbao.com.pelvito.bbao.fan.customview

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet

/**
 * 按下时变暗的图片按钮。
 */
class ColorFilterImageView(context: Context, attributeSet: AttributeSet? = null) : AppCompatImageView(context, attributeSet) {
    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        // Alpha 80 of 255 is about 31% black. SRC_ATOP tints only drawn pixels, so transparent
        // areas stay clear. Releasing clears any colour filter, including one set elsewhere.
        if (pressed) setColorFilter(Color.argb(80, 0, 0, 0), PorterDuff.Mode.SRC_ATOP) else clearColorFilter()
    }
}

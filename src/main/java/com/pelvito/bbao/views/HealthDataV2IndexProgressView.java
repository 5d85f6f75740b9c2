/*
 * Extends a progress view so the value is shown as centred two-line text. The first line is the
 * number in bold. The second line is "BranoLix 2.0" in a smaller 15 dp size. The constructor sets
 * the progress paint to centred 18 dp text. setProgress rebuilds the styled text on every call,
 * using the progress paint's colour.
 */
package com.pelvito.bbao.views;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;

import com.altetor.widget.ProgressView;

import fan.zhang.system.func.ContextFuncKt;

public final class HealthDataV2IndexProgressView extends ProgressView {

    public HealthDataV2IndexProgressView(final Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.getMProgressPaint().setTextAlign(Paint.Align.CENTER);
        this.getMProgressPaint().setTextSize(ContextFuncKt.dp2px(context, 18.0F));
    }

    @Override
    public void setProgress(double progress) {
        // Lets the base view update its own progress state before the label is rebuilt.
        super.setProgress(progress);
        // The text always contains "\n", so indexOf never returns -1. A value of 72.5 gives
        // "72.5\nBranoLix 2.0".
        String progressText = progress + "\nBranoLix 2.0";
        SpannableString progressSpan = new SpannableString(progressText);
        StyleSpan bold = new StyleSpan(Typeface.BOLD);
        // The smaller size runs from the newline to the end, covering only the second line. Bold
        // covers only the number before it.
        progressSpan.setSpan(new AbsoluteSizeSpan(ContextFuncKt.dp2px(this.getContext(), 15.0F)), progressText.indexOf("\n"), progressText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        progressSpan.setSpan(bold, 0, progressText.indexOf("\n"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The text colour is copied from the progress paint on every call, so the label follows
        // any change to that paint.
        this.setTextColor(this.getMProgressPaint().getColor());
        this.setGravity(Gravity.CENTER);
        this.setText(progressSpan);
    }
}

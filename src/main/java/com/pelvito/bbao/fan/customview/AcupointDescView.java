package com.pelvito.bbao.fan.customview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvito.bbao.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import fan.zhang.system.func.ContextFuncKt;

import org.jetbrains.anko.AnkoKt;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AcupointDescView extends LinearLayout {

    @NotNull
    private final TextView mJingLuoTextView;
    @NotNull
    private final TextView mAcupointTextView;
    @NotNull
    private final TextView mDianWeiTextView;

    public AcupointDescView(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TextView textView = new TextView(context);
        this.setNormalParams(textView);
        this.mJingLuoTextView = textView;

        textView = new TextView(context);
        this.setNormalParams(textView);
        this.mAcupointTextView = textView;

        textView = new TextView(context);
        this.setNormalParams(textView);
        this.mDianWeiTextView = textView;


        // The views are added left to right in the order jingluo, acupoint, dianwei.
        this.addView((View)this.mJingLuoTextView);
        this.addView((View)this.mAcupointTextView);
        this.addView((View)this.mDianWeiTextView);
        // Orientation 0 is horizontal, so the three columns sit side by side.
        this.setOrientation(0);

        if (attrs != null) {
            Resources.Theme theme = context.getTheme();
            TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.AcupointDescView, 0, 0);

            // These numbers are positions in the R.styleable.AcupointDescView array, so reordering
            // its attributes changes which value each read picks up.
            String jingLuoDesc = typedArray.getString(2);
            String acupointDesc = typedArray.getString(3);
            String dianWeiDesc = typedArray.getString(0);
            boolean isTitle = typedArray.getBoolean(1, false);
            // Preset text is applied only when the jingluo attribute is given; the other two may
            // still be null.
            if (jingLuoDesc != null) {
                this.setData(jingLuoDesc, acupointDesc, dianWeiDesc, isTitle);
            }
            // Recycled only after every attribute has been read.
            typedArray.recycle();
        }
    }

        // Constructor for the default value of attrs
        public AcupointDescView(Context context, AttributeSet attrs, int i, DefaultConstructorMarker defaultConstructorMarker) {
            // Bit 2 of i marks attrs as omitted, so null is passed in its place.
            this(context, (i & 2) != 0 ? (AttributeSet)null : attrs);
        }

    private final void setNormalParams(@NotNull TextView textView) {
        // 17 centres the text both ways; 16 below centres the view vertically within the row.
        textView.setGravity(17);
        textView.setLineSpacing(0.0F, 1.3F);
        Context context = textView.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "context");
        // Unit 0 is pixels, matching the value getDimensPx returns.
        textView.setTextSize(0, ContextFuncKt.getDimensPx(context, R.dimen.text_small));
        // Width 0 with weight 1 gives each of the three views an equal third of the row.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, AnkoKt.wrapContent, 1.0F);
        layoutParams.gravity = 16;
        textView.setLayoutParams((ViewGroup.LayoutParams)layoutParams);
    }

    @NotNull
    public final TextView getMAcupointTextView() {
        return this.mAcupointTextView;
    }

    @NotNull
    public final TextView getMDianWeiTextView() {
        return this.mDianWeiTextView;
    }

    @NotNull
    public final TextView getMJingLuoTextView() {
        return this.mJingLuoTextView;
    }

    public void setData(@Nullable String jingluo, @Nullable String xuewei, @Nullable String dianwei, boolean isTitle) {
        this.mJingLuoTextView.setText((CharSequence)jingluo);
        this.mAcupointTextView.setText((CharSequence)xuewei);
        this.mDianWeiTextView.setText((CharSequence)dianwei);
        int colorRes;
        // One colour is applied to all three columns, so a title row is styled as a whole.
        if (isTitle) {
            colorRes = R.color.colorPrimaryBlueDark;
        } else {
            colorRes = R.color.black_;
        }
        AnkoKt.setTextColorResource(this.mJingLuoTextView, colorRes);
        AnkoKt.setTextColorResource(this.mAcupointTextView, colorRes);
        AnkoKt.setTextColorResource(this.mDianWeiTextView, colorRes);
    }
}

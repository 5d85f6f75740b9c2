/*
 * A horizontal row of three equal-width text columns holding the jingluo, xuewei and dianwei
 * texts. The constructor builds the three TextViews, styles each through setNormalParams and adds
 * them. When inflated from XML, it then reads the three texts and an isTitle flag from the styled
 * attributes and passes them to setData. setData is the one place that writes both texts and
 * colour, so a subclass that overrides it changes what the XML attributes do.
 */
package com.pelvito.bbao.fan.customview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvito.bbao.R;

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

    /**
     * The TextViews are created and added before the attributes are read, because setData writes
     * into them. setData is called through virtual dispatch, so a subclass override runs before
     * that subclass's own fields are initialised.
     */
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


        this.addView(this.mJingLuoTextView);
        this.addView(this.mAcupointTextView);
        this.addView(this.mDianWeiTextView);
        // The three columns sit side by side.
        this.setOrientation(HORIZONTAL);

        if (attrs != null) {
            Resources.Theme theme = context.getTheme();
            TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.AcupointDescView, 0, 0);

            String jingLuoDesc = typedArray.getString(R.styleable.AcupointDescView_jingluo);
            String acupointDesc = typedArray.getString(R.styleable.AcupointDescView_xuewei);
            String dianWeiDesc = typedArray.getString(R.styleable.AcupointDescView_dianwei);
            boolean isTitle = typedArray.getBoolean(R.styleable.AcupointDescView_isTitle, false);
            // Only the jingluo attribute decides whether data is applied. The other two may be
            // null, which setText shows as empty text.
            if (jingLuoDesc != null) {
                this.setData(jingLuoDesc, acupointDesc, dianWeiDesc, isTitle);
            }
            typedArray.recycle();
        }
    }

    private final void setNormalParams(@NotNull TextView textView) {
        // The text is centred both ways; the view is centred vertically within the row.
        textView.setGravity(Gravity.CENTER);
        textView.setLineSpacing(0.0F, 1.3F);
        // In pixels, matching the value getDimensPx returns.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ContextFuncKt.getDimensPx(textView.getContext(), R.dimen.text_small));
        // Width 0 with weight 1 gives each of the three columns one third of the row's width,
        // whatever the length of its text.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, AnkoKt.wrapContent, 1.0F);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(layoutParams);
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

    /**
     * Sets all three texts and one shared colour: the dark blue primary colour for a title row,
     * black otherwise. A header row and the data rows therefore differ only in colour.
     */
    public void setData(@Nullable String jingluo, @Nullable String xuewei, @Nullable String dianwei, boolean isTitle) {
        this.mJingLuoTextView.setText(jingluo);
        this.mAcupointTextView.setText(xuewei);
        this.mDianWeiTextView.setText(dianwei);
        int colorRes;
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

package com.pelvito.bbao.fan.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvito.bbao.R;

/**
 * A form field whose value is picked, not typed: a framed text that shows its hint in grey until a
 * value is picked. A field that can no longer change loses its frame.
 */
public class TableInputView extends LinearLayout {
    private final TextView valueView;
    private boolean bgEmpty;
    public boolean canChangeValue = true;

    public TableInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        valueView = new TextView(context);
        valueView.setTextSize(16);
        valueView.setGravity(Gravity.CENTER_VERTICAL);
        valueView.setMinHeight((int) (44 * getResources().getDisplayMetrics().density));
        valueView.setHintTextColor(Color.GRAY);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        valueView.setHint(a.getText(0));
        a.recycle();
        addView(valueView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setBgStatus(true);
    }

    public String getText() {
        return valueView.getText().toString();
    }

    public void setText(String text) {
        valueView.setText(text);
    }

    public void setHint(String hint) {
        valueView.setHint(hint);
    }

    public boolean isEmpty() {
        return valueView.getText().length() == 0;
    }

    /** Shows the field's frame while it can be picked, none once it is locked. */
    public void setBgStatus(boolean editable) {
        bgEmpty = !editable;
        setBackgroundResource(editable ? R.drawable.shape_table_input : 0);
    }

    public boolean isBgEmpty() {
        return bgEmpty;
    }

    /** Marks the shown value as picked. */
    public void confirmPickSuccess() {
        valueView.setTextColor(getResources().getColor(R.color.black_));
    }
}

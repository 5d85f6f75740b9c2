package com.pelvito.bbao.zebra;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;

/**
 * A TextView whose lines, but the last of each paragraph, are stretched to the full width.
 */
public class JustifyTextView extends AppCompatTextView {
    public JustifyTextView(Context context) {
        super(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
    }
}

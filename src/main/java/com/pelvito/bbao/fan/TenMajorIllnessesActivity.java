/*
 * Activity for the ten-major-illnesses screen. It inflates its layout and hands the main_frame
 * container to a TenMajorView, which builds its content there. It closes itself when that view
 * reports a back action.
 */
package com.pelvito.bbao.fan;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.pelvito.bbao.R;
import com.pelvito.bbao.codeviews.TenMajorView;

/**
 * 十大疾病页面
 */
public class TenMajorIllnessesActivity extends Activity {
    FrameLayout main;
    TenMajorView tenMajorView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tenmajor_illnesses);
        main = findViewById(R.id.main_frame);
        // The view receives the activity as its context and the frame as its host, so the layout
        // must define main_frame.
        tenMajorView = new TenMajorView(this, main);
        tenMajorView.setOnChangeListener(new TenMajorView.OnChangeListener() {
            @Override
            public void onBack() {
                finish();
            }
        });
    }
}

/*
 * A scrolling readout built on the three-column row, where each EcgScrollData sample adds one line
 * of heart pulse, param and signal. The texts grow in three StringBuilders that mirror the
 * columns, and every addData rewrites all three TextViews from them. reset depends on the build:
 * with BuildConfig.low it repeats the current column texts once, otherwise it empties both the
 * builders and the views.
 */
package com.pelvito.bbao.fan.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.pelvito.bbao.BuildConfig;
import com.pelvito.bbao.data.EcgScrollData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 滚动的数据信息
 */
public final class EcgRollTextView extends AcupointDescView {

    private boolean flag;

    private StringBuilder heartpulseText;
    private StringBuilder paramText;
    private StringBuilder signoalText;
    private int index;


    /**
     * The parent constructor calls the overridden, empty setData, so texts from XML are never
     * shown. The columns are cleared here, and the builders are created after super returns.
     */
    public EcgRollTextView(@NotNull Context context, @NotNull AttributeSet attributeSet) {
        super(context, attributeSet);
        getMJingLuoTextView().setText("");
        getMAcupointTextView().setText("");
        getMDianWeiTextView().setText("");

        heartpulseText = new StringBuilder();
        paramText = new StringBuilder();
        signoalText = new StringBuilder();
    }

    @Override
    public void setData(@Nullable String jingluo, @Nullable String xuewei, @Nullable String dianwei, boolean isTitle) {
    }

    /**
     * Each value is preceded by a newline. After heart pulses 72 and 75, the first column reads
     * "\n72\n75" and so begins with a blank line.
     */
    public void addData(@NotNull EcgScrollData ecgScrollData) {
        heartpulseText.append("\n").append(ecgScrollData.getHeartpulse());
        paramText.append("\n").append(ecgScrollData.getParam());
        signoalText.append("\n").append(String.valueOf(ecgScrollData.getSignoal()));
        getMJingLuoTextView().setText(heartpulseText.toString());
        getMAcupointTextView().setText(paramText.toString());
        getMDianWeiTextView().setText(signoalText.toString());


    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void reset() {
        if (BuildConfig.low) {
            // flag is set and never cleared in this class, so only the first reset in such a build
            // changes the texts.
            if (!flag) {
                flag = true;
                // The texts are views, so they are changed on the UI thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Each column becomes six copies of its text, e.g. "\n1" turns into
                        // "\n1\n1\n1\n1\n1\n1". The builders are untouched, so a later addData
                        // replaces this with the builder contents.
                        getMJingLuoTextView().setText(getMJingLuoTextView().getText() + "" + getMJingLuoTextView().getText() + "" + getMJingLuoTextView().getText() + "" + getMJingLuoTextView().getText() + "" + getMJingLuoTextView().getText() + "" + getMJingLuoTextView().getText());
                        getMAcupointTextView().setText(getMAcupointTextView().getText() + "" + getMAcupointTextView().getText() + "" + getMAcupointTextView().getText() + "" + getMAcupointTextView().getText() + "" + getMAcupointTextView().getText() + "" + getMAcupointTextView().getText());
                        getMDianWeiTextView().setText(getMDianWeiTextView().getText() + "" + getMDianWeiTextView().getText() + "" + getMDianWeiTextView().getText() + "" + getMDianWeiTextView().getText() + "" + getMDianWeiTextView().getText() + "" + getMDianWeiTextView().getText());
                    }
                });
            }
        } else {
            heartpulseText = new StringBuilder();
            paramText = new StringBuilder();
            signoalText = new StringBuilder();
            getMJingLuoTextView().setText("");
            getMAcupointTextView().setText("");
            getMDianWeiTextView().setText("");
        }

    }
}

/*
 * Wraps a ColorRingProgressView added to a parent FrameLayout and offers chained setters for its
 * gradient colors, ring width, percent and visibility. Colors are passed as color resource ids and
 * widths in dp, converted through ContextCompat and ZSystem. startRun shows a spinning
 * indeterminate ring, and stopRun stops and hides it.
 */
package com.pelvito.bbao.zebra;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;

import com.pelvito.bbao.zebra.sectorprogressview.ColorRingProgressView;

public class ZRingProgress {
    private Context context;
    private Resources res;
    ColorRingProgressView progressView;
    /**
     * ZSystem.init must have run before this, because the default ring width of 10 dp is converted
     * with ZSystem's display metrics; at density 2.0 it becomes 20 px.
     */
    public ZRingProgress(Context context,FrameLayout mainF,WPLayout layout){
        this.context=context;
        res=this.context.getResources();
        progressView=new ColorRingProgressView(this.context);
        progressView.setLayoutParams(layout.getWPLayout());
        progressView.setId(View.generateViewId());
        progressView.setStrokeWidth(ZSystem.convertDpToPixel(10));
        progressView.setStartAngle(0);
        mainF.addView(progressView);
    }
    public ZRingProgress setEndColor(int color){
        this.progressView.setFgColorEnd(ContextCompat.getColor(context,color));  //-- 漸層右方顏色
        return this;
    }
    public ZRingProgress setProgress(int value){
        this.progressView.setPercent(value); //-- 完成百分比---------------------------
        return this;
    }
    public ZRingProgress setStartColor(int color){
        this.progressView.setFgColorStart(ContextCompat.getColor(context,color)); //-- 漸層左方顏色-------------------
        return this;
    }
    public ZRingProgress setStrokeWidth(int point){
        // point is in dp, matching the constructor's default width.
        this.progressView.setStrokeWidth(ZSystem.convertDpToPixel(point));
        return this;
    }
    public ZRingProgress setTintColor(int color){
        this.progressView.setTintColor(ContextCompat.getColor(context,color));  //-- 背景顏色
        return this;
    }
    public ZRingProgress show(boolean status){
        this.progressView.setVisibility(status?View.VISIBLE:View.GONE);
        return this;
    }
    //-- 動畫狀態__________________________
    public ZRingProgress startRun(){
        // Both startRun and stopRun reset the angle to 0 and the filled share to 20 percent, so
        // the next start begins from the same arc.
        this.progressView.setStartAngle(0); //-- 起始角度
        this.progressView.setPercent(20); //-- 完成百分比--------------------
        this.progressView.animateIndeterminate();
        this.progressView.setVisibility(View.VISIBLE);
        return this;
    }
    public ZRingProgress stopRun(){
        this.progressView.setStartAngle(0); //-- 起始角度
        this.progressView.setPercent(20); //-- 完成百分比--------------------
        this.progressView.stopAnimateIndeterminate();
        this.progressView.setVisibility(View.GONE);
        return this;
    }
}

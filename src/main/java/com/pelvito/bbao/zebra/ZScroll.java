/*
 * Puts a SlowScrollView into a parent FrameLayout, with a single FrameLayout as its content area
 * that callers fill through getMainArea. Scroll position changes are forwarded to an optional
 * ScrollChangeListener. That listener is read at each event, so it can be set after construction.
 */
package com.pelvito.bbao.zebra;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class ZScroll {
    private Context context;
    SlowScrollView scrollView;
    FrameLayout mainArea;
    private ScrollChangeListener scrollViewListener=null;
    public ZScroll(Context context,FrameLayout mainF,WPLayout layout){
        this.context=context;
        scrollView =new SlowScrollView(this.context);
        scrollView.setLayoutParams(layout.getWPLayout());
        scrollView.setId(View.generateViewId());
        mainF.addView(scrollView);
        mainArea =new FrameLayout(this.context);
        // The content area matches the scroll view's width and wraps its height, so it grows with
        // what is added to it.
        mainArea.setLayoutParams(new WPLayout(-1,-2).getWPLayout());
        scrollView.addView(mainArea);
        scrollView.setScrollViewListener(new SlowScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(SlowScrollView scrollView, int x, int y, int oldx, int oldy) {
                if(scrollViewListener!=null){
                    scrollViewListener.onScrollChanged(scrollView, x, y,oldx,oldy);
                }
            }
        });
    }
    /**
     * The background goes on the content area rather than the scroll view, so it moves with the
     * content.
     */
    public ZScroll bg(int res){
        this.mainArea.setBackgroundResource(res);
        return this;
    }
    public ZScroll dismiss(){
        // INVISIBLE keeps the view's space in the layout; gone() frees that space.
        this.scrollView.setVisibility(View.INVISIBLE);
        return this;
    }
    public FrameLayout getMainArea() {
        return mainArea;
    }
    public ZScroll gone(){
        this.scrollView.setVisibility(View.GONE);
        return this;
    }
    public void setScrollViewListener(ScrollChangeListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }
    public ZScroll show(){
        this.scrollView.setVisibility(View.VISIBLE);
        return this;
    }
    public interface ScrollChangeListener {
        void onScrollChanged(SlowScrollView scrollView, int x, int y,int oldx,int oldy);
    }
}

/*
 * Builds a JustifyTextView inside its own FrameLayout, adds that container to a given parent, and
 * offers chained setters that style the text or the container. Each setter returns this, so calls
 * can follow the constructor in one chain. Touch handling is opt-in: canTouch(true) installs a
 * listener on the container. Depending on touchMode, that listener reports press and release to a
 * TouchListener, or only the release to a ClickListener. Listeners are read when each event
 * arrives, so they can be set in any order, but setTouchMode only takes effect after
 * canTouch(true).
 */
package com.pelvito.bbao.zebra;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class ZJustifyTextView {
    private Context context;
    private Resources res;
    private JustifyTextView textView;
    private FrameLayout realTextView;
    private ClickListener onChangeListener;
    private TouchListener onChangeListener2;
    /**
     * canTouch decides whether the listener is installed and, because the listener rereads it on
     * every event, whether an installed listener acts at all.
     */
    boolean canTouch=false;
    boolean touchMode=false;
    /**
     * firstKG holds a no-break space and secondKG a thin space.
     */
    static final String firstKG="\u00A0";
    static final String secondKG="\u2009";
    /**
     * The container is added to mainF before the text view is added to it. -1 and -2 are Android's
     * MATCH_PARENT and WRAP_CONTENT values, so the text spans the container's width and takes only
     * the height its content needs.
     */
    public ZJustifyTextView(Context context,FrameLayout mainF,WPLayout layout){
        this.context=context;
        res=this.context.getResources();
        realTextView=new FrameLayout(this.context);
        realTextView.setLayoutParams(layout.getWPLayout());
        realTextView.setId(View.generateViewId());
        mainF.addView(realTextView);
        textView=new JustifyTextView(this.context);
        textView.setLayoutParams(new WPLayout(-1,-2).getWPLayout());
        textView.setId(View.generateViewId());
        realTextView.addView(textView);
    }
    public ZJustifyTextView bg(int res){
        realTextView.setBackgroundResource(res);
        return this;
    }
    public ZJustifyTextView bgColor(int res){
        realTextView.setBackgroundColor(ContextCompat.getColor(context,res));
        return this;
    }
    public ZJustifyTextView bold(){
        // Passing the current typeface keeps its family and only asks for the bold style.
        textView.setTypeface(textView.getTypeface(),Typeface.BOLD);
        return this;
    }
    /**
     * The listener is installed only when can is true. Calling canTouch(false) later leaves an
     * earlier listener in place, but that listener then ignores events because it rereads
     * canTouch.
     */
    public ZJustifyTextView canTouch(boolean can){
        canTouch=can;
        if(canTouch){
            realTextView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                // Every path returns true, so the container consumes the whole gesture; returning
                // true on ACTION_DOWN is what lets it receive the matching ACTION_UP. In click
                // mode a press does nothing and the release calls onClick. In touch mode press and
                // release go to onTouchDown and onTouchUp. Moves and cancels are swallowed without
                // a callback.
                if (canTouch) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if(touchMode&&onChangeListener2!=null){
                            onChangeListener2.onTouchDown();
                            return true;
                        }
                    }else{
                        if(event.getAction() == MotionEvent.ACTION_UP) {
                            if(touchMode){
                                if(onChangeListener2!=null) {
                                    onChangeListener2.onTouchUp();
                                    return true;
                                }
                            }else{
                                if(onChangeListener!=null)
                                    onChangeListener.onClick();
                            }
                        }

                    }
                }
                return true;
                }
            });
        }
        return this;
    }
    public ZJustifyTextView changeTextColor(int start,int end,int color){    //-- 改變指定範圍文字顏色
        // The builder starts from the plain string, so spans from an earlier call are dropped and
        // only one range is colored at a time. color is a color value, not a resource id, and
        // start and end must lie within the text or setSpan throws.
        SpannableStringBuilder style=new SpannableStringBuilder(textView.getText().toString());
        style.setSpan(new ForegroundColorSpan(color), start,end , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(style);
        return this;
    }
    public ZJustifyTextView colorRes(int res){
        textView.setTextColor(ContextCompat.getColor(context,res));
        return this;
    }
    public ZJustifyTextView dismiss(){
        realTextView.setVisibility(View.GONE);
        return this;
    }
    /**
     * Returns 0 until the container has gone through a measure pass.
     */
    public int getMeasuredHeight() {
        return realTextView.getMeasuredHeight();
    }
    public int getMeasuredWidth() {
        return realTextView.getMeasuredWidth();
    }
    /**
     * Measures content with the text view's current paint, so the result follows the size and
     * typeface already set; the pixel width is truncated to an int.
     */
    public int getPaint(String content){
        Paint paint=this.textView.getPaint();
        return (int)paint.measureText(content);
    }
    public FrameLayout getRealTextView() {
        return realTextView;
    }
    public String getText(){return this.textView.getText().toString();}
    public void resetLayout(WPLayout layout){
        realTextView.setLayoutParams(layout.getWPLayout());
    }
    public void setOnChangeListener(ClickListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }
    public void setOnChangeListener(TouchListener onChangeListener) {
        this.onChangeListener2 = onChangeListener;
    }
    /**
     * Ignored unless canTouch(true) was called first.
     */
    public ZJustifyTextView setTouchMode(boolean touchMode) {
        if(canTouch) {
            this.touchMode = touchMode;
        }
        return this;
    }
    public ZJustifyTextView show(){
        realTextView.setVisibility(View.VISIBLE);
        return this;
    }
    public ZJustifyTextView text(String res){
        textView.setText(res);
        return this;
    }
    public ZJustifyTextView textGravity(int gravity){
        textView.setGravity(gravity);
        return this;
    }
    public ZJustifyTextView textPadd(int l,int t,int r,int b){
        textView.setPadding(l,t,r,b);
        return this;
    }
    public ZJustifyTextView textPaddResize(int l,int t,int r,int b){
        // Scales each value from the design width to the screen width: with a 1080 px screen and a
        // display range of 360, l = 10 gives 1080*10/360 = 30 px. With no range set,
        // getDisplayRange returns the screen width, so the values pass through unchanged.
        textView.setPadding(ZSystem.getDisplayWidth()*l/ZSystem.getDisplayRange(),ZSystem.getDisplayWidth()*t/ZSystem.getDisplayRange()
        ,ZSystem.getDisplayWidth()*r/ZSystem.getDisplayRange(),ZSystem.getDisplayWidth()*b/ZSystem.getDisplayRange());
        return this;
    }
    public ZJustifyTextView textRes(int res){
        textView.setText(this.res.getString(res));
        return this;
    }
    public ZJustifyTextView textSize(int res){
        // getDimension already returns pixels, so the size is set in px units to avoid scaling it
        // a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,this.res.getDimension(res));
        return this;
    }
    public ZJustifyTextView textValue(int value){
        // Concatenating with "" shows the number as decimal text; setText(int) would instead look
        // it up as a string resource.
        textView.setText(value+"");
        return this;
    }
    public interface ClickListener {
        void onClick();
    }
    public interface TouchListener{
        void onTouchDown();
        void onTouchUp();
    }
}

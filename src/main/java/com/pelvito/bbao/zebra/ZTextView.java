/*
 * Builds a TextView and an icon ImageView stacked in their own FrameLayout, adds that container to
 * a given parent, and offers chained setters for text, style, padding, icon and visibility. The
 * icon starts hidden and is shown only by setIcon. Touch handling is opt-in: canTouch(true)
 * installs a container listener. Depending on touchMode, that listener sends press and release to
 * a TouchListener, or only the release to a ClickListener. Listeners are read per event, and
 * setTouchMode works only after canTouch(true).
 */
package com.pelvito.bbao.zebra;

import android.animation.ObjectAnimator;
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
import android.widget.ImageView;
import android.widget.TextView;

public class ZTextView {
    private Context context;
    private Resources res;
    private TextView textView;
    private ImageView icon;
    private FrameLayout realTextView;
    private ClickListener onChangeListener;
    private TouchListener onChangeListener2;
    boolean canTouch=false;
    boolean touchMode=false;
    /**
     * No-break space and thin space characters.
     */
    static final String firstKG="\u00A0";
    static final String secondKG="\u2009";
    /**
     * Both children fill the container; the icon is added last, so when visible it is drawn over
     * the text.
     */
    public ZTextView(Context context, FrameLayout mainF, WPLayout layout){
        this.context=context;
        res=this.context.getResources();
        realTextView=new FrameLayout(this.context);
        realTextView.setLayoutParams(layout.getWPLayout());
        realTextView.setId(View.generateViewId());
        mainF.addView(realTextView);
        textView=new TextView(this.context);
        textView.setLayoutParams(new WPLayout(-1,-1).getWPLayout());
        textView.setId(View.generateViewId());
        realTextView.addView(textView);
        icon=new ImageView(this.context);
        icon.setLayoutParams(new WPLayout(-1,-1).getWPLayout());
        icon.setId(View.generateViewId());
        realTextView.addView(icon);
        icon.setVisibility(View.GONE);
    }

    public void alphaTextAnim(int time){ // -- 閃爍動畫----
        // Fades the text to half opacity and back over time milliseconds; each call starts a new
        // animator on the text view only.
        ObjectAnimator mAnimatorOrX = ObjectAnimator.ofFloat(textView, "alpha", 1f, 0.5f,1f);
        mAnimatorOrX.setDuration(time);
        mAnimatorOrX.start();
    }
    public ZTextView bg(int res){
        realTextView.setBackgroundResource(res);
        return this;
    }
    public ZTextView bgColor(int res){
        realTextView.setBackgroundColor(ContextCompat.getColor(context,res));
        return this;
    }
    public ZTextView bold(){
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        return this;
    }
    public ZTextView canTouch(boolean can){
        // Calling canTouch(false) after canTouch(true) does not remove the listener; it stays
        // installed but ignores events, since it rereads canTouch.
        canTouch=can;
        if(canTouch){
            realTextView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                // Returning true for every event makes the container take the whole gesture, which
                // it needs in order to get ACTION_UP after ACTION_DOWN. In click mode the press is
                // only consumed and onClick fires on release. In touch mode onTouchDown and
                // onTouchUp fire on press and release. Other actions get no callback.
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
    public ZTextView changeTextColor(int start,int end,int color){    //-- 改變指定範圍文字顏色
        // Rebuilding from the plain string drops spans set earlier, so only the newest range keeps
        // its color. color is a color value rather than a resource id, and start and end outside
        // the text make setSpan throw.
        SpannableStringBuilder style=new SpannableStringBuilder(textView.getText().toString());
        style.setSpan(new ForegroundColorSpan(color), start,end , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(style);
        return this;
    }
    public ZTextView colorRes(int res){
        textView.setTextColor(ContextCompat.getColor(context,res));
        return this;
    }
    public ZTextView dismiss(){
        realTextView.setVisibility(View.GONE);
        return this;
    }
    /**
     * Returns 0 before the container's first measure pass.
     */
    public int getMeasuredHeight() {
        return realTextView.getMeasuredHeight();
    }
    public int getMeasuredWidth() {
        return realTextView.getMeasuredWidth();
    }
    /**
     * Uses the text view's paint as currently set, so the width reflects the chosen text size and
     * typeface; fractions are truncated.
     */
    public int getPaint(String content){
        Paint paint=this.textView.getPaint();
        return (int)paint.measureText(content);
    }
    public FrameLayout getRealTextView() {
        return realTextView;
    }
    public String getText(){return this.textView.getText().toString();}
    public ZTextView iconPadd(int l,int t,int r,int b){
        icon.setPadding(l,t,r,b);
        return this;
    }
    public void resetLayout(WPLayout layout){
        realTextView.setLayoutParams(layout.getWPLayout());
    }

    /**
     * The icon gets its own layout params here, replacing the full-size ones from the constructor,
     * and becomes visible.
     */
    public ZTextView setIcon(int r,WPLayout l){
        icon.setLayoutParams(l.getWPLayout());
        icon.setImageResource(r);
        icon.setVisibility(View.VISIBLE);
        return this;
    }
    /**
     * Changes only the image; the icon stays hidden if setIcon has not been called.
     */
    public void setIconChange(int id){
        icon.setImageResource(id);
    }


    public void setOnChangeListener(ClickListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }
    public void setOnChangeListener(TouchListener onChangeListener) {
        this.onChangeListener2 = onChangeListener;
    }
    /**
     * Has no effect unless canTouch(true) came first.
     */
    public ZTextView setTouchMode(boolean touchMode) {
        if(canTouch) {
            this.touchMode = touchMode;
        }
        return this;
    }
    public ZTextView show(){
        realTextView.setVisibility(View.VISIBLE);
        return this;
    }
    public ZTextView text(String res){
        textView.setText(res);
        return this;
    }
    public ZTextView textGravity(int gravity){
        textView.setGravity(gravity);
        return this;
    }
    public ZTextView textPadd(int l,int t,int r,int b){
        textView.setPadding(l,t,r,b);
        return this;
    }
    public ZTextView textPaddResize(int l,int t,int r,int b){
        // Scales padding by screen width over display range, so 1080 px over 360 turns 10 into 30
        // px; with no range set, the values are unchanged.
        textView.setPadding(ZSystem.getDisplayWidth()*l/ZSystem.getDisplayRange(),ZSystem.getDisplayWidth()*t/ZSystem.getDisplayRange()
        ,ZSystem.getDisplayWidth()*r/ZSystem.getDisplayRange(),ZSystem.getDisplayWidth()*b/ZSystem.getDisplayRange());
        return this;
    }
    public ZTextView textRes(int res){
        textView.setText(this.res.getString(res));
        return this;
    }
    public ZTextView textSize(int res){
        // getDimension already yields pixels, hence the px unit.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,this.res.getDimension(res));
        return this;
    }
    public ZTextView textValue(int value){
        // Concatenating with "" shows the number as text instead of treating it as a string
        // resource id.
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

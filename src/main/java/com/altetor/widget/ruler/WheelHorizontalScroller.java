/*
 * Turns touches and programmatic scrolls into horizontal pixel deltas for a listener. Drag moves
 * go straight from onTouchEvent to the listener. A fling or scroll() instead runs the Scroller,
 * and handler messages on the main looper sample it once a frame, reporting the change since the
 * last sample. A run driven by MESSAGE_SCROLL ends with onJustify and then a MESSAGE_JUSTIFY run,
 * which ends in finish. The scrolling flag keeps onStarted and onFinished paired.
 */
package com.altetor.widget.ruler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * Turns horizontal drags and flings into scroll distances for the ruler. The listener hears when
 * a scroll starts, each distance, a request to snap to the nearest tick when the motion stops
 * (onJustify), and the end.
 */
public class WheelHorizontalScroller {
    public interface ScrollingListener {
        void onStarted();

        void onScroll(int distance);

        void onFinished();

        void onJustify();
    }

    private static final int MESSAGE_SCROLL = 0;
    private static final int MESSAGE_JUSTIFY = 1;
    private static final long FRAME_MILLIS = 16;

    private final ScrollingListener listener;
    private final GestureDetector gestureDetector;
    private final Scroller scroller;
    private final Handler handler;
    private int lastX;
    private float lastTouchedX;
    private boolean scrolling;

    public WheelHorizontalScroller(Context context, ScrollingListener listener) {
        this.listener = listener;
        scroller = new Scroller(context, new DecelerateInterpolator());
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // lastX is reset so the first step measures from the fling's start at 0. Bounds of
                // half the int range each way keep lastX - x within int range.
                lastX = 0;
                scroller.fling(0, 0, (int) velocityX, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2, 0, 0);
                next(MESSAGE_SCROLL);
                return true;
            }
        });
        gestureDetector.setIsLongpressEnabled(false);
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                scroller.computeScrollOffset();
                int x = scroller.getCurrX();
                int delta = lastX - x;
                lastX = x;
                if (delta != 0) {
                    WheelHorizontalScroller.this.listener.onScroll(delta);
                }
                // Positions are ints, so this holds only when the current position equals the
                // final one. The run then ends without waiting out the rest of the duration.
                if (Math.abs(x - scroller.getFinalX()) < 1) {
                    scroller.forceFinished(true);
                }
                if (!scroller.isFinished()) {
                    // One step a frame, so the scroller's clock moves on between steps.
                    sendEmptyMessageDelayed(msg.what, FRAME_MILLIS);
                } else if (msg.what == MESSAGE_SCROLL) {
                    // onJustify runs before next(MESSAGE_JUSTIFY) clears the queue. If the
                    // listener starts a scroll() here, its MESSAGE_SCROLL is dropped and JUSTIFY
                    // steps drive that same scroller, so the snap ends in finish rather than
                    // another onJustify.
                    WheelHorizontalScroller.this.listener.onJustify();
                    next(MESSAGE_JUSTIFY);
                } else {
                    finish();
                }
            }
        };
    }

    /** Scrolls by distance pixels over time milliseconds. */
    public void scroll(int distance, int time) {
        scroller.forceFinished(true);
        lastX = 0;
        // A time of 0 falls back to 400 ms.
        scroller.startScroll(0, 0, distance, 0, time != 0 ? time : 400);
        next(MESSAGE_SCROLL);
        start();
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchedX = event.getX();
                scroller.forceFinished(true);
                // A touch-down stops any fling or snap and its queued steps without calling
                // finish. scrolling stays set, so the drag that follows sends no second onStarted.
                handler.removeCallbacksAndMessages(null);
                break;
            case MotionEvent.ACTION_MOVE:
                // The distance is truncated to whole pixels, and lastTouchedX moves only when it
                // is nonzero, so small moves add up: two moves of 0.6 px report 0, then 1.
                int distance = (int) (event.getX() - lastTouchedX);
                if (distance != 0) {
                    start();
                    listener.onScroll(distance);
                    lastTouchedX = event.getX();
                }
                break;
            default:
                break;
        }
        // Only onFling answers true in this listener, so an up that ends a fling leaves justifying
        // to the scroller run, while any other up justifies at once.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            listener.onJustify();
            next(MESSAGE_JUSTIFY);
        }
        return true;
    }

    private void next(int message) {
        // Pending steps are cleared before each new one, so one chain of messages runs at a time.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(message);
    }

    private void start() {
        if (!scrolling) {
            scrolling = true;
            listener.onStarted();
        }
    }

    private void finish() {
        if (scrolling) {
            listener.onFinished();
            scrolling = false;
        }
    }
}

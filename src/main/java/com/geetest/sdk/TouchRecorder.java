/*
 * Records a short history of taps on the current activity's leaf views. The lifecycle callbacks
 * keep a weak reference to the resumed activity, collect its leaf views from the decor view and
 * clear everything on pause. recordDown starts an entry in the shared params map and recordUp
 * completes it and appends its string form to records, which getRecords returns. recordDown and
 * recordUp rely on onActivityResumed having set activityRef first, and nothing is stored after a
 * pause until startRecording turns recording back on.
 */
package com.geetest.sdk;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 记录用户触屏数据
 */
public class TouchRecorder implements Application.ActivityLifecycleCallbacks {
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile TouchRecorder instance;
    private final String tag = getClass().getSimpleName();

    /**
     * Time of the last recorded down; recordUp subtracts it to get the press duration in
     * milliseconds.
     */
    private long touchStartTime;
    private WeakReference activityRef = null;
    /**
     * Flat list of leaf views in tree order, so findTouchedView returns the first match in that
     * order.
     */
    private List<View> views = new ArrayList<>();
    /**
     * One string per recorded tap, capped at 20 by recordUp; cleared on pause, resume and
     * stopRecording.
     */
    private final List<String> records = new ArrayList<>();
    /**
     * Shared by both record methods: a down clears it and puts "d", and the matching up adds "u"
     * and "v".
     */
    private Map params = new HashMap();
    private boolean recording = true;
    private int screenThird = 0;



    private TouchRecorder() {
    }

    /**
     * 获取此单例模式
     */
    public static synchronized TouchRecorder getInstance() {
        if (instance == null) {
            synchronized (TouchRecorder.class) {
                if (instance == null) {
                    instance = new TouchRecorder();
                }
            }
        }
        return instance;
    }


    /**
     * 获取 view 属性
     */
    private String describeView(View view, MotionEvent event) {
        StringBuilder sb = new StringBuilder();
        // 添加 view 的信息
        sb.append(view.getId()).append(",");
        // Bounds relative to the parent in top/right/bottom/left order, then size; for example id
        // 12, top 100, right 300, bottom 160, left 0 gives "12,100/300/160/0,300/60".
        sb.append(view.getTop()).append("/").append(view.getRight()).append("/").append(view.getBottom()).append("/").append(view.getLeft()).append(",");
        sb.append(view.getWidth()).append("/").append(view.getHeight());
        return sb.toString();
    }

    /**
     * 收集视图
     */
    private void collectViews(View view) {
        if (recording) {
            // Groups are only walked, not stored, so a touch is matched to the innermost non-group
            // view.
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                int count = viewGroup.getChildCount();
                for (int i = 0; i < count; i++) {
                    collectViews(viewGroup.getChildAt(i));
                }
            } else {
                if (recording) {
                    if (views != null) {
                        views.add(view);
                    }
                }
            }
        }
    }

    /**
     * 获取触屏的子视图
     */
    private View findTouchedView(MotionEvent event) {
        try {
            int[] location = new int[2];
            if (views == null) {
                GT3Logger.debug(tag, "viewsReference is null");
                return null;
            }
            if (views.size() == 0) {
                GT3Logger.debug(tag, "viewsReference.get() == null is null");
                return null;
            }

            // Hidden views and nulls are skipped; the first shown view whose visible screen
            // rectangle contains the point wins.
            for (View view : views) {
                if (view != null && view.isShown()) {
                    view.getLocationOnScreen(location); // 获取view位置
                    Rect globalVisibleRect = new Rect();
                    view.getGlobalVisibleRect(globalVisibleRect);
                    Rect rect = globalVisibleRect;
                    boolean contains = rect.contains((int) event.getX(), (int) event.getY());
                    GT3Logger.debug(tag, "contains: " + contains);
                    if (!contains) {
                        continue;
                    }
                    return view;
                }
            }
        } catch (Exception e) {
            // Any exception is logged and treated as no view being hit.
            GT3Logger.info(tag, e.toString());
        }
        return null;
    }

    /**
     * 在UP事件进行处理
     */
    public View recordUp(final MotionEvent event) {
        // activityRef is only set by onActivityResumed, so this needs a resume first.
        if (activityRef.get() == null) {
            GT3Logger.debug(tag, "activityRefer.get() == null");
            return null;
        }
        View view = findTouchedView(event);
        GT3Logger.debug(tag, view == null ? "view is null" : view.toString());
        if (view == null) {
            return view;
        }
        // Taps past the twentieth are still returned as views but not stored.
        if (recording && records.size() < 20) {
            String u;
            // 添加 u 的信息
            u = new BigDecimal(event.getRawX()).setScale(0, 4) + "," + new BigDecimal(event.getRawY()).setScale(0, 4) + "," + (System.currentTimeMillis() - touchStartTime);
            // Both coordinates are rounded half up (mode 4), so raw 123.5, 40.2 released 180 ms
            // after the down gives "124,40,180".
            params.put("u", u);
            params.put("v", describeView(view, event));

            // HashMap string form, such as "{d=..., u=..., v=...}", with key order not fixed.
            records.add(params.toString());
        }
        return view;
    }

    /**
     * 在DOWN事件进行处理
     */
    public View recordDown(final MotionEvent event) {
        if (activityRef.get() == null) {
            GT3Logger.debug(tag, "activityRefer.get() == null");
            return null;
        }
        View view = findTouchedView(event);
        GT3Logger.debug(tag, view == null ? "view is null" : view.toString());
        if (view == null) {
            return view;
        }

        if (recording) {
            // Cleared so the entry holds only this press's keys.
            params.clear();
            touchStartTime = System.currentTimeMillis();
            // 添加 d 的信息
            String location = new BigDecimal(event.getRawX()).setScale(0, BigDecimal.ROUND_HALF_UP) + "," + new BigDecimal(event.getRawY()).setScale(0, BigDecimal.ROUND_HALF_UP) + ",0";
            // "x,y,0", where 0 is the down's own time offset.
            params.put("d", location);
        }
        return view;
    }

    /**
     * Returns the list's string form, "[]" when empty, with records separated by ", ".
     */
    public String getRecords() {
        if (records.toString() == null) {
            return null;
        }
        GT3Logger.debug(tag, "list: " + records.toString());
        return records.toString();
    }

    public void startRecording() {
        recording = true;
        // A resume while not recording collected no views, so those on screen are collected now.
        if (activityRef != null && activityRef.get() != null && views != null && views.isEmpty()) {
            collectViews(((Activity) activityRef.get()).getWindow().getDecorView());
        }
    }

    public void stopRecording() {
        // Cleared so getRecords yields "[]" until new taps are stored after startRecording.
        records.clear();
        recording = false;
        if (views != null) {
            views.clear();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        GT3Logger.info("GT3CallBacks", "onActivityDestroyed," + activity.toString());
        // Unregisters the singleton on any activity's destruction, so later activities get no
        // callbacks unless it is registered again.
        if (instance != null) {
            ((Application) activity.getApplicationContext()).unregisterActivityLifecycleCallbacks(getInstance());
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Weak so the recorder does not keep a finished activity alive.
        activityRef = new WeakReference(activity);

        // Each resumed screen starts with a fresh view list and no records.
        views = new ArrayList<>();
        // 获取根视图
        View rootView = activity.getWindow().getDecorView();
        if (views != null) {
            views.clear();
        }
        records.clear();
        GT3Logger.info("GT3CallBacks", "onActivityResumed," + activityRef.get().toString());
        // 收集所有的 View
        collectViews(rootView);
        // 屏幕高度的三分之一
        Display display = activity.getWindowManager().getDefaultDisplay();
        screenThird = display.getHeight() / 3;
        if (rootView instanceof ViewGroup)  {
            ViewGroup viewGroup = (ViewGroup) rootView;
            // Skipped when the first child is already a cover layout, so repeated resumes do not
            // add another.
            if (viewGroup.getChildCount() != 0 && !(viewGroup.getChildAt(0) instanceof GT3CoverFrameLayout)) {
                createCoverLayout(viewGroup);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Only startRecording sets recording back to true, and collects the views again; a resume
        // does not. Until it is called, collectViews and the record methods store nothing.
        recording = false;
        if (views != null) {
            views.clear();
        }
        records.clear();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    private GT3CoverFrameLayout createCoverLayout(ViewGroup viewGroup) {
        // Returns null once the activity has been collected; the caller does not keep the result.
        if (activityRef.get() == null)
            return null;
        return new GT3CoverFrameLayout((Activity) this.activityRef.get(), viewGroup);
    }

}

/*
 * Creates a RecyclerView with a layout manager chosen from five kinds, adds it to a parent
 * FrameLayout, and forwards its scroll events to one optional OnChangeListener. The kind, span
 * count and whether scrolling is allowed are fixed in the constructor. The other methods change
 * the adapter, decorations, animator, padding, visibility and scroll position afterwards. The
 * scroll listener reads onChangeListener when each event arrives, so the listener can be set after
 * construction or replaced.
 */
package com.pelvito.bbao.zebra;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.pelvito.bbao.zebra.layoutManager.CustomGridLayoutManager;
import com.pelvito.bbao.zebra.layoutManager.CustomLinearLayoutManager;
import com.pelvito.bbao.zebra.layoutManager.CustomStaggeredGridLayoutManager;

public class ZRecycler {
    private Context context;
    private RecyclerView recyclerView;
    private OnChangeListener onChangeListener;
    private CustomStaggeredGridLayoutManager staggeredGridLayoutManager;
    private CustomGridLayoutManager gridLayoutManager;
    private CustomLinearLayoutManager layoutManager;
    /**
     * span is used only by the staggered and grid kinds; the two linear kinds ignore it.
     * ZRecyclerItem's constructor is private, so only its five constants exist and identity
     * comparison picks the branch. A null kind matches none of them and leaves the view without a
     * layout manager.
     */
    public ZRecycler(Context context,FrameLayout mainF,WPLayout layout,ZRecyclerItem zRecycleItem,int span,boolean scrollStatus){
        this.context=context;
        recyclerView=new RecyclerView(this.context);
        recyclerView.setId(View.generateViewId());
        // This local shadows the field of the same name; the field itself is set only for the two
        // linear kinds.
        RecyclerView.LayoutManager layoutManager;     //-- 畫面種類---
        if(zRecycleItem==ZRecyclerItem.LINE_VER){
            this.layoutManager =new CustomLinearLayoutManager(this.context);
            this.layoutManager.setOrientation(RecyclerView.VERTICAL);
            this.layoutManager.setScrollEnabled(scrollStatus);
            layoutManager=this.layoutManager;
            recyclerView.setLayoutManager(layoutManager);
        }else if(zRecycleItem==ZRecyclerItem.LINE_HOR){
            this.layoutManager =new CustomLinearLayoutManager(this.context);
            this.layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            this.layoutManager.setScrollEnabled(scrollStatus);
            layoutManager=this.layoutManager;
            recyclerView.setLayoutManager(layoutManager);
        }else if(zRecycleItem==ZRecyclerItem.STAG_VER){
            staggeredGridLayoutManager=new CustomStaggeredGridLayoutManager(span, RecyclerView.VERTICAL);
            staggeredGridLayoutManager.setScrollEnabled(scrollStatus);
            layoutManager=staggeredGridLayoutManager;
            recyclerView.setLayoutManager(layoutManager);
        }else if(zRecycleItem==ZRecyclerItem.STAG_HOR){
            staggeredGridLayoutManager=new CustomStaggeredGridLayoutManager(span, RecyclerView.HORIZONTAL);
            staggeredGridLayoutManager.setScrollEnabled(scrollStatus);
            layoutManager=staggeredGridLayoutManager;
            recyclerView.setLayoutManager(layoutManager);
        }else if(zRecycleItem==ZRecyclerItem.GRID){
            gridLayoutManager=new CustomGridLayoutManager(context,span);
            gridLayoutManager.setScrollEnabled(scrollStatus);
            layoutManager=gridLayoutManager;
            recyclerView.setLayoutManager(layoutManager);
        }
        // Layout params are set before the view is added to the parent, so the first layout pass
        // already uses them.
        recyclerView.setLayoutParams(layout.getWPLayout());
        mainF.addView(recyclerView);
        // -- 設定滾軸的便接變動------------------------------
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // -- 定義每次滾軸停止時的變化
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // super runs before forwarding, so the base listener keeps its usual behavior and
                // the caller's listener sees each state change after it.
                super.onScrollStateChanged(recyclerView, newState);
                if(onChangeListener!=null){
                    onChangeListener.onScrollStateChanged(recyclerView,newState);
                }
            }
            // -- 定義每次滾軸行動時的變化
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dx and dy are the pixel distances scrolled since the previous callback; they are
                // passed on unchanged.
                super.onScrolled(recyclerView, dx, dy);
                if(onChangeListener!=null){
                    onChangeListener.onScrolled(recyclerView,dx,dy);
                }
            }

        });

    }
    //-- 設定列表元件的外觀---------------------------
    public void addItemDecoration(RecyclerView.ItemDecoration item){
        recyclerView.addItemDecoration(item);;
    }
    public void removeItemDecoration(RecyclerView.ItemDecoration item){
        recyclerView.removeItemDecoration(item);
    }
    //--捲動到指定位置
    public void scrollToPosition(Integer row){
        this.recyclerView.scrollToPosition(row);
    }
    /**
     * Goes to the first item through the layout manager directly, so this needs a layout manager,
     * which the constructor sets only for the five known kinds.
     */
    public void scrollToTp(){
        this.recyclerView.getLayoutManager().scrollToPosition(0);
    }

    //-- 設定Adapter
    public void setAdapter(RecyclerView.Adapter adapter){
        recyclerView.setAdapter(adapter);
    }

    /**
     * The animation starts before the visibility changes; with a null animation only the
     * visibility is set. status is one of View's visibility constants.
     */
    public void setAnimVisible(Animation myAnim,int status){
        if(myAnim!=null){
            recyclerView.startAnimation(myAnim);
        }
        recyclerView.setVisibility(status);
    }
    public ZRecycler setBgColor(int res){
        recyclerView.setBackgroundColor(ContextCompat.getColor(context,res));
        return this;
    }
    //-- 設定列表元件的移動效果___________________________
    public ZRecycler setItemAnimator(RecyclerView.ItemAnimator noAnimationItemAnimator){
        // The given animator is installed first and then read back, and its change duration is set
        // to 0 so change animations finish at once.
        recyclerView.setItemAnimator(noAnimationItemAnimator);
        recyclerView.getItemAnimator().setChangeDuration(0L);
        return this;
    }
    public void setLayoutVisible(WPLayout layout, int status) {
        recyclerView.setLayoutParams(layout.getWPLayout());
        // New layout params are applied before the visibility, so a view made visible appears with
        // its new size in one pass.
        recyclerView.setVisibility(status);
    }
    public ZRecycler setNestedScrollingEnabled(boolean enabled){
        recyclerView.setNestedScrollingEnabled(enabled);
        return this;
    }
    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }
    //-- 設定兩側留空
    public ZRecycler setPadding(int l,int t,int r,int b){
        recyclerView.setPadding(l,t,r,b);
        return this;
    }
    //--設定支援變化的動畫(現在)
    public ZRecycler setSupportsChangeAnimations(boolean can){
        ((SimpleItemAnimator)this.recyclerView.getItemAnimator()).setSupportsChangeAnimations(can);
        // The cast above requires the current item animator to be a SimpleItemAnimator, as
        // RecyclerView's default one is; any other animator makes it throw ClassCastException.
        return this;
    }

    /**
     * Acts as a closed set of constants: the private constructor means only these five instances
     * exist, and getValue returns 0 to 4 in the order listed.
     */
    public static class ZRecyclerItem {      // 元件類型

        public static final ZRecyclerItem LINE_VER = new ZRecyclerItem(0);
        public static final ZRecyclerItem LINE_HOR = new ZRecyclerItem(1);
        public static final ZRecyclerItem STAG_VER = new ZRecyclerItem(2);
        public static final ZRecyclerItem STAG_HOR = new ZRecyclerItem(3);
        public static final ZRecyclerItem GRID = new ZRecyclerItem(4);
        private int code = 0;
        private ZRecyclerItem(int code) {
            this.code = code;
        }
        public int getValue(){
            return this.code;
        }
    }
    public interface OnChangeListener {
        void onScrollStateChanged(RecyclerView recyclerView,int newState);
        void onScrolled(RecyclerView recyclerView, int dx, int dy);
    }
}

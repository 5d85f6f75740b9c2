/*
 * Wraps an ImageView that is sized from a WPLayout, cropped to fill its bounds and added to the
 * given parent during construction. Images come from a drawable resource, a Bitmap, a string
 * location or an animated resource, either through Glide or set directly, and each setter returns
 * this wrapper for chaining. Clicks reach OnChangeListener only after canClick has been called.
 */
package com.pelvito.bbao.zebra;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class ZImage {

    private ImageView imageView;
    private Context context;
    private OnChangeListener onChangeListener;

    public interface OnChangeListener {
        void onClick();
    }

    public ZImage(Context mContext, FrameLayout layout, WPLayout wplayout) {
        context = mContext;

        imageView = new ImageView(context);
        imageView.setLayoutParams(wplayout.getWPLayout());
        imageView.setId(View.generateViewId());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        layout.addView(imageView);
    }

    /**
     * 此图片可被点击
     */
    public ZImage canClick() {
        // The listener field is read at click time, so setOnChangeListener works whether it is
        // called before or after canClick; without canClick, no click is reported.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChangeListener != null) {
                    onChangeListener.onClick();
                }
            }
        });

        return this;
    }

    public ZImage dismiss() {
        // GONE removes the image from the layout, unlike ZBox.dismiss, which keeps its space.
        imageView.setVisibility(View.GONE);
        return this;
    }

    /**
     * 加载图片【本地图片】
     *
     * @param drawbleId
     */
    public ZImage load(int drawbleId) {
        RequestOptions options = new RequestOptions().dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).placeholder(drawbleId);

        Glide.with(context).load("").apply(options).into(imageView);

        return this;
    }

    /**
     * 加载图片【Bitmap】
     *
     * @param bitmap
     */
    public ZImage load(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        return this;
    }

    /**
     * 加载图片【网上的或者硬盘中保存的图片】
     *
     * @param imageUrl
     */
    public ZImage load(String imageUrl) {
        RequestOptions options = new RequestOptions().dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
        Glide.with(context).load(imageUrl).apply(options).into(imageView);
        return this;
    }

    public ZImage loadGif(int gifImage) {        
    	// Boxing to Integer makes Glide treat the value as a resource id; no RequestOptions are
    	// applied, so Glide's default options, including caching, are used.
    	Glide.with(context).load(Integer.valueOf(gifImage)).into(imageView);
    	return this;
    }

    public ZImage resetLayout(WPLayout wplayout) {
        imageView.setLayoutParams(wplayout.getWPLayout());
        return this;
    }

    public ZImage setImageViewSrc(int imageRes) {
        // Sets the drawable directly, bypassing Glide and its options.
        imageView.setImageResource(imageRes);
        return this;
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public ZImage show() {
        imageView.setVisibility(View.VISIBLE);
        return this;
    }
}

/*
 * Wraps a CircleImageView, sizes it from a WPLayout and adds it to the given parent during
 * construction. The load overloads fill the view from a drawable resource, a Bitmap or a string
 * location, and each setter returns this wrapper for chaining.
 */
package com.pelvito.bbao.zebra;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.widget.FrameLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class ZCirCleImage {
    Context context;
    private Resources res;
    CircleImageView circleImageView;

    public ZCirCleImage(Context context, FrameLayout layout, WPLayout wplayout) {
        this.context = context;
        res = this.context.getResources();
        circleImageView = new CircleImageView(this.context);
        circleImageView.setLayoutParams(wplayout.getWPLayout());
        layout.addView(circleImageView);
    }

    /**
     * Uses the color value as given, without the ContextCompat.getColor call that ZBox.color makes.
     */
    public ZCirCleImage bgColor(int color) {
        circleImageView.setBackgroundColor(color);
        return this;
    }

    public ZCirCleImage load(int imageUrl) {
        // The resource id is passed as the placeholder, not as the load model; animation is turned
        // off and both memory and disk caching are skipped.
        RequestOptions options = new RequestOptions().dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).placeholder(imageUrl);
        Glide.with(context).load("").apply(options).into(circleImageView);
        return this;
    }

    public ZCirCleImage load(Bitmap bitmap) {
        // Sets the bitmap directly, so none of the Glide options apply.
        circleImageView.setImageBitmap(bitmap);
        return this;
    }

    public ZCirCleImage load(String imageUrl) {
        // With both caches skipped, each call fetches the image again from its source.
        RequestOptions options = new RequestOptions().dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
        Glide.with(context).load(imageUrl).apply(options).into(circleImageView);
        return this;
    }
}

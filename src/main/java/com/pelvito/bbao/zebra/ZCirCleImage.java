package com.pelvito.bbao.zebra;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.widget.FrameLayout;

import com.b.a.d.b.i;
import com.b.a.d_2;
import com.b.a.h.g_2;

/**
 * Not a View itself; the constructor adds a CircleImageView to the given layout.
 */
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
     * Uses the color value as given, without the c_2.c call that ZBox.color makes.
     */
    public ZCirCleImage bgColor(int color) {
        circleImageView.setBackgroundColor(color);
        return this;
    }

    /**
     * Unlike load(String), the int goes into the options chain and is not the load source.
     */
    public ZCirCleImage load(int imageUrl) {
        g_2 options = new g_2().m()
                .b(i.b).e(true).f(imageUrl);
        d_2.c(context).b("").a(options).a(circleImageView);
        return this;
    }

    public ZCirCleImage load(Bitmap bitmap) {
        // Sets the bitmap directly, so none of the d_2 options apply.
        circleImageView.setImageBitmap(bitmap);
        return this;
    }

    public ZCirCleImage load(String imageUrl) {
        g_2 options = new g_2().m()
                .b(i.b).e(true);
        d_2.c(context).b(imageUrl).a(options).a(circleImageView);
        return this;
    }
}

/*
 * Draws a scanning-light bitmap over the image and animates it up and down. The bitmap is centred
 * horizontally and moves 10 px per frame between a top and a bottom band, each set by mScanPercent
 * of the view height. The vertical position (mHeightPosition) and the travel direction
 * (mDirection) persist between frames. Each onDraw ends with postInvalidate, so the animation runs
 * for as long as the view keeps drawing.
 */
package com.pelvito.bbao.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pelvito.bbao.R;

public final class FaceRecognizeMaskImageView extends ImageView {
    private Direction mDirection;
    private final Paint mPaint = new Paint();
    private Bitmap mScanBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_light);
    /**
     * Width of the decoded scan bitmap, used only to centre it horizontally in onDraw.
     */
    private int mBitmapWidth = mScanBitmap.getWidth();
    private float mHeightPosition;
    private float mScanPercent = 0.1F;

    public FaceRecognizeMaskImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mDirection = Direction.DOWN;
        TypedArray attrTypedArray = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.FaceRecognizeMaskImageView, 0, 0);
        // Reads attribute index 0 of the styleable, falling back to 0.1, so the light travels
        // between 10% and 90% of the height by default.
        mScanPercent = attrTypedArray.getFloat(0, 0.1F);
        if (attrTypedArray != null) {
            attrTypedArray.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas != null) {
            float top = (float) this.getHeight() * this.mScanPercent;
            float bottom = (float) this.getHeight() * ((float) 1 - this.mScanPercent);
            // A position of 0 means nothing has been drawn yet, so the first frame starts at the
            // top band.
            if (this.mHeightPosition == 0.0F) {
                this.mHeightPosition = top;
            }

            canvas.drawBitmap(this.mScanBitmap, ((float) this.getWidth() - (float) this.mBitmapWidth) / 2.0F, this.mHeightPosition, this.mPaint);
            float offset = 10.0F;
            // Example: height 1000 and percent 0.1 give top 100 and bottom 900. The position
            // climbs from 100 in steps of 10 until it reaches 900, then the direction flips to UP.
            if (this.mHeightPosition >= bottom) {
                this.mDirection = Direction.UP;
            } else if (this.mHeightPosition < top) {
                this.mDirection = Direction.DOWN;
            }

            this.mHeightPosition = this.mDirection == Direction.UP ? this.mHeightPosition - offset : this.mHeightPosition + offset;
            // Schedules the next frame; this is what keeps the scan light moving.
            postInvalidate();
        }
    }

    private enum Direction {
        UP,
        DOWN
    }
}

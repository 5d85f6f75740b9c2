package com.pelvito.bbao.com.pelvito.bbao;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import d.Metadata;
import d.k.b.Intrinsics;

import org.d.b.NotNull;

@Metadata(a=2, b={1, 1, 11}, c={1, 0, 2}, d="\0\b\n\0\n\u0002\u0018\u0002\n\0\u001a\n\u0010\0\u001a\u00020\u0001*\u00020\u0001\u00a8\u0006\u0002", e={"scaleTo300", "Landroid/graphics/Bitmap;", "app_productRelease"})
public final class CVFaceRecognizeActivityKt {
    @NotNull
    public static final Bitmap scaleTo300(@NotNull Bitmap bitmap) {
        Intrinsics.f(bitmap, "$receiver");
        Matrix matrix = new Matrix();
        float min = ((float) 300) / ((float) Math.min(bitmap.getWidth(), bitmap.getHeight()));
        matrix.setScale(min, min);
        Bitmap createBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        bitmap.recycle();
        Bitmap bitmap2 = createBitmap;
        Intrinsics.b(bitmap2, "scaleBitmap");
        return bitmap2;
    }
}

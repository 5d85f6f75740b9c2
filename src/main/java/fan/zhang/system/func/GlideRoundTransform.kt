/*
 * Crops to the target size, then rounds the corners with a radius converted from dp by the system
 * density.
 */
package fan.zhang.system.func

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * 先居中裁剪再圆角（圆角半径单位 dp）。
 */
class GlideRoundTransform(private val roundDp: Int) : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        // Rounded to nearest: 10 dp at density 2.75 gives 27.5 + 0.5, so 28 px.
        val radius = (roundDp * android.content.res.Resources.getSystem().displayMetrics.density + 0.5f).toInt()
        return TransformationUtils.roundedCorners(pool, cropped, radius)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The radius is part of the key, so each radius is cached separately.
        messageDigest.update("GlideRoundTransform$roundDp".toByteArray())
    }
}

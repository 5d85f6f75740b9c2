/*
 * Loads a bitmap or a URI into an ImageView through Glide with rounded corners. When centerCrop is
 * set, both functions use GlideRoundTransform with the dp value truncated to an int. Otherwise
 * they use RoundedCorners with the radius converted to pixels.
 */
package fan.zhang.system.func

import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

fun ImageView.setRoundBitmapByGlide(bitmap: Bitmap, roundByDp: Float = 5f, centerCrop: Boolean = false) {
    // A recycled bitmap cannot be drawn, so the call does nothing.
    if (bitmap.isRecycled) return
    // The two transforms get different units: 5.5dp passes 5 to GlideRoundTransform but the pixel
    // size of 5.5dp to RoundedCorners.
    val options = RequestOptions.bitmapTransform(
            if (centerCrop) GlideRoundTransform(roundByDp.toInt()) else RoundedCorners(SizeUtils.dp2px(roundByDp))
    )
    Glide.with(this).load(bitmap).apply(options).into(this)
}

fun ImageView.setRoundUriByGlide(uri: Uri, onSourceReady: ((Bitmap) -> Unit)? = null, roundByDp: Float = 5f, centerCrop: Boolean = false) {
    val options = RequestOptions.bitmapTransform(
            if (centerCrop) GlideRoundTransform(roundByDp.toInt()) else RoundedCorners(SizeUtils.dp2px(roundByDp))
    )
    // Shows the unrounded image at once; Glide's rounded result replaces it when the load
    // finishes.
    setImageURI(uri)
    val result = Glide.with(this).asBitmap().load(uri).apply(options)
    // The listener is attached only when a callback is supplied.
    if (onSourceReady != null)
        result.listener(object : RequestListener<Bitmap> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean = false

            override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?,
                                         isFirstResource: Boolean): Boolean {
                resource?.apply {
                    onSourceReady(resource)
                }
                // Returning false from either callback leaves Glide to deliver the result or the
                // error to the target as usual.
                return false
            }
        })
    result.into(this)
}

/*
 * Extension functions on Context for starting activities, converting between dp and px, reading
 * resources, measuring the screen and status bar, and showing a progress dialog.
 * getBitmapFromDrawable hands vector drawables to Drawable.getVectorBitmap, which draws them into
 * a new bitmap at their intrinsic size.
 */
package fan.zhang.system.func

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.VectorDrawable
import android.os.Build
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.support.graphics.drawable.VectorDrawableCompat
import android.support.v4.content.ContextCompat
import android.view.WindowManager
import org.jetbrains.anko.runOnUiThread

fun Context.uiThread(uiFunc: () -> Unit) {
    // Anko's runOnUiThread runs uiFunc on the main thread, so callers on worker threads can touch
    // views inside it.
    runOnUiThread {
        uiFunc()
    }
}

fun Context.startActivity(clazz: Class<*>) {
    startActivity(Intent(this, clazz))
}

/** The same start called in the plain form, startActivity(activity, X::class.java). */
@JvmName("startActivityOf")
fun startActivity(context: Context, clazz: Class<*>) = context.startActivity(clazz)

fun Context.dp2px(dipValue: Float): Int {
    val scale = resources.displayMetrics.density
    // Adding 0.5 before toInt truncates rounds to the nearest pixel; at density 2.75, 10dp gives
    // 27.5 + 0.5 = 28.0, so 28.
    return (dipValue * scale + 0.5f).toInt()
}

fun Context.px2dp(pxValue: Float): Int {
    val scale = resources.displayMetrics.density
    // Same rounding in reverse; at density 2.75, 100px gives 36.36 + 0.5 = 36.86, which truncates
    // to 36.
    return (pxValue / scale + 0.5f).toInt()
}

/**
 * Any exception, such as an unknown id, yields 0 instead of propagating.
 */
fun Context.getDimensPx(dimensId: Int): Int = try {
    resources.getDimensionPixelSize(dimensId)
} catch (e: Exception) {
    0
}

fun Context.getResourceString(@StringRes resId: Int): String {
    return resources.getString(resId)
}

fun Context.getResourceColor(@ColorRes resId: Int): Int {
    return ContextCompat.getColor(this, resId)
}

/**
 * The !! throws a NullPointerException if ContextCompat returns no drawable.
 */
fun Context.getResourceDrawable(@DrawableRes resId: Int): Drawable = ContextCompat.getDrawable(this, resId)!!

fun Context.getBitmapFromDrawable(@DrawableRes drawableId: Int): Bitmap? {
    val drawable = ContextCompat.getDrawable(this, drawableId)
    // A bitmap drawable returns its own bitmap and a vector drawable is drawn into a new one. A
    // null drawable or any other type gives null, and below API 21 only VectorDrawableCompat is
    // checked.
    return when {
        drawable is BitmapDrawable -> drawable.bitmap
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> when (drawable) {
            is VectorDrawable -> drawable.getVectorBitmap()
            else -> null
        }
        else -> when (drawable) {
            is VectorDrawableCompat -> drawable.getVectorBitmap()
            else -> null
        }
    }
}

fun Context.getStatusBarHeight(): Int {
    var result = 0
    // Looks up the platform dimen by name; 0 means it was not found, so the height stays 0.
    val resource = resources.getIdentifier("status_bar_height", "dimen", "android")
    if (resource > 0)
        result = resources.getDimensionPixelSize(resource)
    return result
}

fun Context.getScreenWidth(): Int {
    val wm = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val display = wm.defaultDisplay
    return display.width
}

fun Context.getScreenHeight(): Int {
    val wm = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val display = wm.defaultDisplay
    return display.height
}

/**
 * cancelable controls both back-key cancelling and touch-outside cancelling. The dialog is already
 * showing on return, so the caller must dismiss it.
 */
fun Context.showProgressDialog(msg: String, cancelable: Boolean = true): ProgressDialog {
    val progressDialog = ProgressDialog(this)
    progressDialog.setMessage(msg)
    progressDialog.setCancelable(cancelable)
    progressDialog.setCanceledOnTouchOutside(cancelable)
    progressDialog.show()
    return progressDialog
}

fun Drawable.getVectorBitmap(): Bitmap {
    // Bitmap.createBitmap throws for a width or height of 0 or less, so the drawable needs a
    // positive intrinsic size.
    val bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    // The bounds must cover the whole canvas or draw would fill only part of the bitmap.
    setBounds(0, 0, canvas.width, canvas.height)
    draw(canvas)
    return bitmap
}

/**
 * Because T is reified, callers can write startActivity<X> { putExtra(...) }. block configures the
 * Intent before it is launched.
 */
inline fun <reified T : Activity> Context.startActivity(block: Intent.() -> Unit = {}) {
    startActivity(Intent(this, T::class.java).apply(block))
}

/*
 * Stand-in for Anko's helpers (Anko is not served): only the members the app calls, each doing
 * what its name says.
 */
package org.jetbrains.anko

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.getMainLooper() == Looper.myLooper()) f() else Handler(Looper.getMainLooper()).post { f() }
}

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

fun Context.dip(value: Float): Int = (value * resources.displayMetrics.density).toInt()

fun Context.dimen(resource: Int): Int = resources.getDimensionPixelSize(resource)

fun Context.toast(message: CharSequence): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

val Context.windowManager: WindowManager
    get() = getSystemService(Context.WINDOW_SERVICE) as WindowManager

inline fun ViewGroup.forEachChild(action: (View) -> Unit) {
    for (i in 0 until childCount) action(getChildAt(i))
}

// Write-only view properties: reading one is not supported, as in Anko.
private const val NO_GETTER = "Property does not have a getter"

var View.topPadding: Int
    get() = paddingTop
    set(value) = setPadding(paddingLeft, value, paddingRight, paddingBottom)

var View.backgroundResource: Int
    @Deprecated(NO_GETTER, level = DeprecationLevel.ERROR) get() = throw UnsupportedOperationException(NO_GETTER)
    set(value) = setBackgroundResource(value)

var View.backgroundColor: Int
    @Deprecated(NO_GETTER, level = DeprecationLevel.ERROR) get() = throw UnsupportedOperationException(NO_GETTER)
    set(value) = setBackgroundColor(value)

var View.backgroundDrawable: android.graphics.drawable.Drawable?
    get() = background
    set(value) = setBackground(value)

var ImageView.imageResource: Int
    @Deprecated(NO_GETTER, level = DeprecationLevel.ERROR) get() = throw UnsupportedOperationException(NO_GETTER)
    set(value) = setImageResource(value)

var TextView.textColor: Int
    @Deprecated(NO_GETTER, level = DeprecationLevel.ERROR) get() = throw UnsupportedOperationException(NO_GETTER)
    set(value) = setTextColor(value)

var TextView.textColorResource: Int
    @Deprecated(NO_GETTER, level = DeprecationLevel.ERROR) get() = throw UnsupportedOperationException(NO_GETTER)
    set(value) = setTextColor(context.resources.getColor(value))

var View.bottomPadding: Int
    get() = paddingBottom
    set(value) = setPadding(paddingLeft, paddingTop, paddingRight, value)

var ViewGroup.MarginLayoutParams.horizontalMargin: Int
    @Deprecated(NO_GETTER, level = DeprecationLevel.ERROR) get() = throw UnsupportedOperationException(NO_GETTER)
    set(value) {
        leftMargin = value
        rightMargin = value
    }

const val matchParent: Int = ViewGroup.LayoutParams.MATCH_PARENT
const val wrapContent: Int = ViewGroup.LayoutParams.WRAP_CONTENT

/** Holds the receiver of doAsync weakly, so a closed screen is not kept for the task. */
class AnkoAsyncContext<T>(val weakRef: java.lang.ref.WeakReference<T>)

private val asyncExecutor = java.util.concurrent.Executors.newCachedThreadPool()

/** Runs the task on a background thread. */
fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit): java.util.concurrent.Future<Unit> =
    asyncExecutor.submit<Unit> { AnkoAsyncContext(java.lang.ref.WeakReference(this)).task() }

/** Runs f on the main thread with the activity, unless it has gone or is finishing. */
fun <T : android.app.Activity> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit) {
    val activity = weakRef.get() ?: return
    if (!activity.isFinishing) activity.runOnUiThread { f(activity) }
}

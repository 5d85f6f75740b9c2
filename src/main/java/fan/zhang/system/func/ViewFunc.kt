/*
 * Sets a view's bottom margin to the navigation bar height plus an optional extra. The height is
 * measured by comparing the real display height with the height available to the app.
 */
package fan.zhang.system.func

import android.app.Activity
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup

fun View.addNavigationBarHeightBottomMargin(moreAdd: Int = 0) {
    // Only a context that is itself an Activity qualifies; any other context leaves the margin
    // untouched.
    if (context is Activity) {
        val navigationBarHeight = (context as Activity).getNavigationBarHeight()
        // Nothing changes when the height is 0 or the params carry no margins.
        if (layoutParams != null && layoutParams is ViewGroup.MarginLayoutParams && navigationBarHeight != 0) {
            val lp = layoutParams as ViewGroup.MarginLayoutParams
            // Overwrites the previous bottom margin rather than adding to it; a 126px bar with
            // moreAdd 16 gives 142.
            lp.bottomMargin = navigationBarHeight + moreAdd
            layoutParams = lp
        }
    }
}

// Difference between the real display height and the height available to the app
fun Activity.getNavigationBarHeight(): Int {
    // getRealMetrics needs API 17, so older versions report 0.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        val d = windowManager.defaultDisplay
        val realDisplayMetrics = DisplayMetrics()
        d.getRealMetrics(realDisplayMetrics)
        val realHeight = realDisplayMetrics.heightPixels
        val displayMetrics = DisplayMetrics()
        d.getMetrics(displayMetrics)
        // For a real height of 2340 and a usable height of 2214, this returns 126.
        return realHeight - displayMetrics.heightPixels
    }
    return 0
}

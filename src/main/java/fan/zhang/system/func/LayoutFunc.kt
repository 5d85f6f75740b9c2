/*
 * On API 21 and above, gives each direct child of the layout whose tag text equals the tag_title
 * string a top margin equal to the status bar height. Below API 21, nothing changes.
 */
package fan.zhang.system.func

import android.os.Build
import android.support.constraint.ConstraintLayout
import com.pelvito.bbao.R

fun ConstraintLayout.addTitleViewStatusBarMargin() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        val statusBarHeight = context.getStatusBarHeight()
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Only children tagged as the title view get pushed below the status bar
            child.tag?.apply {
                if (toString() == context.getResourceString(R.string.tag_title)) {
                    val lp = child.layoutParams as ConstraintLayout.LayoutParams
                    lp.topMargin = statusBarHeight
                    // Reassigning the params makes the view apply the new margin.
                    child.layoutParams = lp
                }
            }
        }
    }
}

/*
 * Reads stored health JSON, takes the first twelve values of its "12S" array and lists one
 * PulseItemView per value. The first row reports a width through a callback, which sizes the top
 * and bottom animation views to that width and a proportional height. After all rows are added, a
 * posted task starts the same GIF in both views. Nothing is listed when the JSON is null or empty
 * or the array has fewer than twelve items.
 */
package com.pelvito.bbao.fan

import android.widget.LinearLayout
import com.google.gson.JsonParser
import com.pelvito.bbao.R
import com.pelvito.bbao.com.pelvito.bbao.fan.customview.PulseItemView
import com.pelvito.bbao.fan.shared.getHealthData
import com.pelvito.bbao.setImageGif
import com.pelvito.bbao.zhangi
import kotlinx.android.synthetic.main.activity_pulse.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.wrapContent

class PulseActivity : BaseActivity() {

    override val layoutId: Int
        get() = R.layout.activity_pulse

    override fun initView() {
    }

    override fun addListener() {
        mPulseBackView.onClick { onBackPressed() }
    }

    override fun initData() {
        val json = getHealthData()
        if (json != null && json.isNotEmpty()) {
            val arr = JsonParser().parse(json).asJsonObject.get("12S").asJsonArray
            zhangi(arr)
            // Longer arrays are accepted, but only indexes 0 to 11 are shown.
            if (arr != null && arr.size() >= 12) {
                for (i in 0 until 12) {
                    // Each value is read as an int and handed to the row with its index.
                    val pulseValue = arr.get(i).asInt
                    val layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)
                    val view = PulseItemView(this, i, pulseValue)
                    layoutParams.topMargin = dip(10)
                    view.layoutParams = layoutParams
                    // Only the first row sizes the animation views, so they match that row's
                    // reported width.
                    if (i == 0) {
                        view.setGetRectWidthCallback {
                            zhangi("it=$it")
                            val topLayoutParams = mTopAnimView.layoutParams
                            topLayoutParams.width = it
                            // Height is a fixed fraction of the width, for example a width of 1000
                            // px gives 154.06, cut to 154 by toInt.
                            val height = (it * 0.15406163f).toInt()
                            topLayoutParams.height = height
                            // Assigning the params back makes the view apply the new size.
                            mTopAnimView.layoutParams = topLayoutParams
                            val bottomLayoutParams = mBottomAnimView.layoutParams
                            bottomLayoutParams.width = it
                            bottomLayoutParams.height = height
                            mBottomAnimView.layoutParams = bottomLayoutParams
                        }
                    }
                    mPulseLayout.addView(view)
                }
                // Posting defers the GIF start until the message queue reaches it after initData
                // returns.
                mPulseLayout.post {
                    setImageGif(mTopAnimView, R.drawable.pulse_anim)
                    setImageGif(mBottomAnimView, R.drawable.pulse_anim)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}

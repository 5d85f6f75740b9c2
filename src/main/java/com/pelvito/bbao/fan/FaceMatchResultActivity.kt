/*
 * Shows one result row for each entry in FaceDataCache.faceData, followed by a button that opens
 * the BLE description screen and closes this one. The rows are FaceMatchResultItemView instances
 * added to the mFaceMatchResultItemLayout LinearLayout. initView builds the button, initData
 * appends it after the rows, and addListener wires its click. Both initData and addListener read
 * mUploadView, so initView must run first.
 */
package com.pelvito.bbao.fan

import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.pelvito.bbao.R
import com.pelvito.bbao.startBleDescActivity
import com.pelvito.bbao.data.FaceDataCache
import com.pelvito.bbao.fan.customview.FaceMatchResultItemView

import fan.zhang.system.func.dp2px
import fan.zhang.system.func.getDimensPx
import fan.zhang.utils.logI

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.textColorResource

class FaceMatchResultActivity : BaseActivity() {
    override val layoutId: Int = R.layout.activity_face_match_result

    override fun initData() {

        // Each row gets its cache entry and index; an empty cache adds no rows, only the button.
        FaceDataCache.faceData.forEachIndexed { index, faceDataItem->
            logI("添加控件：$index")
            val resultItemView = FaceMatchResultItemView(this)
            resultItemView.setData(faceDataItem, index)
            findViewById<LinearLayout>(R.id.mFaceMatchResultItemLayout)
                .addView(resultItemView)
        }
        // Added after the loop so the button sits below every result row.
        findViewById<LinearLayout>(R.id.mFaceMatchResultItemLayout)
            .addView(mUploadView)
    }

    override fun addListener() {
        mUploadView.onClick {
            // finish() drops this screen, so going back from the next one skips the results.
            startBleDescActivity()
            finish()
        }
    }
    override fun initView() {
        mUploadView = TextView(this)
        mUploadView.apply {
            textColorResource = R.color.white
            gravity = Gravity.CENTER
            // The size is passed as COMPLEX_UNIT_PX, so the pixel value from getDimensPx is
            // applied without further scaling.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, this@FaceMatchResultActivity.getDimensPx(R.dimen.text_large).toFloat())
            backgroundResource = R.drawable.selector_blue_btn_full_radius
            // LinearLayout params match the parent layout; the button is full width with 20dp
            // margins above and below.
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).also {
                it.topMargin = this@FaceMatchResultActivity.dp2px(20f)
                it.bottomMargin = this@FaceMatchResultActivity.dp2px(20f)
            }
            text = "进入脉诊检测"
        }
    }

    /**
     * Reading this before initView assigns it throws UninitializedPropertyAccessException.
     */
    private lateinit var mUploadView: TextView
}

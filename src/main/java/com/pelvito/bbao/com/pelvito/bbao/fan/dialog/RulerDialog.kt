/*
 * Shows a bottom-anchored dialog where the user picks a height or weight on a RulerWheel, then
 * passes the chosen value as a string to a callback. onCreate inflates the layout and sizes the
 * window, and each show method configures the ruler, title and confirm button afterwards.
 */
package com.pelvito.bbao.com.pelvito.bbao.fan.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView

import com.altetor.widget.ruler.RulerWheel
import com.pelvito.bbao.R
import com.pelvito.bbao.fan.Screen

import org.jetbrains.anko.sdk25.coroutines.onClick

class RulerDialog(context: Activity, style: Int = R.style.CustomDialog): Dialog(context, style){
    /**
     * Pairs each measurement with its title and ruler setup, matching what showHeightRuler and
     * showWeightRuler build inline.
     */
    enum class RulerType {
        WEIGHT,
        HEIGHT;

        fun getTitle(): String =
                when (this) {
                    WEIGHT -> "体重"
                    HEIGHT -> "身高"
                }

        fun toRulerDescribe(currentValue: Int): RulerWheel.RulerDescribe =
                when(this) {
                    // Weight is multiplied by ten before reaching the ruler, so 65 becomes 650,
                    // while height is passed unchanged.
                    WEIGHT -> RulerWheel.RulerDescribe("公斤", "", currentValue * 10, 2000, true)
                    HEIGHT -> RulerWheel.RulerDescribe("厘米", "", currentValue, 250, false)
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_ruler)

        initWindow()
    }

    private fun initWindow() {
        window?.run {
            setGravity(Gravity.BOTTOM)

            val params: WindowManager.LayoutParams = attributes
            // Full width and half the height given by Screen, pinned to the bottom by the gravity
            // set above.
            params.width = Screen.mScreenWidth
            params.height = Screen.mScreenHeight / 2

            attributes = params

            setWindowAnimations(R.style.normal_dialog_anim)

            setCanceledOnTouchOutside(false) //点击外部不可关闭
        }

        // Cancel only dismisses; no callback is called.
        findViewById<TextView>(R.id.mRulerDialogCancelView).onClick {
            dismiss()
        }
    }

    fun showHeightRuler(currentValue: Int, onConfirm: (String) -> Unit) {
        // show() must run first, since it triggers onCreate, which sets the content view these
        // lookups rely on.
        super.show()
        val rulerDescribe = RulerWheel.RulerDescribe("厘米", "", currentValue, 250, false)
        findViewById<RulerWheel>(R.id.mDialogRulerView)?.setRulerInformation(rulerDescribe)
        findViewById<TextView>(R.id.mRulerDialogTitleView)?.setText("身高")
        // Each show call replaces the confirm listener, so only the latest callback fires.
        findViewById<TextView>(R.id.mRulerDialogConfirmView)?.onClick {
            onConfirm((findViewById<RulerWheel>(R.id.mDialogRulerView).valueInt.toString()))
            dismiss()
        }
    }

    fun showWeightRuler(currentValue: Float, onConfirm: (String) -> Unit) {
        super.show()
        val rulerDescribe = RulerWheel.RulerDescribe("公斤", "", (currentValue * 10).toInt(), 2000, true)
        findViewById<RulerWheel>(R.id.mDialogRulerView)?.setRulerInformation(rulerDescribe)
        findViewById<TextView>(R.id.mRulerDialogTitleView)?.setText("体重")
        findViewById<TextView>(R.id.mRulerDialogConfirmView)?.onClick {
            // Reads value rather than the valueInt used on the height path.
            onConfirm((findViewById<RulerWheel>(R.id.mDialogRulerView).value.toString()))
            dismiss()
        }
    }
}

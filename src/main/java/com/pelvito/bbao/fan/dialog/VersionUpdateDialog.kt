/*
 * Shows a centered, cancelable dialog announcing a new app version. It has a logo scaled to the
 * dialog width, a title and a tips text taken from AppVersionData, and a button that opens a fixed
 * download page through a VIEW intent. Callers use show(versionData), which stores the data, lets
 * Dialog.show() run onCreate on first display and then fills the text views.
 */
package com.pelvito.bbao.fan.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.pelvito.bbao.R
import com.pelvito.bbao.fan.Screen
import com.pelvito.bbao.fan.datas.AppVersionData

class VersionUpdateDialog(context: Activity, style: Int = R.style.CustomDialog) :Dialog(context, style) {

    private lateinit var mVersionData: AppVersionData

    private fun initWindow() {

        window.setGravity(Gravity.CENTER)

        val lp = window.attributes

        // The width is 80% of Screen.mScreenWidth, and the logo below is sized from this value.
        lp.width = (0.8 * Screen.mScreenWidth).toInt()

        window.attributes = lp

        window.setWindowAnimations(R.style.normal_dialog_anim)

        setCancelable(true)

        setCanceledOnTouchOutside(true)
    }

    private fun onNewVersion() {

        if(mVersionData != null) {

            val intent = Intent()

            intent.action = "android.intent.action.VIEW"

            val contentUrl = Uri.parse("https://app-download.example/service/down/latest.html")

            intent.data =contentUrl

            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_version_update)

        initWindow()

        val mVersionLogoImageView = findViewById<ImageView>(R.id.mVersionLogoImageView).apply {

            // The logo is half the window width and keeps a 335:254 shape. For example, width 400
            // gives height 400 * 254 / 335 = 303.
            layoutParams.width = (window!!.attributes.width * 0.5f).toInt()

            layoutParams.height = (layoutParams.width * 254  / 335f).toInt()
        }

        val mVersionTitleView : TextView = findViewById<TextView>(R.id.mVersionTitleView).apply {
            var params = layoutParams as RelativeLayout.LayoutParams

            // A top margin equal to the logo height places the title just below the logo.
            params.topMargin = mVersionLogoImageView.layoutParams.height
        }


        findViewById<Button>(R.id.mUpdateView).setOnClickListener{

            onNewVersion()
        }

    }

    fun show(versionData: AppVersionData) {

        this.mVersionData = versionData

        super.show()

        // The text is set after super.show() because the content view, and so these views, exists
        // only once onCreate has run.
        findViewById<TextView>(R.id.mVersionTitleView).run {

            text = versionData.title
        }

        findViewById<TextView>(R.id.mVersionTipsView).run {

            text = versionData.content
        }

    }

}

/*
 * Shows a text report that arrives as a JSON string in the "data" intent extra, fills a user-info
 * block, and lets the user grow or shrink four text views in 5-pixel steps. In addListener, each
 * view's starting size is saved into the sizeInit fields before the click handlers are attached,
 * and the shrink handler uses these saved sizes as floors. The JSON is parsed on a worker thread
 * into two StringBuilders, and the views are updated back on the UI thread. Both initData and the
 * parsed report write to the user-info view, so whichever write happens last is what the user
 * sees.
 */
package com.pelvito.bbao.ble

import android.content.Context
import android.util.TypedValue
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.pelvito.bbao.R
import com.pelvito.bbao.fan.BaseActivity
import com.pelvito.bbao.fan.Screen
import com.pelvito.bbao.fan.shared.getUserinfo
import com.pelvito.bbao.isNotEmpty
import com.pelvito.bbao.showErrorAlert
import java.util.Calendar
import kotlin.concurrent.thread
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.json.JSONException
import org.json.JSONObject

class TextReportActivity : BaseActivity() {
    /**
     * Pixel sizes read in addListener before any tap. The shrink handler never goes below these
     * values, so each one stays 0 until addListener has run.
     */
    var sizeInit = 0f
    var sizeInit2 = 0f
    var sizeInit3 = 0f
    var sizeInit4 = 0f

    override val layoutId: Int
        get() = R.layout.activity_text_report

    override fun addListener() {
        val backView = findViewById<ImageView>(R.id.mTextReportBackView)
        backView.onClick { finish() }

        // When there is no extra, nothing is parsed and no alert is shown.
        val data = intent.getStringExtra("data")

        val textView = findViewById<TextView>(R.id.mTextReportTextView)
        // TextView.textSize is in pixels, which is why every later setTextSize passes
        // COMPLEX_UNIT_PX: the value read and the value written stay in the same unit.
        sizeInit = textView.textSize

        val contentTitleView = findViewById<TextView>(R.id.mTextReportContentTitleView)
        sizeInit2 = contentTitleView.textSize

        val contentEnTitleView = findViewById<TextView>(R.id.mTextReportContentEnTitleView)
        sizeInit3 = contentEnTitleView.textSize

        val userInfoTextView = findViewById<TextView>(R.id.mTextReportUserInfoTextView)
        sizeInit4 = userInfoTextView.textSize

        val moreSizeView = findViewById<ImageView>(R.id.moreSize)
        // Growing has no upper bound. Each tap re-reads each view's current size and adds 5px on
        // its own, so views starting at 42px and 30px become 47px and 35px.
        moreSizeView.onClick {
            // 获取当前的字体大小
            var textSize = findViewById<TextView>(R.id.mTextReportTextView).textSize

            // 每点击一次 大一号
            textSize += 5

            // 设置最终的字体大小
            findViewById<TextView>(R.id.mTextReportTextView).setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                textSize,
            )

            // 当前标题的字体大小
            var contentTitleSize = findViewById<TextView>(R.id.mTextReportContentTitleView).textSize
            contentTitleSize += 5

            // 设置标题的字体大小
            findViewById<TextView>(R.id.mTextReportContentTitleView).setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                contentTitleSize,
            )

            // 当前英文标题的字体大小
            var contentEnTitleSize =
                findViewById<TextView>(R.id.mTextReportContentEnTitleView).textSize
            contentEnTitleSize += 5

            // 设置英文标题的字体大小
            findViewById<TextView>(R.id.mTextReportContentEnTitleView).setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                contentEnTitleSize,
            )

            // 当前用户信息的字体大小
            var contentUserInfoSize =
                findViewById<TextView>(R.id.mTextReportUserInfoTextView).textSize
            contentUserInfoSize += 5

            // 设置用户信息的字体大小
            findViewById<TextView>(R.id.mTextReportUserInfoTextView).setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                contentUserInfoSize,
            )
        }

        val lessSizeView = findViewById<ImageView>(R.id.lessSize)
        // Each view subtracts 5px and is then clamped to its own saved starting size. For example,
        // with a start of 42px and a current 45px, 45 − 5 = 40 is raised back to 42, so repeated
        // taps stop at the starting layout.
        lessSizeView.onClick {
            // 获取当前的字体大小
            var textSize = findViewById<TextView>(R.id.mTextReportTextView).textSize

            // 每点击一次 小一号
            textSize -= 5

            // 最小不能小于初始化的字体大小
            if (textSize < sizeInit) {
                textSize = sizeInit
            }
            // 设置最终的字体大小
            findViewById<TextView>(R.id.mTextReportTextView).setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                textSize,
            )

            // 当前标题的字体大小
            var contentTitleSize = findViewById<TextView>(R.id.mTextReportContentTitleView).textSize
            contentTitleSize -= 5

            // 最小不能小于初始化的字体大小
            if (contentTitleSize < sizeInit2) {
                contentTitleSize = sizeInit2
            }

            // 设置标题的字体大小
            findViewById<TextView>(R.id.mTextReportContentTitleView).setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                contentTitleSize,
            )

            // 当前英文标题的字体大小
            var contentEnTitleSize =
                findViewById<TextView>(R.id.mTextReportContentEnTitleView).textSize
            contentEnTitleSize -= 5

            // 最小不能小于初始化的字体大小
            if (contentEnTitleSize < sizeInit3) {
                contentEnTitleSize = sizeInit3
            }
            // 设置英文标题的字体大小
            findViewById<TextView>(R.id.mTextReportContentEnTitleView).setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                contentEnTitleSize,
            )

            // 当前用户信息的字体大小
            var contentUserInfoSize =
                findViewById<TextView>(R.id.mTextReportUserInfoTextView).textSize
            contentUserInfoSize -= 5

            // 最小不能小于初始化的字体大小
            if (contentUserInfoSize < sizeInit4) {
                contentUserInfoSize = sizeInit4
            }
            // 设置用户信息的字体大小
            findViewById<TextView>(R.id.mTextReportUserInfoTextView).setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                contentUserInfoSize,
            )
        }

        if (data != null) {
            // data 为 json
            val reportBuilder = StringBuilder()
            val userInfoBuilder = StringBuilder()

            // Only the outer braces are checked here. Any non-object string, or one that does not
            // parse, shows an alert instead, and the page closes when it is dismissed.
            if (data.startsWith("{") && data.endsWith("}")) {
                // Parsing and string building run off the UI thread, so every view change below
                // has to go through runOnUiThread.
                thread {
                    val reportObject = try {
                        JSONObject(data)
                    } catch (e: JSONException) {
                        runOnUiThread { showErrorAlert("文字报告格式错误") { finish() } }
                        // Leaves the worker after the alert is posted, so nothing is built or
                        // shown from input that failed to parse.
                        return@thread
                    }

                    // 用户信息
                    val mobile = reportObject.optString("mobile")
                    val sex = reportObject.optString("sex")
                    val age = reportObject.optInt("age")
                    val dateAt = reportObject.optString("dateAt")
                    userInfoBuilder.append("姓名：$mobile\n性别：$sex\n年龄：$age\n分析日期：$dateAt")

                    // 注意
                    val notice = reportObject.optString("notice")

                    // 分析
                    val acuItems = reportObject.optJSONArray("acus")
                    // A missing or non-array "acus" gives a length of 0 and skips the loop. The
                    // loop body only runs when acuItems is non-null.
                    val acuItemsLength = acuItems?.length() ?: 0
                    for (i in 0 until acuItemsLength) {
                        val acuItem = acuItems.optJSONObject(i)
                        if (acuItem != null) {
                            val singleTitle = acuItem.optString("title")
                            // For an entry {"title":"A","contents":["x","y"]}, this loop appends
                            // "A\n\nx\ny\n" and the line after it adds "\n".
                            reportBuilder.append("$singleTitle\n\n")

                            val contentItems = acuItem.optJSONArray("contents")
                            if (contentItems != null) {
                                val contentItemsLength = contentItems.length()
                                for (j in 0 until contentItemsLength) {
                                    val contentItem = contentItems.optString(j)
                                    reportBuilder.append("$contentItem\n")
                                }
                            }
                        }

                        // Added for every index, even when the element is not an object, so such
                        // an element still yields a blank line.
                        reportBuilder.append("\n")
                    }

                    // 总结分析
                    val suggest = reportObject.optString("suggest")
                    reportBuilder.append(suggest)
                    reportBuilder.append("\n")
                    reportBuilder.append("\n")

                    // 注意事项 合并
                    reportBuilder.append("$notice\n\n")

                    // The builders are only read here, after the worker has finished appending, so
                    // the UI thread never sees a half-built string.
                    runOnUiThread {
                        // 设置分析
                        findViewById<TextView>(R.id.mTextReportTextView).text =
                            reportBuilder.toString()
                        // 设置用户信息
                        findViewById<TextView>(R.id.mTextReportUserInfoTextView).text =
                            userInfoBuilder.toString()
                    }
                }
            } else {
                showErrorAlert("文字报告格式错误") {
                    finish()
                }
            }
        }
    }

    override fun initData() {
        val userinfo = getUserinfo()
        if (userinfo != null) {
            val mobile = userinfo.mobile

            val sex = userinfo.sex
            // Any value other than 1 is shown as 女.
            val sexVal =
                if (sex == 1) {
                    "男"
                } else {
                    "女"
                }

            val birthday = userinfo.birthday

            val cal = Calendar.getInstance()
            val year = cal.get(Calendar.YEAR)
            // Calendar.MONTH counts from zero, hence the +1. The parts are not zero-padded, so
            // month 3 and day 7 print as "/3/7".
            val month = cal.get(Calendar.MONTH) + 1
            val day = cal.get(Calendar.DATE)
            val dateVal = "$year/$month/$day"

            // Age stays 0 unless the birthday is longer than four characters. Then its first four
            // characters are read as a year and subtracted from the current year; month and day
            // are not considered. toInt throws if those characters are not digits.
            var age = 0
            if (birthday.isNotEmpty()) {
                if (birthday!!.length > 4) {
                    val birth = birthday.substring(0, 4)
                    age = year - birth.toInt()
                }
            }

            findViewById<TextView>(R.id.mTextReportUserInfoTextView).text =
                "姓名：$mobile\n性别：$sexVal\n年龄：$age\n分析日期：$dateVal"
        }
    }

    override fun initView() {
        val context = this@TextReportActivity

        // Called before Screen.mScreenHeight is read below.
        Screen.initialize(context)

        // Leaves 50dp below the first page layout. For example, at density 2.0 this is (50 × 2.0 +
        // 0.5).toInt() = 100px, so the layout height is the screen height minus 100.
        val extraBottomPadding = dp2px(context, 50f)
        val view = findViewById<RelativeLayout>(R.id.mTextReportPage1Layout)
        val lpif = view.layoutParams
        val fixHeight: Int = Screen.mScreenHeight - extraBottomPadding
        lpif.height = fixHeight
        // The changed params are assigned back so the layout applies the new height.
        findViewById<RelativeLayout>(R.id.mTextReportPage1Layout).layoutParams = lpif
    }

    private fun dp2px(context: Context, dipValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds positive values to the nearest pixel. For example,
        // 1.5dp at density 3.0 gives 4.5 + 0.5 = 5.
        return (dipValue * scale + 0.5f).toInt()
    }
}

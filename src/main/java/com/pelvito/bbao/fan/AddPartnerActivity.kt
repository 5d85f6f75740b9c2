/*
 * Collects a new partner's name, sex, birthday, height and weight through pickers and ruler
 * dialogs, then submits them with the API service. All click handlers share one timestamp field,
 * so a click on any control within a second of the last accepted click on any other control is
 * dropped. The commit button checks that all five fields are filled, and commitAddPartner then
 * parses the field texts, disables the button and sends the request. Success reports RESULT_OK and
 * closes the screen, while back reports RESULT_CANCELED.
 */
package com.pelvito.bbao.fan

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import cn.qqtheme.framework.picker.DatePicker
import cn.qqtheme.framework.picker.OptionPicker

import com.pelvito.bbao.R
import com.pelvito.bbao.customSubscribe
import com.pelvito.bbao.newApiService
import com.pelvito.bbao.showErrorAlert
import com.pelvito.bbao.fan.customview.isEmpty
import com.pelvito.bbao.fan.datas.ResponseData
import com.pelvito.bbao.fan.picker.showBirthdayPicker
import com.pelvito.bbao.fan.picker.showHeightRulerDialog
import com.pelvito.bbao.fan.picker.showOptionPicker
import com.pelvito.bbao.fan.picker.showWeightRulerDialog
import com.pelvito.bbao.fan.rx.BaseConsumer

import kotlinx.android.synthetic.main.activity_add_partner.*

import org.jetbrains.anko.sdk25.coroutines.onClick

class AddPartnerActivity : BaseActivity() {
    // Clicks within one second of the previous accepted click are ignored
    private var lastClickTimeAddPartnerActivity = 0L
    override val layoutId: Int get() = R.layout.activity_add_partner

    override fun initView() {

    }

    override fun initData() {

    }

    override fun addListener() {
        mAddPartnerBackView.onClick {
            onBackPressed()
        }

        mBirthdayAddPartnerLayout.onClick {
            // The picker writes the date as year/month/day with no zero padding, for example
            // 1990/3/7. The split below reads this format back, and commit turns it into 1990-3-7.
            val datePickerListener = DatePicker.OnYearMonthDayPickListener { year, month, day ->
                mBirthdayAddPartnerEditText.setText("$year/$month/$day")
            }
            val nowTime = System.currentTimeMillis()
            // The timestamp is shared with every other handler. A height click made 0.5 s after an
            // accepted birthday click is therefore ignored here too.
            if (nowTime - lastClickTimeAddPartnerActivity > 1000) {
                lastClickTimeAddPartnerActivity = nowTime
                try {
                    val birthdayShowNow = mBirthdayAddPartnerEditText.text
                    val splits = birthdayShowNow.split("/")
                    // Only text with exactly three '/'-separated parts opens the picker at that
                    // date. Any other text opens it with its default date.
                    if (splits.size == 3) {
                        // A part that is not a number throws here. The empty catch below swallows
                        // it, so no picker opens, but the click time has already been recorded.
                        val year = splits[0].toInt()
                        val month = splits[1].toInt()
                        val day = splits[2].toInt()
                        this@AddPartnerActivity.showBirthdayPicker(year, month, day, datePickerListener)
                    } else {
                        this@AddPartnerActivity.showBirthdayPicker(onDatePickerListener = datePickerListener)
                    }
                } catch (e: Exception) {
                }
            }
        }

        mHeightAddPartnerLayout.onClick {
            val defaultHeight = 150
            val currentHeight = mHeightAddPartnerEditText.text
            val nowTime = System.currentTimeMillis()
            if (nowTime - lastClickTimeAddPartnerActivity > 1000) {
                lastClickTimeAddPartnerActivity = nowTime
                // An empty field opens the ruler at 150. Otherwise it opens at the integer already
                // shown.
                var currentHeightNum = if (currentHeight.isNotEmpty()) {
                    currentHeight.toString().toInt()
                } else {
                    defaultHeight
                }
                // The ruler's value is written straight back into the field as text. Commit parses
                // that text with toInt.
                this@AddPartnerActivity.showHeightRulerDialog(currentHeightNum) {
                    mHeightAddPartnerEditText.setText(it)
                }
            }
        }

        mWeightAddPartnerLayout.onClick {
            val defaultWeight = 50f
            val currentWeight = mWeightAddPartnerEditText.text
            val nowTime = System.currentTimeMillis()
            if (nowTime - lastClickTimeAddPartnerActivity > 1000) {
                lastClickTimeAddPartnerActivity = nowTime
                // An empty field opens the ruler at 50. Otherwise it opens at the float already
                // shown. Commit parses the text the same way.
                var currentWeightNum = if (currentWeight.isNotEmpty()) {
                    currentWeight.toString().toFloat()
                } else {
                    defaultWeight
                }
                this@AddPartnerActivity.showWeightRulerDialog(currentWeightNum) {
                    mWeightAddPartnerEditText.setText(it)
                }
            }
        }

        mSexAddPartnerLayout.onClick {
            val nowTime = System.currentTimeMillis()
            if (nowTime - lastClickTimeAddPartnerActivity > 1000) {
                lastClickTimeAddPartnerActivity = nowTime
                // Only the picked label is stored and the index is ignored. Commit maps the first
                // label to sex code 1 and any other text to 2.
                this@AddPartnerActivity.showOptionPicker(arrayOf("男", "女"), object : OptionPicker.OnOptionPickListener() {
                    override fun onOptionPicked(index: Int, item: String?) {
                        mSexAddPartnerEditText.setText(item.toString())
                    }
                })
            }
        }

        // The clear button is visible only while the name field holds text.
        mUserNameAddPartnerEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val isEmpty = s.isNullOrEmpty()
                mUserNameAddPartnerClearView.visibility = if (isEmpty) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        mUserNameAddPartnerClearView.onClick {
            val nowTime = System.currentTimeMillis()
            if (nowTime - lastClickTimeAddPartnerActivity > 1000) {
                lastClickTimeAddPartnerActivity = nowTime
                // Clearing the text fires the watcher above, which hides the clear button again.
                mUserNameAddPartnerEditText.setText("")
            }
        }

        mAddPartnerCommitView.onClick {
            val nowTime = System.currentTimeMillis()
            if (nowTime - lastClickTimeAddPartnerActivity > 1000) {
                lastClickTimeAddPartnerActivity = nowTime
                // The checks run in the order name, sex, birthday, height, weight. Each one
                // returns early with a toast, so only the first missing field is reported.
                if (mUserNameAddPartnerEditText.isEmpty()) {
                    Toast.makeText(this@AddPartnerActivity, "请输入姓名或代号", Toast.LENGTH_SHORT).show()
                    return@onClick
                }
                if (mSexAddPartnerEditText.isEmpty()) {
                    Toast.makeText(this@AddPartnerActivity, "请选择性别", Toast.LENGTH_SHORT).show()
                    return@onClick
                }
                if (mBirthdayAddPartnerEditText.isEmpty()) {
                    Toast.makeText(this@AddPartnerActivity, "请选择出生日期", Toast.LENGTH_SHORT).show()
                    return@onClick
                }
                if (mHeightAddPartnerEditText.isEmpty()) {
                    Toast.makeText(this@AddPartnerActivity, "请选择当前身高", Toast.LENGTH_SHORT).show()
                    return@onClick
                }
                if (mWeightAddPartnerEditText.isEmpty()) {
                    Toast.makeText(this@AddPartnerActivity, "请选择当前体重", Toast.LENGTH_SHORT).show()
                    return@onClick
                }

                commitAddPartner()
            }
        }
    }

    private fun commitAddPartner() {
        // The button is made unclickable and dimmed to half alpha for the duration of the request.
        // The trailing block at the end of this method restores it.
        mAddPartnerCommitView.run {
            text = "正在提交"
            isClickable = false
            alpha = 0.5f
        }
        // The name is trimmed before sending. Slashes in the birthday become dashes, so 1990/3/7
        // is sent as 1990-3-7.
        val userName = mUserNameAddPartnerEditText.text.trim().toString()
        val birthday = mBirthdayAddPartnerEditText.text.toString().replace("/", "-")
        // Weight is sent as a Float and height as an Int. These match the number types the ruler
        // handlers parse the same fields into.
        val weight = mWeightAddPartnerEditText.text.toString().toFloat()
        val height = mHeightAddPartnerEditText.text.toString().toInt()
        val sex = if (mSexAddPartnerEditText.text.toString() == "男") 1 else 2

        val apiService = newApiService()
        // Arguments are passed in the order birthday, height, userName, sex, weight.
        apiService.addPartner(birthday, height, userName, sex, weight)
            .customSubscribe(this, "正在提交资料", object : BaseConsumer<ResponseData<Any>>() {
                // The server's error message is shown in an alert, and the screen stays open so
                // the user can retry.
                override fun onError(code: Int, msg: String) {
                    showErrorAlert(this@AddPartnerActivity, msg)
                }

                // Shows the server's message, reports RESULT_OK to the caller and closes the
                // screen.
                override fun onSuccess(responseData: ResponseData<Any>, success: Boolean) {
                    Toast.makeText(this@AddPartnerActivity, responseData.msg, Toast.LENGTH_SHORT).show()
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }) {
                // Undoes the text, clickability and alpha changes made at the start of
                // commitAddPartner.
                mAddPartnerCommitView.run {
                    isClickable = true
                    text = "提交"
                    alpha = 1f
                }
            }
    }

    /**
     * Both the system back key and the header back view end here with RESULT_CANCELED. This lets
     * the caller tell a cancel from a successful add.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }
}

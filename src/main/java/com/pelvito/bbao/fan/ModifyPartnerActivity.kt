/*
 * Lets the user edit a partner's name, sex, birthday, height and weight and send the changes to
 * the server. initView fills the fields from the launching intent's extras, and addListener wires
 * pickers and ruler dialogs that write their picks back into those same text views, so the views
 * hold all the editable state. The commit button checks the fields in a fixed order, then
 * commitModifyPartner reads the views, converts them to request values and calls modifyPartner
 * with the id extra. On success the activity returns RESULT_OK, broadcasts a refresh action and
 * finishes; going back returns RESULT_CANCELED.
 */
package com.pelvito.bbao.fan

import android.app.Activity
import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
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

import kotlinx.android.synthetic.main.activity_modify_partner.*

import org.jetbrains.anko.sdk25.coroutines.onClick

class ModifyPartnerActivity : BaseActivity() {
    override fun initData() {
    }

    override fun initView() {
        val mUserNameModifyPartnerEditText = findViewById<TextView>(R.id.mUserNameModifyPartnerEditText)
        val mSexModifyPartnerEditText = findViewById<TextView>(R.id.mSexModifyPartnerEditText)
        val mBirthdayModifyPartnerEditText = findViewById<TextView>(R.id.mBirthdayModifyPartnerEditText)
        val mHeightModifyPartnerEditText = findViewById<TextView>(R.id.mHeightModifyPartnerEditText)
        val mWeightModifyPartnerEditText = findViewById<TextView>(R.id.mWeightModifyPartnerEditText)

        // The extras must carry name, birthday, sex, height and weight; id is read later at commit
        // time. A missing int or float key yields 0 from the Bundle getters, so a missing sex
        // shows "女" and a missing height shows "0".
        val bundle = intent.extras
        val userName = bundle.getString("name")
        val userBirthday = bundle.getString("birthday")
        val userSex = bundle.getInt("sex")
        val userHeight = bundle.getInt("height")
        val userWeight = bundle.getFloat("weight")

        mUserNameModifyPartnerEditText.text = userName
        mBirthdayModifyPartnerEditText.text = userBirthday
        // Sex code 1 maps to "男" and any other value to "女", the same mapping commitModifyPartner
        // reverses.
        mSexModifyPartnerEditText.text = if (userSex == 1) "男" else "女"
        mHeightModifyPartnerEditText.text = userHeight.toString()
        mWeightModifyPartnerEditText.text = userWeight.toString()
    }

    override val layoutId: Int
        get() = R.layout.activity_modify_partner

    override fun addListener() {
        mModifyPartnerBackView.onClick {
            onBackPressed()
        }
        // The birthday text is stored as year/month/day, which lets the picker reopen on the
        // current value.
        mBirthdayModifyPartnerLayout.onClick {
            val listener = DatePicker.OnYMDPickListener { year, month, day ->
                mBirthdayModifyPartnerEditText.text = "$year/$month/$day"
            }
            try {
                // "1990/5/3" splits into three parts and opens the picker at 1990, 5, 3. Any other
                // part count opens it with no default. A non-numeric part makes toInt throw, and
                // the catch ends the click without showing a picker.
                val date = mBirthdayModifyPartnerEditText.text.split("/")
                if (date.size == 3) {
                    val defaultYear = date[0].toInt()
                    val defaultMonth = date[1].toInt()
                    val defaultDay = date[2].toInt()
                    showBirthdayPicker(defaultYear, defaultMonth, defaultDay, listener)
                } else {
                    showBirthdayPicker(onDatePickerListener = listener)
                }
            } catch (e: Exception) {
            }

        }
        findViewById<ConstraintLayout>(R.id.mHeightModifyPartnerLayout).onClick {
            val userDefaultHeightText = mHeightModifyPartnerEditText.text
            // An empty height field starts the ruler at 150; otherwise the text must parse as an
            // Int.
            val userDefaultHeight = if (userDefaultHeightText.isNotEmpty()) {
                userDefaultHeightText.toString().toInt()
            } else {
                150
            }
            showHeightRulerDialog(userDefaultHeight) {
                mHeightModifyPartnerEditText.text = it
            }
        }
        findViewById<ConstraintLayout>(R.id.mWeightModifyPartnerLayout).onClick {
            val userDefaultWeightText = mWeightModifyPartnerEditText.text
            // An empty weight field starts the ruler at 50; the text is parsed as a Float, so
            // values such as "62.5" are accepted.
            val userDefaultWeight = if (userDefaultWeightText.isNotEmpty()) {
                userDefaultWeightText.toString().toFloat()
            } else {
                50f
            }
            showWeightRulerDialog(userDefaultWeight) {
                mWeightModifyPartnerEditText.text = it
            }
        }
        findViewById<ConstraintLayout>(R.id.mSexModifyPartnerLayout).onClick {
            showOptionPicker(arrayOf("男", "女"), object : OptionPicker.OnOptionPickListener() {
                override fun onOptionPicked(index: Int, item: String?) {
                    mSexModifyPartnerEditText.text = item.toString()
                }
            })
        }
        findViewById<EditText>(R.id.mUserNameModifyPartnerEditText).apply {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // The clear icon is shown only while the name field has text, and it is hidden
                    // again once the field is emptied.
                    this@ModifyPartnerActivity.findViewById<ImageView>(R.id.mUserNameModifyPartnerClearView).visibility = if (!s.isNullOrEmpty()) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
        }
        findViewById<ImageView>(R.id.mUserNameModifyPartnerClearView).apply {
            onClick {
                this@ModifyPartnerActivity.findViewById<EditText>(R.id.mUserNameModifyPartnerEditText).setText("")
            }
        }
        findViewById<Button>(R.id.mModifyPartnerCommitView).apply {
            onClick {
                // Fields are checked in the order name, sex, height, weight. The first empty one
                // shows its toast and stops the commit. Birthday is not checked.
                if (mUserNameModifyPartnerEditText.isEmpty()) {
                    Toast.makeText(this@ModifyPartnerActivity, "请输入姓名或代号", Toast.LENGTH_SHORT).show()
                } else {
                    if (mSexModifyPartnerEditText.isEmpty()) {
                        Toast.makeText(this@ModifyPartnerActivity, "请选择性别", Toast.LENGTH_SHORT).show()
                    } else {
                        if (mHeightModifyPartnerEditText.isEmpty()) {
                            Toast.makeText(this@ModifyPartnerActivity, "请选择当前身高", Toast.LENGTH_SHORT).show()
                        } else {
                            if (mWeightModifyPartnerEditText.isEmpty()) {
                                Toast.makeText(this@ModifyPartnerActivity, "请选择当前体重", Toast.LENGTH_SHORT).show()
                            } else {
                                commitModifyPartner()
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Both the back key and the back view end here, so the caller sees RESULT_CANCELED whenever
     * the screen is left without a successful commit.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    /**
     * Disabling and dimming the button first blocks a second submit while the request is pending;
     * the trailing block passed to customSubscribe restores it.
     */
    private fun commitModifyPartner() {
        findViewById<Button>(R.id.mModifyPartnerCommitView).text = "正在提交"
        findViewById<Button>(R.id.mModifyPartnerCommitView).isClickable = false
        findViewById<Button>(R.id.mModifyPartnerCommitView).alpha = 0.5f
        val name = mUserNameModifyPartnerEditText.text.toString().trim()
        // The server gets dashes instead of slashes, e.g. "1990/5/3" becomes "1990-5-3".
        val birthday = mBirthdayModifyPartnerEditText.text.toString().replace("/", "-")
        val weight = mWeightModifyPartnerEditText.text.toString().toFloat()
        val height = mHeightModifyPartnerEditText.text.toString().toInt()
        // Only text exactly equal to "男" sends 1; any other text sends 2.
        val sex = if (mSexModifyPartnerEditText.text == "男") {
            1
        } else {
            2
        }
        // The id extra names which partner the server updates.
        val id = intent.extras.getInt("id")
        newApiService()
            .modifyPartner(birthday, height, name, sex, weight, id)
            .customSubscribe(this, object : BaseConsumer<ResponseData<Any>>() {
                override fun onError(errorCode: Int, msg: String) {
                    this@ModifyPartnerActivity.showErrorAlert(msg)
                }

                // RESULT_OK tells the caller the update succeeded. The "action.refreshPartner"
                // broadcast reaches any other registered receiver before the activity finishes.
                override fun onSuccess(responseData: ResponseData<Any>, isEmptyData: Boolean) {
                    Toast.makeText(this@ModifyPartnerActivity, responseData.msg, Toast.LENGTH_SHORT).show()
                    setResult(Activity.RESULT_OK)
                    val intent = Intent()
                    intent.action = "action.refreshPartner"
                    sendBroadcast(intent)
                    finish()
                }

            }, "正在更新资料") {
                // Runs after an error or on completion to re-enable the commit button
                findViewById<Button>(R.id.mModifyPartnerCommitView).isClickable = true
                findViewById<Button>(R.id.mModifyPartnerCommitView).text = "更新"
                findViewById<Button>(R.id.mModifyPartnerCommitView).alpha = 1f
            }
    }
}

/*
 * Collects a user's birthday, height, weight, sex and an optional introducer (country plus mobile)
 * and submits them after a confirmation alert. Stored user info read at construction prefills the
 * views in initView and initData, and initView also starts the country-list request that backs the
 * introducer picker. The commit button either checks an NFC terms checkbox, when opened with the
 * "fromBindNFCPage" extra, or runs a two-tap flow: the first tap locks the fields for review, and
 * the second opens the alert. mOnRequestCountries, mPicker and mSelectedCountry are shared between
 * the click handlers and the request code.
 */
package com.pelvito.bbao.fan

import android.app.ProgressDialog
import android.view.View
import android.widget.EditText
import android.widget.Toast

import cn.qqtheme.framework.picker.OptionPicker

import com.pelvito.bbao.CustomSubscribeConsumer
import com.pelvito.bbao.ProgressConsumer
import com.pelvito.bbao.R
import com.pelvito.bbao.customSubscribe
import com.pelvito.bbao.isNotEmpty
import com.pelvito.bbao.isNullOrEmpty
import com.pelvito.bbao.newApiService
import com.pelvito.bbao.showCustomAlert
import com.pelvito.bbao.zhangw
import com.pelvito.bbao.base.BranolixSystem
import com.pelvito.bbao.fan.customview.TableInputView
import com.pelvito.bbao.fan.datas.CountryData
import com.pelvito.bbao.fan.datas.ResponseData
import com.pelvito.bbao.fan.datas.UserInfoData
import com.pelvito.bbao.fan.picker.addCommonPicker
import com.pelvito.bbao.fan.rx.BaseConsumer
import com.pelvito.bbao.fan.shared.getUserinfo

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_write_detail_information.*

import okhttp3.MediaType
import okhttp3.RequestBody

import kotlin.jvm.internal.Ref
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk25.coroutines.onClick

class WriteDetailInformationActivity : BaseActivity() {

    /**
     * Read once in init; confirmCommit dereferences it with !! to get countryId, so it must be
     * non-null by the time the user commits.
     */
    var mUserInfoData : UserInfoData ?= null
    var mCountryNames : Array<String?> ?= null // 推荐人的Picker
    lateinit var mCountries : List<CountryData>
    var mOnRequestCountries : Boolean = false
    /**
     * Set from the stored introducer in initView; confirmCommit treats null as having no
     * introducer, even when a mobile number was typed.
     */
    var mSelectedCountry : CountryData ?= null
    /**
     * When true, a single commit tap goes straight to confirmation, provided the NFC checkbox is
     * ticked.
     */
    var mFromBindPage : Boolean = false
    /**
     * While null, tapping the introducer-country view sends a new country request instead of
     * showing a picker.
     */
    var mPicker : OptionPicker ?= null
    private var mFetchFaceDataDisposable : Disposable?= null

    /**
     * Runs during construction, before onCreate, so the user info is available to initView and
     * initData before any view is filled.
     */
    init {
        mUserInfoData = getUserinfo()
    }

    override val layoutId: Int
        get() = R.layout.activity_write_detail_information

    override fun initView() {
        // canChangeValue false also makes resetEditViewStatus skip this view, so it keeps its
        // locked look in both modes.
        mRegisterCountryValueView.canChangeValue = false
        mRegisterCountryValueView.setBgStatus(false)

        mUserInfoData?.let {
            it.countryName?.let {
                mRegisterCountryValueView.setText(it)
            }

            it.introducerMobile?.let {
                mRecommendPhoneCodeValueView.setText(it)
            }

            // Builds the selection from the stored introducer id and name, so a user with a saved
            // introducer country counts as having one at commit time without opening the picker.
            if (it.introducerCountryName != null) {
                mSelectedCountry = CountryData(mUserInfoData!!.introducerCountry, chineseName = mUserInfoData!!.introducerCountryName.toString())
                mRecommendCountryValueView.setText(mSelectedCountry!!.chineseName)
            }
        }

        mFromBindPage = intent.getBooleanExtra("fromBindNFCPage", false)
        if (mFromBindPage) {
            mNfcDescLayout.visibility = View.VISIBLE
            mCommitView.setText("下一步")
        }

        // Repeat calls are harmless, because the in-flight flag makes requestCountries return
        // early.
        requestCountries()
    }

    override fun initData() {
        mUserInfoData?.let {
            // Height, weight and sex are filled only inside this block, so a user with no stored
            // birthday gets all four fields empty; for example, a stored "1990-01-02" is shown as
            // "1990/01/02".
            it.birthday?.let {
                mBirthdayValueView.setText(it.toString().replace("-", "/"))
                // A birthday that is already shown becomes read-only.
                if (mBirthdayValueView.getText().isNotEmpty()) {
                    mBirthdayValueView.canChangeValue = false
                    mBirthdayValueView.setBgStatus(false)
                }

                mHeightValueView.setText(mUserInfoData!!.height.toString())

                mWeightValueView.setText(mUserInfoData!!.weight.toString())

                // Only a sex value of 1 shows the male label; null or any other value shows the
                // female label.
                mSexValueView.setText(if (mUserInfoData!!.sex != null && mUserInfoData!!.sex == 1) "男" else "女")
            }
        }
    }

    override fun addListener() {
        // Undoes the review mode set by the first commit tap: the fields become editable again and
        // the commit button goes back to its first-tap state.
        mReviseView.onClick {
            mInfoTitleView.setText("完善资料")
            mCommitView.changeCommitStatus(false)
            resetEditViewStatus(false)
            mReviseLayout.visibility = View.GONE
        }

        mBirthdayValueView.setOnClickListener(BirthdayClickHandler(this)::onClick)

        mRecommendCountryValueView.onClick {
            // Uses the same isBgEmpty gate as the sex picker.
            if (!mSexValueView.isBgEmpty()) {
                if (mPicker == null) {
                    requestCountries()
                } else {
                    mPicker?.show()
                }
            }
        }

        mHeightValueView.setOnClickListener(HeightClickHandler(this)::onClick)

        mWeightValueView.setOnClickListener(WeightClickHandler(this)::onClick)

        mSexValueView.onClick {
            if (!mSexValueView.isBgEmpty()) {
                val list = arrayListOf<String>("女", "男")
                var sexStr = ""
                // Index 0 is the female label and index 1 the male label; the select callback
                // records the label, and the confirm callback then sets the images from the final
                // choice and moves focus to the introducer country.
                addCommonPicker(this@WriteDetailInformationActivity, mSexValueView, list, null, "性别设定后无法更改", {index->
                    sexStr = list.get(index)
                    mSexValueView.setText(sexStr)
                }) {
                    mSexValueView.confirmPickSuccess()

                    if (sexStr == "男") {
                        mBanBannerImageView.imageResource = R.drawable.writedetailinformation_boy_image
                        mBackgroundImageView.imageResource = R.drawable.writedetailinformation_boy_background
                    } else {
                        mBanBannerImageView.imageResource = R.drawable.writedetailinformation_girl_image
                        mBackgroundImageView.imageResource = R.drawable.writedetailinformation_girl_background
                    }
                    mRecommendCountryValueView.requestFocus()
                }.show()
            }
        }

        mCommitView.onClick {
            // Checks run in this order, and only the first empty field is reported.
            when{
                mBirthdayValueView.isEmpty() -> {
                    Toast.makeText(this@WriteDetailInformationActivity, "请选择您的生日", Toast.LENGTH_SHORT).show()
                }
                mHeightValueView.isEmpty() -> {
                    Toast.makeText(this@WriteDetailInformationActivity, "请选择您的身高", Toast.LENGTH_SHORT).show()
                }
                mWeightValueView.isEmpty() -> {
                    Toast.makeText(this@WriteDetailInformationActivity, "请选择您的体重", Toast.LENGTH_SHORT).show()
                }
                mSexValueView.isEmpty() -> {
                    Toast.makeText(this@WriteDetailInformationActivity, "请选择您的性别", Toast.LENGTH_SHORT).show()
                }
                else -> {
                    if (mFromBindPage) { // 从NFC页面跳过来的
                        if (mNFCDescCheckbox.isChecked()) {
                            confirmCommit()
                        } else {
                            Toast.makeText(this@WriteDetailInformationActivity, "请确认您已熟悉以上条款并勾选确认框", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        // mIsConfirmCommit is false on the first tap, which switches to review
                        // mode; the second tap then reaches confirmCommit.
                        if (mCommitView.mIsConfirmCommit) {
                            confirmCommit()
                        } else {
                            mInfoTitleView.setText("再次确认贵宾资料")
                            mReviseLayout.visibility = View.VISIBLE
                            resetEditViewStatus(true)
                            mCommitView.changeCommitStatus(true)
                        }
                    }
                }
            }
        }
    }

    private fun resetEditViewStatus(isConfirmCommit : Boolean) {
        val childCount = mTableLayout.childCount
        for (i in 0..childCount) {
            val childAt = mTableLayout.getChildAt(i)
            // Only TableInputViews marked changeable are restyled, so locked ones such as the
            // registration country stay as they are.
            if (childAt is TableInputView && childAt.canChangeValue) {
                childAt.setBgStatus(!isConfirmCommit)
            }
            else if (childAt is EditText) {
                childAt.setEnabled(!isConfirmCommit)
            }
        }
    }

    private fun confirmCommit() {
        // Reverses the "-" to "/" display conversion from initData, turning "1990/01/02" back into
        // "1990-01-02".
        val birthday = mBirthdayValueView.getText().replace("/", "-")
        val countryId = mUserInfoData!!.countryId
        // The commit handler only checked that the field is non-empty; the text must also be a
        // plain integer such as "175", or parseInt throws NumberFormatException.
        val height = Integer.parseInt(mHeightValueView.getText())
        val weight = java.lang.Float.parseFloat(mWeightValueView.getText())
        val introducerMobile = mRecommendPhoneCodeValueView.text.toString().trim()

        // An empty mobile number or a missing country each count as no introducer.
        val info = if(introducerMobile.isNullOrEmpty() || mSelectedCountry == null) {
            "您没有提交任何推荐人"
        }else{
            "您提交的推荐人为:$introducerMobile"
        }

        // The confirm button passes the parsed values to ConfirmCommitLambda; the second button's
        // action is empty, so the user stays on the form.
        showCustomAlert(info, "确认提交", "重新填写", ConfirmCommitLambda(this, birthday, countryId, height, weight, introducerMobile), {
        })
    }

    private fun requestCountries() {
        // Stops a second countries request while one is in flight. The flag is cleared again in
        // the complete action or the error consumer.
        if (mOnRequestCountries) {
            return
        }

        mRecommendCountryValueView.setHint("获取中")
        mOnRequestCountries = true
        // A mutable holder lets ProgressConsumer store the dialog it opens, so the error consumer
        // and the complete action can reach the same dialog.
        val dialog = Ref.ObjectRef<ProgressDialog?>()
        // The request runs on the io scheduler and delivers results on the main thread;
        // addDisposable links the subscription to the activity.
        addDisposable(newApiService(false, BranolixSystem.getNowUrl()).counties()
            .doOnSubscribe(ProgressConsumer("正在获取国家列表", this, dialog))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(CustomSubscribeConsumer(WriteDetailCountriesConsumer(this)),
                WriteDetailCountriesErrorConsumer(dialog, this), RequestCountriesCompleteAction(dialog, this)))
    }

    override fun onDestroy() {
        // Disposes the pending fetch only if it is still live, logging that the user left, and
        // does so before calling super.onDestroy.
        mFetchFaceDataDisposable?.let {
            if(!it.isDisposed()) {
                zhangw("用户放弃了注册前的fetchData")
                it.dispose()
            }
        }
        super.onDestroy()
    }
}

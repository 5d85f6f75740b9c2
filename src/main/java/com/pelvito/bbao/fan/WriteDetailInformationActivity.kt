package com.pelvito.bbao.fan

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.Toast

import cn.qqtheme.framework.picker.OptionPicker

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
import com.pelvito.bbao.fan.rx.BaseConsumer
import com.pelvito.bbao.fan.shared.getUserinfo

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_write_detail_information.*

import okhttp3.MediaType
import okhttp3.RequestBody

import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk25.coroutines.onClick

class WriteDetailInformationActivity : BaseActivity() {

    var mUserInfoData : UserInfoData ?= null
    private var mCountryNames : Array<String?> ?= null // 推荐人的Picker
    private lateinit var mCountries : List<CountryData>
    private var mOnRequestCountries : Boolean = false
    private var mSelectedCountry : CountryData ?= null
    var mFromBindPage : Boolean = false
    private var mPicker : OptionPicker ?= null
    private var mFetchFaceDataDisposable : Disposable?= null
    private val mPresenter = WriteDetailPresenter(this)

    /**
     * Loads the saved user info when the activity is constructed, before initView and initData
     * read it.
     */
    init {
        mUserInfoData = getUserinfo()
    }

    override val layoutId: Int
        get() = R.layout.activity_write_detail_information

    override fun initView() {
        // The registration country is shown read-only and never becomes editable here.
        mRegisterCountryValueView.canChangeValue = false
        mRegisterCountryValueView.setBgStatus(false)

        mUserInfoData?.let {
            it.countryName?.let {
                mRegisterCountryValueView.setText(it)
            }

            it.introducerMobile?.let {
                mRecommendPhoneCodeValueView.setText(it)
            }

            if (it.introducerCountryName != null) {
                // Rebuilds the previously saved introducer country so it counts as selected
                // without waiting for the country list.
                mSelectedCountry = CountryData(mUserInfoData!!.introducerCountry, chineseName = mUserInfoData!!.introducerCountryName.toString())
                mRecommendCountryValueView.setText(mSelectedCountry!!.chineseName)
            }
        }

        mFromBindPage = intent.getBooleanExtra("fromBindNFCPage", false)
        if (mFromBindPage) {
            mNfcDescLayout.visibility = View.VISIBLE
            mCommitView.setText("下一步")
        }

        requestCountries()
    }

    override fun initData() {
        mUserInfoData?.let {
            it.birthday?.let {
                mBirthdayValueView.setText(it.toString().replace("-", "/"))
                if (mBirthdayValueView.getText().isNotEmpty()) {
                    // A birthday that already came from saved info is locked, so only a missing
                    // birthday can be picked.
                    mBirthdayValueView.canChangeValue = false
                    mBirthdayValueView.setBgStatus(false)
                }

                mHeightValueView.setText(mUserInfoData!!.height.toString())

                mWeightValueView.setText(mUserInfoData!!.weight.toString())

                // A sex of 1 shows 男. Any other value, including null, shows 女.
                mSexValueView.setText(if (mUserInfoData!!.sex != null && mUserInfoData!!.sex == 1) "男" else "女")
            }
        }
    }

    override fun addListener() {
        mReviseView.onClick {
            mInfoTitleView.setText("完善资料")
            mCommitView.changeCommitStatus(false)
            resetEditViewStatus(false)
            mReviseLayout.visibility = View.GONE
        }

        mBirthdayValueView.onClick {
            if (mPicker == null) {
                addBirthdayPicker(this@WriteDetailInformationActivity){dataStr->
                    mBirthdayValueView.setText(dataStr)
                }
            } else {
                mPicker?.show()
            }
        }

        mRecommendCountryValueView.onClick {
            // The recommender country can be chosen only after a sex has been picked.
            if (!mSexValueView.isBgEmpty()) {
                if (mPicker == null) {
                    requestCountries()
                } else {
                    mPicker?.show()
                }
            }
        }

        mHeightValueView.onClick {
            if (mPicker == null) {
                addHeightPicker(this@WriteDetailInformationActivity, mHeightValueView) {index->
                    mHeightValueView.setText(mHeightValueView.getPickItems().get(index))
                    mHeightValueView.confirmPickSuccess()
                }
            } else {
                mPicker?.show()
            }
        }

        mWeightValueView.onClick {
            if (mPicker == null) {
                addWeightPicker(this@WriteDetailInformationActivity, mWeightValueView) {weightDou->
                    mWeightValueView.setText(weightDou.toString() + " 公斤")
                    mWeightValueView.confirmPickSuccess()
                }
            } else {
                mPicker?.show()
            }
        }

        mSexValueView.onClick {
            if (mPicker == null) {
                val list = arrayListOf<String>("女", "男")
                var sexStr = ""
                // Sets the text on each confirm. The banner and background images follow the final
                // choice only when the picker closes.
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
                }
            } else {
                mPicker?.show()
            }
        }

        mCommitView.onClick {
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
                    // Coming from the NFC bind page skips the second confirmation step and
                    // requires the terms checkbox instead.
                    if (mFromBindPage) { // 从NFC页面跳过来的
                        if (mNFCDescCheckbox.isChecked()) {
                            confirmCommit()
                        } else {
                            Toast.makeText(this@WriteDetailInformationActivity, "请确认您已熟悉以上条款并勾选确认框", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        // Commit is two-step on other entry paths. The first valid click locks the
                        // fields and shows the revise bar. A click in that confirmed state
                        // submits. Revise (mReviseView) unlocks the fields and clears that state.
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

    /**
     * Only TableInputViews that still allow changes are toggled, so locked fields such as the
     * registration country stay locked.
     */
    private fun resetEditViewStatus(isConfirmCommit : Boolean) {
        val childCount = mTableLayout.childCount
        for (i in 0..childCount) {
            val childAt = mTableLayout.getChildAt(i)
            if (childAt is TableInputView && childAt.canChangeValue) {
                childAt.setBgStatus(!isConfirmCommit)
            }
            else if (childAt is EditText) {
                childAt.setEnabled(!isConfirmCommit)
            }
        }
    }

    private fun confirmCommit() {
        // The screen shows dates with '/' separators and the API takes '-'. initData converts the
        // other way.
        val birthday = mBirthdayValueView.getText().replace("/", "-")
        val countryId = mUserInfoData!!.countryId
        // The height text must be a plain integer, or parseInt throws NumberFormatException.
        val height = Integer.parseInt(mHeightValueView.getText())
        val weight = java.lang.Float.parseFloat(mWeightValueView.getText())
        val introducerMobile = mRecommendPhoneCodeValueView.text.toString().trim()

        // An introducer counts as submitted only when both a mobile number and a country are
        // present.
        val info = if(introducerMobile.isNullOrEmpty() || mSelectedCountry == null) {
            "您没有提交任何推荐人"
        }else{
            "您提交的推荐人为:$introducerMobile"
        }

        showCustomAlert(info, "确认提交", "重新填写", {
                json {
                    "birthday" to birthday
                    "countryId" to countryId
                    "height" to height
                    "weight" to weight
                    "introducerMobile" to introducerMobile
                }.also {
                    // Sends the five fields as a JSON body. countryId is the user's own registered
                    // country, not the introducer's.
                    var requestBody = RequestBody.create(MediaType.parse("application/json"), it.toJsonString())
                    newApiService().sexAndCountryId(requestBody)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(object : BaseConsumer<ResponseData<Any>>() {
                            override fun successOfExObj(t : ResponseData<Any>, originT : ResponseData<Any>?) {
                                zhangw("736736673667366:")
                                Toast.makeText(this@WriteDetailInformationActivity, "提交数据成功！", Toast.LENGTH_SHORT).show()

                                if (mFromBindPage) { // 从绑定NFC页面过来的
                                    // Keeps the face-data subscription so onDestroy can cancel it
                                    // if the user leaves first.
                                    mPresenter.fetchFaceData()?.also {disposable->
                                        mFetchFaceDataDisposable = disposable
                                    }
                                }
                                else { // 其他页面过来的
                                    // The register screen waits for this result to show its
                                    // success view and open the main page.
                                    setResult(RESULT_OK)
                                    finish()
                                }
                        }
                    })
                }
        }, {
        })
    }

    private fun requestCountries() {
        // Stops a second countries request while one is in flight. The flag is cleared again in
        // the trailing block of customSubscribe.
        if (mOnRequestCountries) {
            return
        }

        mRecommendCountryValueView.setHint("获取中")
        mOnRequestCountries = true
        newApiService(false, BranolixSystem.getNowUrl()).counties()
            .customSubscribe(this, object : BaseConsumer<ResponseData<List<CountryData>>>() {
                override fun successOfExObj(t: ResponseData<List<CountryData>>, originT: ResponseData<List<CountryData>>?) {
                    // Reads the list from originT.where, not from t. When that is null,
                    // mCountryNames stays null and no country picker is built.
                    originT?.where?.let {
                        mCountries = it
                        // Names are kept in the same order as mCountries, so a picker index maps
                        // to both arrays.
                        mCountryNames = Array(mCountries.size) {index->
                            mCountries[index].chineseName
                        }
                    }
                }
            }) {
                mOnRequestCountries = false
                mRecommendCountryValueView.setHint("无")
                // The recommender-country picker exists only after a list has arrived. Until then,
                // tapping the field requests the list again.
                if(mCountryNames != null) {
                    // Choosing 不推荐 clears the introducer mobile, fixes the country field to 不推荐
                    // and locks it, then moves focus to commit.
                    addCommonPicker(context = this, targetView = mRecommendCountryValueView , pickItems = mCountryNames?.asList(), leftText = "不推荐", onConfirm = {index->
                        val item = mCountryNames?.get(index)

                        for(country in mCountries) {
                            // Maps the chosen name back to its CountryData by name. With duplicate
                            // names, the last match wins.
                            if (country.chineseName == item) {
                                mSelectedCountry = country
                            }
                        }

                        mRecommendCountryValueView.setText(item)
                    }, onDismiss = {
                        mRecommendCountryValueView.confirmPickSuccess()
                        mRecommendPhoneCodeValueView.requestFocus()
                    }, onLeft = { dialog, _ ->
                        dialog.dismiss()
                        mRecommendPhoneCodeValueView.setText("")
                        mRecommendCountryValueView.confirmPickSuccess()
                        mRecommendCountryValueView.setText("不推荐")
                        mRecommendCountryValueView.canChangeValue = false
                        mRecommendCountryValueView.setBgStatus(false)
                        mCommitView.setText("提交")
                        mCommitView.requestFocus()
                    })
                }
            }
    }

    /**
     * Cancels a pending face-data fetch before the activity is torn down.
     */
    override fun onDestroy() {
        mFetchFaceDataDisposable?.let {
            if(!it.isDisposed()) {
                zhangw("用户放弃了注册前的fetchData")
                it.dispose()
            }
        }
        super.onDestroy()
    }
}

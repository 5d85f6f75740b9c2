/*
 * Loads the country list as soon as the page opens, and again on a tap of the country field while
 * no picker exists. The error and completion handlers share the dialog holder with
 * ProgressConsumer, so whichever ends the stream can reach that progress dialog. Commit runs
 * CommitRecommendAction only after both inputs pass the checks.
 */
package com.pelvito.bbao.fan

import android.app.ProgressDialog
import android.widget.EditText
import android.widget.Toast
import cn.qqtheme.framework.picker.OptionPicker
import com.pelvito.bbao.ProgressConsumer
import com.pelvito.bbao.R
import com.pelvito.bbao.fan.customview.TableInputView
import com.pelvito.bbao.fan.datas.CountryData
import com.pelvito.bbao.newApiService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.internal.Ref

/**
 * 补填推荐人：选择推荐人的国家，输入手机号后提交。
 */
class AddRecommendPeopleActivity : BaseActivity() {
    /**
     * Commit refuses to proceed while this is null.
     */
    var mSelectedCountry: CountryData? = null
    var mCountries: List<CountryData> = emptyList()
    var mCountryNames: Array<String?>? = null
    var mPicker: OptionPicker? = null
    /**
     * Set when a country request starts; while it is true, requestCountries returns at once, so
     * taps during a load start no second request.
     */
    var mOnRequestCountries = false

    override val layoutId: Int get() = R.layout.activity_add_recommend_people

    override fun initView() {
    }

    override fun initData() {
        requestCountries()
    }

    override fun addListener() {
        findViewById<TableInputView>(R.id.mAddRecommendCountryValueView).setOnClickListener {
            // A missing picker is treated as "countries not loaded yet", so the tap re-requests
            // instead of showing.
            if (mPicker == null) requestCountries() else mPicker?.show()
        }
        findViewById<android.view.View>(R.id.mAddRecommendBackView).setOnClickListener { finish() }
        findViewById<android.view.View>(R.id.mAddRecommendCommitView).setOnClickListener {
            val mobile = findViewById<EditText>(R.id.mAddRecommendMobileEditText).text.toString()
            // Checks run in order, so with both inputs missing only the country toast appears. The
            // mobile text is not trimmed, so spaces alone pass.
            when {
                mSelectedCountry == null -> Toast.makeText(this, "请选择推荐人国家", Toast.LENGTH_SHORT).show()
                mobile.isEmpty() -> Toast.makeText(this, "请输入推荐人手机号", Toast.LENGTH_SHORT).show()
                else -> CommitRecommendAction(this, mobile).invoke()
            }
        }
    }

    private fun requestCountries() {
        if (mOnRequestCountries) return
        mOnRequestCountries = true
        // A shared holder, so handlers built now can read the dialog assigned after subscription.
        val dialog = Ref.ObjectRef<ProgressDialog?>()
        // addDisposable ties the request to onDestroy. subscribeOn puts the request on the io
        // scheduler wherever it sits in the chain, and observeOn delivers results on the main
        // thread.
        addDisposable(newApiService(false).counties()
            .doOnSubscribe(ProgressConsumer("正在获取国家列表", this, dialog))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(RequestCountriesConsumer(this), RequestCountriesErrorConsumer(dialog, this, null), RequestCountriesAction(dialog, this)))
    }
}

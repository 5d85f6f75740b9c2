package com.pelvito.bbao.fan

import android.app.ProgressDialog
import android.content.Context
import com.pelvito.bbao.CustomSubscribeConsumer
import com.pelvito.bbao.ProgressConsumer
import com.pelvito.bbao.com.pelvito.bbao.CVFaceRecognizeActivity
import com.pelvito.bbao.fan.datas.ResponseData
import com.pelvito.bbao.fan.rx.BaseConsumer
import com.pelvito.bbao.newApiService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.internal.Ref

/**
 * Sends the selected country's id and the recommender's phone number; a null mSelectedCountry
 * passes a null id.
 */
internal class CommitRecommendAction(
    val activity: AddRecommendPeopleActivity, private val recommendPhoneNumber: String) : () -> Unit {
    override fun invoke() {
        val service = newApiService()
        val observable = service.updateIntroducePeople(activity.mSelectedCountry?.id, recommendPhoneNumber)
        val context: Context = activity
        val consumer: BaseConsumer<ResponseData<Any>> = CommitConsumer(this)
        // Holds the progress dialog shown while the request runs
        val dialog = Ref.ObjectRef<ProgressDialog?>()
        // One dialog holder is shared by the subscribe, error and completion handlers, so any of
        // them can reach the dialog.
        val disposable = observable
                .doOnSubscribe(ProgressConsumer("正在提交推荐人资料", context, dialog))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(CustomSubscribeConsumer(consumer), CommitErrorConsumer<Any>(dialog), CommitCompleteAction(dialog))
        // The disposable is kept only when the activity is one of these two types.
        if (context is BaseActivity) {
            context.addDisposable(disposable)
        }
        if (context is CVFaceRecognizeActivity) {
            context.addDisposable(disposable)
        }
    }
}

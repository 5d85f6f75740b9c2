package com.pelvito.bbao.fan

import android.app.ProgressDialog
import com.pelvito.bbao.CustomSubscribeConsumer
import com.pelvito.bbao.ProgressConsumer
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
        val observable = newApiService().updateIntroducePeople(activity.mSelectedCountry?.id, recommendPhoneNumber)
        // Holds the progress dialog shown while the request runs
        val dialog = Ref.ObjectRef<ProgressDialog?>()
        // One dialog holder is shared by the subscribe, error and completion handlers, so any of
        // them can reach the dialog.
        val disposable = observable
                .doOnSubscribe(ProgressConsumer("正在提交推荐人资料", activity, dialog))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(CustomSubscribeConsumer(CommitConsumer(this)), CommitErrorConsumer(dialog), CommitCompleteAction(dialog))
        // The disposable is kept only when the activity is one of these two types.
        activity.addDisposable(disposable)
    }
}

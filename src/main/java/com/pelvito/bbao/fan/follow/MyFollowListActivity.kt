/*
 * Shows the user's follow list in a pull-to-refresh RecyclerView, backed by one MutableList that
 * the MultiTypeAdapter holds as its items. initView hooks up the EventBus lifecycle observer and
 * the layout manager, and initData builds the adapter and starts the first fetch. Pull-to-refresh
 * and any AddFollowEvent reload the list through notifyList. A long press deletes one entry
 * through deleteFollow. Both paths change mDataList in place and then redraw the adapter, so
 * mAdapter must be set by initData before any request finishes.
 */
package com.pelvito.bbao.fan.follow

import android.support.v7.widget.LinearLayoutManager
import android.widget.Toast

import com.pelvito.bbao.R
import com.pelvito.bbao.customSubscribe
import com.pelvito.bbao.newApiService
import com.pelvito.bbao.showCustomAlert
import com.pelvito.bbao.showErrorAlert
import com.pelvito.bbao.startHealthDataActivity
import com.pelvito.bbao.com.pelvito.bbao.fan.resetFollow
import com.pelvito.bbao.fan.BaseActivity
import com.pelvito.bbao.fan.binder.FollowBinder
import com.pelvito.bbao.fan.datas.FollowEntity
import com.pelvito.bbao.fan.datas.ResponseData
import com.pelvito.bbao.fan.events.AddFollowEvent
import com.pelvito.bbao.fan.rx.BaseConsumer

import fan.zhang.system.event.BaseEvent
import fan.zhang.system.func.startActivity
import fan.zhang.system.lifecycle.EventBusLifeCycle
import fan.zhang.utils.logd

import kotlinx.android.synthetic.main.activity_my_follow_list.*

import me.drakeet.multitype.MultiTypeAdapter

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk25.coroutines.onClick

class MyFollowListActivity : BaseActivity() {
    private lateinit var mAdapter: MultiTypeAdapter
    /**
     * Time in milliseconds of the last click on the add view that was accepted, used for the
     * one-second guard in addListener.
     */
    private var lastClickTimePartnerListActivity = 0L
    /**
     * Counts accepted add clicks; the count is only written to the log.
     */
    private var addFriendViewClickNumber = 0
    override val layoutId: Int = R.layout.activity_my_follow_list
    /**
     * The adapter is given this same instance, so clearing or removing here changes what the
     * adapter shows once it is notified.
     */
    private val mDataList: MutableList<Any> = ArrayList()

    private fun deleteFollow(followEntity: FollowEntity) {
        // The delete request is sent only from the positive button; the negative button closes the
        // dialog and does nothing else.
        showCustomAlert(
            msg = "确定要停止关注${followEntity.nickname}吗？",
            positiveClick = {
                newApiService().deleteFollow(followEntity.followId).customSubscribe(
                    this, "正在删除",
                    object : BaseConsumer<ResponseData<Any>>() {
                        override fun onError(code: Int, msg: String) {
                            showErrorAlert(msg)
                        }

                        override fun onSuccess(responseData: ResponseData<Any>, dataNotNull: Boolean) {
                            // The entry is dropped only after the server succeeds, and remove
                            // takes the first element equal to followEntity.
                            mDataList.remove(followEntity)
                            mAdapter.items = mDataList
                            mAdapter.notifyDataSetChanged()
                        }
                    }
                )
            },
            negativeClick = {}
        )
    }

    private fun notifyList(withLoading: Boolean = false) {
        newApiService().getFollowList().customSubscribe(
            this,
            if (withLoading) "正在获取关注列表" else "",
            object : BaseConsumer<ResponseData<List<FollowEntity>>>() {
                override fun onError(code: Int, msg: String) {
                    Toast.makeText(this@MyFollowListActivity, msg, Toast.LENGTH_SHORT).show()
                }

                override fun onSuccess(responseData: ResponseData<List<FollowEntity>>, dataNotNull: Boolean) {
                    // If data is null the current list stays on screen, while an empty list clears
                    // it.
                    responseData.data?.let {
                        mDataList.clear()
                        mDataList.addAll(it)
                        mAdapter.items = mDataList
                        mAdapter.notifyDataSetChanged()
                    }
                }
            },
            // The refresh spinner stops whenever the request ends, with or without data.
            completeFun = { mMyFollowListRefreshLayout.isRefreshing = false }
        )
    }
    /**
     * Gets every BaseEvent on the main thread once EventBusLifeCycle has registered the activity,
     * but reloads only for AddFollowEvent and shows no loading message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(event:BaseEvent){
        if (event is AddFollowEvent){
            notifyList()
        }
    }
    override fun addListener() {
        mFollowListBackView.onClick { onBackPressed() }
        mAddFollowView.onClick {
            val currentTime = System.currentTimeMillis()
            // The timestamp moves only when a click is accepted, e.g. clicks at 5000, 5800 and
            // 6100 ms: 5800 is ignored (800 ≤ 1000) and 6100 opens the screen (1100 > 1000).
            if (currentTime - lastClickTimePartnerListActivity > 1000) {
                addFriendViewClickNumber++
                lastClickTimePartnerListActivity = currentTime
                startActivity(AddFollowActivity::class.java)
                logd("addFriendViewClickNumber是$addFriendViewClickNumber")

            }
        }
        mMyFollowListRefreshLayout.setOnRefreshListener {
            notifyList()
        }
    }



    override fun initData() {
        mAdapter = MultiTypeAdapter()
        // A tap calls resetFollow on the entry and then opens the health data screen, while a long
        // press asks to delete it.
        mAdapter.register(FollowEntity::class.java, FollowBinder(
            onItemClick = {

                resetFollow(it)
                startHealthDataActivity()
            },
            onItemLongClick = {

                deleteFollow(it)

            }
        ))
        mAdapter.items = mDataList
        mMyFollowListRecyclerView.adapter = mAdapter
        // Only this first load passes true, so it is the only fetch that shows a loading message.
        notifyList(true)

    }


    override fun initView() {
        // Ties EventBus registration to this activity's lifecycle, which is what lets Event
        // receive AddFollowEvent.
        lifecycle.addObserver(EventBusLifeCycle())
        mMyFollowListRefreshLayout.setColorSchemeColors(
            resources.getColor(R.color.colorPrimaryBluePressed),
            resources.getColor(R.color.colorPrimaryDarkRedPressed),
            resources.getColor(R.color.colorGradientStartColor),
            resources.getColor(R.color.colorPrimaryGreen)
        )
        mMyFollowListRecyclerView.apply {
            layoutManager = LinearLayoutManager(this@MyFollowListActivity)
        }
    }
}

/*
 * Shows a paged, searchable list of partners and drives face registration or matching for a chosen
 * partner. Pages of 8 come from partnerList and are filtered against partnerDeny. They are kept in
 * mDataList ahead of one String status marker that LoadMoreBinder renders. Swipe, the refresh
 * broadcast, the two EventBus events and a successful add-partner result all reload through
 * forceNotifyList, which restarts at page 1. The detect button subscribes the activity to EventBus
 * and starts liveness, and a FaceInitEvent with the captured image then leads to registerFace,
 * with isSend allowing one face request at a time.
 */
package com.pelvito.bbao.fan

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.support.v7.content.res.AppCompatResources
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import com.baidu.idl.face.platform.ui.FaceInitEvent
import com.pelvito.bbao.ApiService
import com.pelvito.bbao.LivenessStatus
import com.pelvito.bbao.R
import com.pelvito.bbao.customSubscribe
import com.pelvito.bbao.data.FaceData
import com.pelvito.bbao.data.ModeData
import com.pelvito.bbao.fan.binder.LoadMoreBinder
import com.pelvito.bbao.fan.binder.PartnerBinder
import com.pelvito.bbao.fan.datas.PartnerEntity
import com.pelvito.bbao.fan.datas.ResponseData
import com.pelvito.bbao.fan.events.BleDetectionSuccessEvent
import com.pelvito.bbao.fan.events.PartnerListNotifyEvent
import com.pelvito.bbao.fan.rx.BaseConsumer
import com.pelvito.bbao.newApiService
import com.pelvito.bbao.showErrorAlert
import com.pelvito.bbao.toBase64Str
import com.pelvito.bbao.startActivityForResult
import com.pelvito.bbao.startHealthDataActivity
import com.pelvito.bbao.startLivenessActivity
import com.pelvito.bbao.zhangd

import fan.zhang.system.event.BaseEvent
import fan.zhang.system.lifecycle.EventBusLifeCycle
import fan.zhang.utils.logI
import fan.zhang.utils.logd

import kotlinx.android.synthetic.main.activity_partner_list.*

import me.drakeet.multitype.MultiTypeAdapter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray

class PartnerListActivity : BaseActivity() {
  /**
   * Next page to request; it starts at 1, grows only after a successful page with data, and
   * forceNotifyList resets it.
   */
  private var mCurrentPage = 1
  /**
   * Partner entities followed by exactly one String marker at the tail ("gone", "load_more" or
   * "no_more"), so the last index is always the marker.
   */
  private val mDataList: MutableList<Any> = ArrayList()
  /**
   * Copy of the tail marker; the scroll listener loads further pages only while it is "load_more".
   */
  private var mLoadMoreStatus = "gone"
  private var mClickedPartner: PartnerEntity? = null
  /**
   * Stops requestPartner from starting while a request is running; the request's completion
   * callback clears it.
   */
  var mOnRefreshing = false
  private lateinit var mApiService: ApiService
  private lateinit var mAdapter: MultiTypeAdapter
  /**
   * Counts the face images passed on to registerFace; it is only logged.
   */
  private var sendAPI = 0
  private var addFriendViewClickNumber = 0
  /**
   * Time of the last accepted add-partner click, used for the 1000 ms debounce.
   */
  private var lastClickTimePartnerListActivity: Long = 0

  private var isHaveFace = false;

  override val layoutId: Int
    get() = R.layout.activity_partner_list

  /**
   * Shows the spinner, goes back to page 1 and requests it with forceCancel so a running request
   * cannot block the reload, then empties the search box; that setText runs onTextChanged, and an
   * empty query shows every item.
   */
  private fun forceNotifyList() {
    mPartnerListRefreshLayout.setRefreshing(true)
    mCurrentPage = 1
    mPartnerListRecyclerView.scrollToPosition(0)
    requestPartner("", true)
    searchPartner.setText(null)
    searchPartner.isCursorVisible = false
    
  }

  /**
   * Sends the image to matchFace; on success the first returned FaceData's partnerId becomes the
   * current partner, so the response is expected to hold at least one entry, and completion clears
   * isSend.
   */
  private fun matchPartnerFace(img: String) {
    newApiService().matchFace(img)
        .customSubscribe(this@PartnerListActivity,
            object : BaseConsumer<ResponseData<List<FaceData>>>() {
              override fun onSuccess(t: ResponseData<List<FaceData>>, b: Boolean) {
                // t : partner id
                if (b) {
                  logd("data is ${t.data}")
                  PartnerField.setCurrentPartner(t.data!!.first().partnerId)
                  showFaceRecognizedAlert(this@PartnerListActivity).show()
                } else {
                  this@PartnerListActivity.showErrorAlert(t.msg)
                }
              }

              override fun onError(code: Int, msg: String) {
                this@PartnerListActivity.showErrorAlert(msg)
              }
            },
            "脸部数据分析中",
            {
              logI("error msg is ${it.message}")
              this@PartnerListActivity.showErrorAlert(PartnerField.currentPartnerInfo?.nickname ?: "")
            },
            { isSend = false })
  }

  /**
   * True from the moment a FaceInitEvent is accepted until that face request completes or
   * registerFace exits early.
   */
  private var isSend = false
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onGetEventBus(faceInitEvent: BaseEvent) {
    if (faceInitEvent is FaceInitEvent) {


      // Clears EventBus caches and removes this event and all other sticky events from the default
      // bus before handling the image.
      EventBus.clearCaches();
      EventBus.getDefault().removeStickyEvent(faceInitEvent);
      EventBus.getDefault().removeAllStickyEvents();

      // One FaceInitEvent at a time reaches registerFace; isSend is cleared when its request ends.
      if (!isSend) {
          isSend = true
          sendAPI++
          logd("打了${sendAPI}次")

          registerFace(faceInitEvent.faceImgData)
      }
      } else if (faceInitEvent is BleDetectionSuccessEvent) {
          forceNotifyList()
    }
  }

  /**
   * Acts only when liveness was started from this page; otherwise it releases isSend and returns,
   * since no request will clear it.
   */
  private fun registerFace(faceInfoData: String) {
    if (LivenessStatus.fromPage != PartnerListActivity::class.java) {
      isSend = false
      return
    }

    val faceInfoDataBytes: ByteArray = Base64.decode(faceInfoData, Base64.DEFAULT)
    val faceImg = BitmapFactory.decodeByteArray(faceInfoDataBytes, 0, faceInfoDataBytes.size)
    // Each side becomes 6/11 of its size using integer division first, e.g. 640x480 gives
    // 640/11=58, 58*6=348 and 480/11=43, 43*6=258, so 348x258.
    val resizedFaceImg = Bitmap.createScaledBitmap(faceImg, faceImg.width / 11 * 6, faceImg.height / 11 * 6, false)

    val faceImgStr = resizedFaceImg.toBase64Str()
    logd("img str ${faceImgStr.length}")

    logI("活体检测成功，注册 FI 信息")
    val currentPartnerInfo = PartnerField.currentPartnerInfo
    // 注册人脸信息
    if (currentPartnerInfo?.fiDate == null) {
      newApiService().registerFace(faceImgStr)
          .customSubscribe(this@PartnerListActivity,
              object : BaseConsumer<ResponseData<Any>>() {
                override fun onSuccess(t: ResponseData<Any>, b: Boolean) {
                  if (b) {

                    showSuccessAlert("建立 Face ID 成功.", this@PartnerListActivity)
                    forceNotifyList()
                  } else {
                    this@PartnerListActivity.showErrorAlert(t.msg)
                  }
                }

                override fun onError(code: Int, msg: String) {
                  this@PartnerListActivity.showErrorAlert(msg)
                }
              },
              "正在注册面部信息",
              completeFun = { isSend = false })
    } else {
      matchPartnerFace(faceImgStr)
    }
  }

  /**
   * onLoadNextPage is ignored for "gone" and "no_more", so a finished list issues no more page
   * requests.
   */
  private val mScrollListener = object : EndlessRecyclerOnScrollListener() {
    override fun onLoadNextPage(view: View?) {
      super.onLoadNextPage(view)
      if (mLoadMoreStatus == "load_more") {
        requestPartner()
      }
    }
  }

  /**
   * Requests one page of 8 partners filtered by nickName at mCurrentPage; forceCancel drops the
   * in-flight guard so refreshes always send, and the completion callback resets the guard and the
   * spinner.
   */
  private fun requestPartner(nickName: String = "", forceCancel: Boolean = false) {
    // 强制取消
    if (forceCancel) {
      mOnRefreshing = false
    }
    if (mOnRefreshing) return
    mOnRefreshing = true

    mApiService.partnerList(nickName, mCurrentPage, 8)
        .customSubscribe(this@PartnerListActivity, object : BaseConsumer<ResponseData<List<PartnerEntity>>>() {

          override fun onError(code: Int, msg: String) {
            this@PartnerListActivity.showErrorAlert(msg)
          }

          override fun onSuccess(t: ResponseData<List<PartnerEntity>>, b: Boolean) {
            // 请求成功
            if (b) {
              val items = t.data
              // Taken before mCurrentPage is incremented below, so it describes the page this
              // response answers.
              val isFirstPage = mCurrentPage == 1
              if (isFirstPage) {
                // Both lists are emptied because mAdapter.items may hold a separate filtered list
                // from the search box.
                mDataList.clear()
                mAdapter.items.clear()
              }

              if (items != null) {
                val mList = mutableListOf<Any>()
                // An empty list gets a placeholder marker, so index below is 0 and the list always
                // ends in one marker.
                if (mDataList.size == 0) {
                  mDataList.add("gone")
                }

                //屏蔽好友操作
                val partnerDeny: JSONArray = com.pelvito.bbao.fan.shared.partnerDeny;
                // The labelled run blocks let return@inner leave only the id loop, acting as a
                // break, after which needAdd decides whether the partner is kept.
                kotlin.run outer@{
                  for (i in 0 until items.size) {
                    var needAdd: Boolean = true;
                    kotlin.run inner@{
                      for (j in 0 until partnerDeny.length()) {
                        val id: Int = items[i].id;
                        if (id != partnerDeny[j]) {
                          continue
                        }

                        needAdd = false;
                        return@inner;
                      }
                    }
                    if (!needAdd) {
                      continue
                    }
                    mList.add(items[i]);
                  }
                }

                // Position of the current tail marker, which is overwritten rather than appended
                // to.
                val index = mDataList.size - 1

                // Check load more status
                mDataList[index] =
                    if (items.size >= 8) "load_more"
                    else if (isFirstPage) "gone"
                    else "no_more"

                mLoadMoreStatus = mDataList[index].toString()
                // Insert the new items in front of the load-more marker
                mDataList.addAll(index, mList)
                // Resetting to mDataList drops any search filter, so after a page loads all loaded
                // partners are shown until the text changes again.
                mAdapter.items = mDataList
                mAdapter.notifyDataSetChanged()

                // 当前 Page 增加
                mCurrentPage++

              }
            }
          }
        }, "",
            {
              logI("${it.message}")
              this@PartnerListActivity.showErrorAlert("搜索好友失败")
            },
            {
              mOnRefreshing = false
              mPartnerListRefreshLayout.isRefreshing = false
            })
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun Event(event: PartnerListNotifyEvent) {
    forceNotifyList()
  }

  private val mRefreshBroadcastReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent) {
      // Only the "action.refreshPartner" broadcast, the one action in the filter added in
      // initView, causes a reload.
      if (intent.action == "action.refreshPartner") {
        forceNotifyList()
      }
    }
  }

  override fun initData() {
    // mApiService is lateinit and used by requestPartner, so it is assigned before the first
    // request.
    mApiService = newApiService()
    mPartnerListRefreshLayout.setRefreshing(true)
    requestPartner()
  }

  override fun initView() {
    val filter = IntentFilter()
    filter.addAction("action.refreshPartner")
    registerReceiver(mRefreshBroadcastReceiver, filter)
    var onDetectClickNumber1 = 0
    var onDetectClickNumber2 = 0
    val searchPartner = findViewById<EditText>(R.id.searchPartner)
    val leftDrawable = AppCompatResources.getDrawable(this, R.drawable.ic_search_24px)
    // The listener returns true and so consumes every touch; on ACTION_UP it focuses the box,
    // shows the keyboard and the cursor.
    searchPartner.setOnTouchListener(object : View.OnTouchListener {
      override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
          MotionEvent.ACTION_UP -> {
            searchPartner.requestFocus()
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(searchPartner, 1)
            searchPartner.isCursorVisible = true
            // A touch on the right-hand icon clears the search text
            if (event.x.toInt() > v.width - 100 && !TextUtils.isEmpty(searchPartner.text)) {
              searchPartner.setText("")
              val inputType = searchPartner.inputType
              searchPartner.inputType = InputType.TYPE_NULL
              searchPartner.onTouchEvent(event)
              searchPartner.inputType = inputType
              searchPartner.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null)
            }

          }
        }
        return true

      }
    })

    ModeData.mode = 1
//    注册事件到生命周期
    lifecycle.addObserver(EventBusLifeCycle())
    mPartnerListRefreshLayout.setColorSchemeColors(
        resources.getColor(R.color.colorPrimaryBluePressed),
        resources.getColor(R.color.colorPrimaryDarkRedPressed),
        resources.getColor(R.color.colorGradientStartColor),
        resources.getColor(R.color.colorPrimaryGreen))

    // Recycler view
    mPartnerListRecyclerView.setLayoutManager(LinearLayoutManager(this))
    mAdapter = MultiTypeAdapter()

    // Partner binder
    mAdapter.register(PartnerEntity::class.java, PartnerBinder(this, { entity ->
      resetPartner(entity)
      mClickedPartner = entity
      forceNotifyList()
        startHealthDataActivity()

    }, detect@{ entity ->
      resetPartner(entity)
      mClickedPartner = entity
      // Registering here lets onGetEventBus receive the FaceInitEvent that liveness produces; the
      // check avoids registering twice.
      if (!EventBus.getDefault().isRegistered(this)) {
        EventBus.getDefault().register(this)
      }

      // 已经注册并且检测通过 TAG: @checkable=true

        if (entity.fiDate == null) {
            onDetectClickNumber1++
            logd("onDetectClickNumber1是" + onDetectClickNumber1)

        } else {
            if (entity.checkable) {
                onDetectClickNumber2++
                logd("onDetectClickNumber2是" + onDetectClickNumber2)
            } else {
                return@detect;
            }
        }

        forceNotifyList()

        //进入人脸识别

        startLivenessActivity()

    }, { forceNotifyList() }))


    // 加载更多
    mAdapter.register(String::class.java, LoadMoreBinder())

    // Bind the data set
    mAdapter.items = mDataList
    mPartnerListRecyclerView.adapter = mAdapter

  }

  override fun addListener() {
//        根据输入框输入值的改变来过滤搜索
    searchPartner.addTextChangedListener(object : TextWatcher {
      // s is the text before the change; when it was empty the search icon alone is set on the
      // left.
      override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        val genderLeft = AppCompatResources.getDrawable(this@PartnerListActivity, R.drawable.ic_search_24px)
        if (TextUtils.isEmpty(s)) {
          searchPartner.setCompoundDrawablesWithIntrinsicBounds(genderLeft, null, null, null)
        }
      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (mAdapter != null) {
          //搜索框中的内容，有变化就填充
          val filteredList: List<Any>;
          // Keeps the three marker strings and partners whose nickname contains the query; an
          // empty query matches all since indexOf("") is 0, and every non-marker item is treated
          // as a PartnerEntity.
          filteredList = mDataList.filter { return@filter it == "gone" || it == "load_more" || it == "no_more" || (it as PartnerEntity).nickname!!.indexOf(searchPartner.text.toString()) >= 0 }
          mAdapter.items = filteredList
          // The adapter is set on the view again after its items are swapped for the filtered
          // list.
          mPartnerListRecyclerView.setAdapter(mAdapter)
        }
      }

      override fun afterTextChanged(s: Editable) {
        val leftDrawable = AppCompatResources.getDrawable(this@PartnerListActivity, R.drawable.ic_highlight_off_24px)
        val searchLeftDrawable = AppCompatResources.getDrawable(this@PartnerListActivity, R.drawable.ic_search_24px)
        // Non-empty text shows the clear icon on the right, which the touch handler in initView
        // reacts to.
        if (!TextUtils.isEmpty(s)) {
          searchPartner.setCompoundDrawablesWithIntrinsicBounds(searchLeftDrawable, null, leftDrawable, null)
          searchPartner.isCursorVisible = false
        }
      }
    })

    mFaceListBackView.setOnClickListener {
      finish()
    }

    mAddFriendView.setOnClickListener {
      val currentTime = System.currentTimeMillis()
      // Clicks within 1000 ms of the last accepted one are ignored, so a double tap opens
      // AddPartnerActivity once.
      if (currentTime - lastClickTimePartnerListActivity > 1000) {
        addFriendViewClickNumber++
        lastClickTimePartnerListActivity = currentTime
        // Request code 1 is the one onActivityResult checks before reloading.
        startActivityForResult<AddPartnerActivity>(1)
        logd("addFriendViewClicNumber是" + addFriendViewClickNumber)
      }

    }

    mPartnerListRefreshLayout.setOnRefreshListener {
      forceNotifyList()
    }
    mPartnerListRecyclerView.addOnScrollListener(mScrollListener)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    zhangd("onActivityResult:$resultCode")
    when (requestCode) {
      // Returned from AddPartnerActivity
      1 ->
        if (resultCode == Activity.RESULT_OK) {
          forceNotifyList()
        }


    }
  }

  override fun onDestroy() {
    super.onDestroy()
    // Unregisters the EventBus subscriber and the receiver registered in initView.
    EventBus.getDefault().unregister(this)
    unregisterReceiver(mRefreshBroadcastReceiver)
  }
}

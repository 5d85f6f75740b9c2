/*
 * Runs a camera face scan in which a timed progress animation runs alongside a 3-second polling
 * loop. Once the preview reports a face, the loop turns the latest preview frame into a 300 px
 * bitmap, Base64-encodes it and sends it to the match API. faceCountCallback keeps mHasFace
 * current for both the polling loop and the progress callback. A successful match sets
 * mRecognizeSuccess and resumes the progress view, whose completion posts refresh events and opens
 * the result screen. onCreate must set up the list, handler and service before faceCheck and
 * startProgress run.
 */
package com.pelvito.bbao.com.pelvito.bbao

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Matrix
import android.hardware.Camera
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Surface
import android.view.SurfaceView
import android.view.WindowManager
import android.widget.TextView

import io.reactivex.disposables.Disposable

import com.altetor.widget.BitmapUtil
import com.altetor.widget.FaceRecoginizeProgressView
import com.pelvito.bbao.ApiService
import com.pelvito.bbao.R
import com.pelvito.bbao.customSubscribe
import com.pelvito.bbao.newApiService
import com.pelvito.bbao.toBase64Str
import com.pelvito.bbao.zhangw
import com.pelvito.bbao.showErrorAlert
import com.pelvito.bbao.showProgressDialog
import com.pelvito.bbao.startActivity
import com.pelvito.bbao.ping
import com.pelvito.bbao.data.FaceData
import com.pelvito.bbao.data.FaceDataCache
import com.pelvito.bbao.fan.FaceMatchResultActivity
import com.pelvito.bbao.fan.isPartner
import com.pelvito.bbao.fan.datas.ResponseData
import com.pelvito.bbao.fan.events.PartnerListNotifyEvent
import com.pelvito.bbao.fan.events.UpdateBLEInfoEvent
import com.pelvito.bbao.fan.events.UpdateHealthDataEvent
import com.pelvito.bbao.fan.rx.BaseConsumer
import com.hyq.hm.hyperlandmark.OpenCVActivity

import fan.zhang.system.func.getResourceColor
import fan.zhang.system.func.uiThread
import fan.zhang.utils.logd

import org.greenrobot.eventbus.EventBus

/**
 * 使用opencv的人脸扫描界面
 */
class CVFaceRecognizeActivity : OpenCVActivity() {


    /**
     * Lateinit, so onCreate must assign it before addDisposable or disposeAllRequest touch it;
     * entries may be null and are skipped when disposing.
     */
    private lateinit var mDisposableList: MutableList<Disposable?>//各种请求全部都放在这里
    /**
     * Nullable because onDestroy clears it; after that, the `handler?.` call in faceCheck silently
     * schedules nothing.
     */
    private var handler: Handler? = null
    private lateinit var apiService: ApiService
    /**
     * Set only in matchFace's success path; the progress callback and onProgressComplete both read
     * it to decide whether to finish.
     */
    private var mRecognizeSuccess = false//是否识别成功

    /**
     * Starts true, so the first 3-second check can capture a frame before any face-count callback
     * has arrived.
     */
    private var mHasFace = true
    /**
     * Shared by both error paths in matchFace, so an API error and a request exception each count
     * toward the limit of two.
     */
    var failedRequests = 0
    /**
     * Reschedules itself every 3000 ms until a face and a frame are both present, then captures
     * once and stops polling.
     */
    private fun faceCheck() {
        handler?.postDelayed(Runnable {

            //如果有人脸，截取当前帧去匹配，否则稍后再检查
            if (mHasFace && mNv21Data != null) {
                // The rotation comes from getCameraAngle so that the uploaded image is upright for
                // the current screen orientation.
                val bitmap = BitmapUtil.parseYUVToBitmap(mNv21Data, mPreviewSize.width, mPreviewSize.height, getCameraAngle(this), true, true)
                val base64 = bitmap.scaleTo300().toBase64Str()
                matchFace(base64)
                // Returning here skips the faceCheck() below, ending the polling loop after one
                // capture.
                return@Runnable
            }
            faceCheck()
        }, 3000)
    }

    /**
     * 根据Activity当前屏幕的旋转方向计算前置相机的角度
     */
    private fun getCameraAngle(activity: Activity): Int {
        val info = android.hardware.Camera.CameraInfo()
        android.hardware.Camera.getCameraInfo(android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT, info)
        val rotation = activity.windowManager.defaultDisplay.rotation
        var degrees = 0
        when (rotation) {
            Surface.ROTATION_0 -> degrees = 0
            Surface.ROTATION_90 -> degrees = 90
            Surface.ROTATION_180 -> degrees = 180
            Surface.ROTATION_270 -> degrees = 270
        }

        // Worked example for a front camera at orientation 270 in ROTATION_0: temp is 270, giving
        // 360 - 270 = 90; the outer % 360 turns a result of 360 into 0.
        return (if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {//前置
            val temp = info.orientation + degrees
            360 - temp % 360 //compensate the mirror
        } else { // back-facing
            // For a non-front camera at orientation 90 in ROTATION_90: 90 - 90 + 360 = 360, which
            // the outer % 360 reduces to 0.
            info.orientation - degrees + 360
        }) % 360
    }


    private fun onProgressComplete() {
        // Does nothing unless the match succeeded, so a completed animation without a match leaves
        // the screen open.
        if (mRecognizeSuccess) {

            //成功了
            setResult(1301, intent)
            // Posts these events so that other screens can refresh their data after a successful
            // face match.
            EventBus.getDefault().post(UpdateHealthDataEvent())
            EventBus.getDefault().post(UpdateBLEInfoEvent())
            if (isPartner()) {//如果是伴侣，才来刷新一下伴侣列表
                EventBus.getDefault().post(PartnerListNotifyEvent())
            }

            this.startActivity(FaceMatchResultActivity::class.java)
            this.finish()

        }
    }

    private fun setBrightness(max: Boolean) {
        val lp = window.attributes
        when (max) {
            true -> {
                lp.screenBrightness = 1f
            }
            false -> {
                // BRIGHTNESS_OVERRIDE_NONE hands control back to the system brightness rather than
                // choosing a fixed level.
                lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
            }
        }
        window.attributes = lp
    }

    override fun getLayoutId() = R.layout.activity_open_cv

    override fun onResume() {
        ping()
        super.onResume()
    }


    //重新开始 进度
    private fun startProgress() {
        val mOpenCVProgressView: FaceRecoginizeProgressView = findViewById(R.id.mOpenCVProgressView)

        val descArray = this.resources.getStringArray(R.array.face_recognize_desc_array)
        // Integer division, so with 4 descriptions per is 25 and progress 60 shows index 2; with 3
        // descriptions per is 33 and progress 99 gives index 3, which the size check below skips.
        val per = 100 / descArray.size

        // The callback runs on each progress tick over 3600 ms and decides pausing, alerts and
        // completion from the current value p.
        mOpenCVProgressView.start(duration = 3600L, progressCallBack = { p, _ ->
            val progressTextView = findViewById<TextView>(R.id.mOpenCVProgressTextView)
            val descTextView = findViewById<TextView>(R.id.mOpenCVDescTextView)
            val s = "$p %\n扫描中..."
            val indexNow = p.toString().toInt() / per
            val sp = SpannableString(s)
            sp.setSpan(ForegroundColorSpan(this.getResourceColor(R.color.gray_47)), s.indexOf("%") + 1, s.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            progressTextView.setText(sp)

            if (p == 50 && !mHasFace) {
                // At the halfway point with no face, the view pauses and then restarts from the
                // beginning once the alert is dismissed.
                mOpenCVProgressView.pauseRun()
                showErrorAlert("未检测到人脸，请重新扫脸") {
                    mOpenCVProgressView.continueRun()
                    startProgress()
                }
            }

            //如果到99了，而且没有成功
            if (p == 99 && !mRecognizeSuccess && mHasFace) {
                // With a face present but no result yet, the view pauses at 99 and shows a dialog
                // that cannot be cancelled by an outside touch, waiting for matchFace to resume
                // it.
                val progressDialog = showProgressDialog()
                this.close()
                mOpenCVProgressView?.pauseRun()
                progressDialog.setCanceledOnTouchOutside(false)
                progressDialog.setMessage("脸部数据分析中")

            } else if (p == 99 && !mRecognizeSuccess && !mHasFace) {
                showErrorAlert("未检测到人脸，请重新扫脸") {
                    startProgress()
                }
            }


            //如果成功了
            if (mRecognizeSuccess) {
                mOpenCVProgressView?.apply {
                    // Once success is known, the remaining progress is sped up; a later tick that
                    // sees mComplete closes the camera and moves on.
                    fastRun()
                    if (mOpenCVProgressView.mComplete) {
                        this@CVFaceRecognizeActivity.close()
                        onProgressComplete()
                    }
                }
            }

            if (indexNow < descArray.size) {
                // Guarded by indexNow < size because the integer step per can push the index one
                // past the last description.
                descTextView.text = descArray[indexNow]
            }
            logd("目前 index:$indexNow")
            logd("目前 progress $p")


        })
    }

    fun addDisposable(disposable: Disposable?) {
        mDisposableList.add(disposable)
    }

    fun disposeAllRequest() {
        mDisposableList.forEach {
            // Null entries and requests that are already disposed are skipped, so calling this
            // more than once is harmless.
            if (it != null && !it.isDisposed) {
                zhangw("取消了请求")
                it.dispose()
            }
        }
    }


    fun matchFace(img: String) {
        // The result reaches either baseConsumer or errorFun, and each failure increments the same
        // failedRequests counter.
        val observable = newApiService().matchFace(img)
        val baseConsumer = object : BaseConsumer<ResponseData<List<FaceData>>>() {
            override fun onError(code: Int, msg: String) {
                this@CVFaceRecognizeActivity.failedRequests += 1
                logd("api number ${this@CVFaceRecognizeActivity.failedRequests}")
                // The analysing dialog cannot be dismissed, so closing the alert leaves the check.
                this@CVFaceRecognizeActivity.showErrorAlert(msg) { finish() }
            }

            override fun onSuccess(responseData: ResponseData<List<FaceData>>, isToast: Boolean) {
                // The returned faces are cached together with the uploaded image string for later
                // screens to use.
                FaceDataCache.saveCache(responseData.data, img)

                logd("img str ${img.length}")

                mRecognizeSuccess = true
                // Resuming the paused view lets the next progress tick see mRecognizeSuccess and
                // run the completion branch.
                this@CVFaceRecognizeActivity.findViewById<FaceRecoginizeProgressView>(R.id.mOpenCVProgressView).continueRun()

            }

        }

        //请求异常时重试，第二次失败则提示网络问题
        observable.customSubscribe(this, baseConsumer, errorFun = {
            this@CVFaceRecognizeActivity.failedRequests += 1
            logd("api number ${this@CVFaceRecognizeActivity.failedRequests}")
            if (this@CVFaceRecognizeActivity.failedRequests == 2) {
                // A second counted failure ends the scan with a network alert; the first one
                // re-sends the same image.
                this@CVFaceRecognizeActivity.showErrorAlert("网络连接延迟，请确认网络环境是否稳定，并重新操作") { finish() }
            } else {
                matchFace(img)
            }
        })
    }


    override fun faceCountCallback(faceCount: Int) {
        super.faceCountCallback(faceCount)

        // Both the flag and the label are updated inside uiThread, because the label is a view.
        uiThread {
            if (faceCount == 0) {//如果没有人脸
                mHasFace = false
                findViewById<TextView>(R.id.mOpenCVFaceCountDescTextView).text = "未检测到人脸，请正对屏幕"
            } else {//有人脸
                mHasFace = true
                findViewById<TextView>(R.id.mOpenCVFaceCountDescTextView).text = ""
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These must be assigned before faceCheck and startProgress, which rely on handler and the
        // view callbacks.
        mDisposableList = mutableListOf()
        handler = Handler()
        apiService = ApiService.Factory.create()
        faceCheck()
        startProgress()

    }


    override fun onDestroy() {
        // Exceptions are swallowed so that super.onDestroy always runs; removing callbacks stops
        // any pending faceCheck.
        try {
            disposeAllRequest()
            handler?.removeCallbacksAndMessages(null)
            handler = null
        } catch (e: Exception) {

        }

        super.onDestroy()
    }

    override fun getSurfaceView(): SurfaceView {
        return findViewById(R.id.surface_view)
    }
}

/**
 * Scales the bitmap so its shorter side is 300 px and recycles the original.
 */
fun Bitmap.scaleTo300(): Bitmap {
    val matrix = Matrix()
    // Scales by 300 divided by the shorter side: a 640x480 frame gets a scale of 0.625 and becomes
    // 400x300.
    val min = 300f / Math.min(width, height).toFloat()
    matrix.setScale(min, min)
    val scaleBitmap = Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
    // Because the receiver is recycled here, callers must use only the returned bitmap afterwards.
    recycle()
    return scaleBitmap
}

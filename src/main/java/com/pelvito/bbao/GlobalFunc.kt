/*
 * Gathers the app-wide helpers for images, dialogs, screen launches, type conversion, logging,
 * file transfer and a callback-to-coroutine bridge. Organ pictures follow one cycle: downLoadFiles
 * asks for storage permission and runs downLoadPicture for each name. Each download is copied into
 * FileConstants.ORGAN_FILE_DIRECTOR by copyFile. setImageByServiceFile later reads that same
 * directory first and falls back to FileConstants.PACKAGE_FOLDER_URL only when no local file
 * decodes. The face and liveness launchers request camera and storage permission before starting
 * their screens. The zhang* log helpers shorten long messages before they reach BuglyLog.
 */
package com.pelvito.bbao

import com.blankj.utilcode.constant.PermissionConstants
import android.accounts.NetworkErrorException
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Handler
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.util.Base64
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.ImageView

import com.baidu.idl.face.platform.ui.FaceLivenessActivity
import com.blankj.utilcode.util.PermissionUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.pelvito.bbao.base.BaseApplication
import com.pelvito.bbao.ble.TextReportActivity
import com.pelvito.bbao.com.pelvito.bbao.CVFaceRecognizeActivity
import com.pelvito.bbao.consts.MainPageType
import com.pelvito.bbao.fan.BaseActivity
import com.pelvito.bbao.fan.BleConnectionDescActivity
import com.pelvito.bbao.fan.HealthDataTermAnalysisActivity
import com.pelvito.bbao.fan.HealthDataV2Activity
import com.pelvito.bbao.fan.HealthDataV2ItemData
import com.pelvito.bbao.fan.MainActivity
import com.pelvito.bbao.fan.MainV2Activity
import com.pelvito.bbao.fan.WebActivity
import com.pelvito.bbao.fan.customview.CustomProgressDialog
import com.pelvito.bbao.fan.datas.ResponseData
import com.pelvito.bbao.fan.datas.UserInfoData
import com.pelvito.bbao.fan.dialog.DownloadProgressDialog
import com.pelvito.bbao.fan.rx.BaseConsumer
import com.pelvito.bbao.fan.shared.SharedPrefs
import com.pelvito.bbao.fan.shared.getBLEInfoData
import com.pelvito.bbao.fan.shared.getUserinfo
import com.pelvito.bbao.utils.FileUtil
import com.pelvito.bbao.views.BadNetworkToast
import com.tencent.bugly.crashreport.BuglyLog
import com.tencent.bugly.crashreport.CrashReport

import fan.zhang.system.func.setRoundBitmapByGlide
import fan.zhang.system.func.startActivity
import fan.zhang.utils.logW
import fan.zhang.utils.logd

import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import org.json.JSONException
import org.json.JSONObject

// region UI相关

/**
 * 设置图片,第一次从本地文件中找图片,如果没有再从网络加载
 *
 * @return 成功找到本地图片时返回真实的bitmap,如果不存在则返回null
 */
fun ImageView.setImageByServiceFile(fileName : String, roundByDp : Float = 0f) : Bitmap? {
    // The return value doubles as a flag: non-null means the local file decoded and was shown,
    // while null means the picture was handed to Glide and fetched from the network instead.
    var bitmap : Bitmap? = null
    bitmap = getBitmapByFile(FileConstants.ORGAN_FILE_DIRECTOR + File.separator + fileName)
    if (bitmap != null) {
        // A radius of exactly 0f shows the bitmap as is; any other value goes through
        // setRoundBitmapByGlide with that dp radius.
        if (roundByDp == 0f) {
            setImageBitmap(bitmap)
        }
        else {
            setRoundBitmapByGlide(bitmap, roundByDp)
        }
    }
    if (bitmap == null) {
        logW("从网络加载:" + FileConstants.PACKAGE_FOLDER_URL + fileName)
        Glide.with(this).load(FileConstants.PACKAGE_FOLDER_URL + fileName).into(this)
    }
    return bitmap
}

/**
 * Glide loads a resource id as an animated drawable when it holds a GIF, and the request is tied
 * to the view context's lifecycle.
 */
fun ImageView.setImageGif(resId : Int) {
    Glide.with(this.context).load(resId).into(this)
}

// The same, called in the plain form setImageGif(view, resId).
@JvmName("setImageGifOf")
fun setImageGif(view : ImageView, resId : Int) = view.setImageGif(resId)

fun Context.loadAnim(id : Int) : Animation =
        AnimationUtils.loadAnimation(this, id)

fun Activity.showErrorAlert(msg : String, positiveText : String = "确定", positiveClick : () -> Unit = {}) =
        showCustomAlert(msg, positiveText, "", positiveClick, {})

// The same alert called in the plain form, showErrorAlert(activity, msg).
fun showErrorAlert(activity : Activity, msg : String, positiveClick : () -> Unit = {}) =
        activity.showErrorAlert(msg, positiveClick = positiveClick)

/**
 * The dialog can't be dismissed by back or outside touch, so the caller must keep the returned
 * instance and dismiss it. It is returned even when the activity is already destroyed and show was
 * skipped.
 */
fun Activity.showProgressDialog(msg : String = "加载中") : CustomProgressDialog {
    val progressDialog = CustomProgressDialog(this, msg)
    progressDialog.setCanceledOnTouchOutside(false)
    progressDialog.setCancelable(false)
    if (!this.isDestroyed) {
        progressDialog.show()
    }
    return progressDialog
}

// The same dialog called in the plain form, showProgressDialog(activity, msg).
@JvmName("showProgressDialogOf")
fun showProgressDialog(activity : Activity, msg : String) : CustomProgressDialog = activity.showProgressDialog(msg)

fun Activity.showCustomAlert(msg : String,
                             positiveText : String = "确定",
                             negativeText : String = "取消",
                             positiveClick : () -> Unit = {},
                             negativeClick : () -> Unit) : AlertDialog {
    // Each button runs its callback first and then dismisses the dialog.
    val builder = AlertDialog.Builder(this)
            .setMessage(msg)
            .setPositiveButton(positiveText, { dialog, _ ->
                positiveClick()
                dialog.dismiss()
            })
    // The negative button is added only when negativeText passes the isNotEmpty check;
    // showErrorAlert relies on this to get a single-button alert.
    if (negativeText.isNotEmpty()) {
        builder.setNegativeButton(negativeText, { dialog, _ ->
            negativeClick()
            dialog.dismiss()
        })
    }
    val dialog = builder.create()
    // The alert can only be closed through its buttons. The width is changed after show because
    // the window attributes are applied to the live window; here they are set to the full display
    // width.
    dialog.setCancelable(false)
    dialog.show()
    val display = windowManager.defaultDisplay
    val dialogWindow = dialog.window
    val lp = dialogWindow!!.attributes
    lp.width = display.width //设置宽度
    dialog.window!!.attributes = lp
    return dialog
}

fun Context.startActivity(clz : Class<out Activity>, finishSelf : Boolean = false) {
    val intent = Intent(this, clz)
    //非Activity模式下使用需要调用这句启动
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    startActivity(intent)
    // finishSelf is ignored for non-Activity contexts because only an Activity can be finished.
    if (finishSelf && this is Activity) {
        finish()
    }
}

fun Activity.startActivityForResult(clz: Class<out Activity>, requestCode: Int) {
    val intent = Intent(this, clz)
    startActivityForResult(intent, requestCode)
}

// endregion UI相关

/**
 * 常用类型转化扩展函数库
 */

//region 数据转化

val Boolean.int : Int
    get() = if (this) 1 else 0

/**
 * The Boolean counts as 1 or 0, so true + 2 gives 3 and false - 1 gives -1.
 */
operator fun Boolean.plus(other : Int) : Int = int + other

operator fun Boolean.minus(other : Int) : Int = int - other

fun Boolean.toInt() : Int = if (this) 1 else 0

/**
 * Reads the byte as unsigned in 0..255: for example -1 becomes 256 + (-1) = 255, while 127 stays
 * 127.
 */
fun Byte.toUInt() : Int {
    val currentInt = this.toInt()
    return if (currentInt < 0) {
        256 + currentInt
    }
    else {
        currentInt
    }
}

fun String.createBitmap() : Bitmap {
    // Base64.decode throws IllegalArgumentException when the text is not valid Base64.
    val decode = Base64.decode(this, Base64.DEFAULT)
    return BitmapFactory.decodeByteArray(decode, 0, decode.size)
}

/**
 * PNG is lossless, so the quality value 100 has no effect. The bitmap is recycled after encoding,
 * so the caller can't draw it afterwards.
 */
fun Bitmap.toBase64Str() : String {
    val stream = ByteArrayOutputStream(byteCount)
    compress(Bitmap.CompressFormat.PNG, 100, stream)
    val bytes = stream.toByteArray()
    stream.close()
    recycle()
    // The size is logged in whole kilobytes, so 1500 bytes logs as 1 kb.
    zhangi("图像大小：" + bytes.size / 1024 + " kb")
    // Base64.DEFAULT inserts line breaks into long output, so the returned string is multi-line
    // for most images.
    val imageData = Base64.encode(bytes, Base64.DEFAULT)
    return String(imageData)
}

/**
 * The EditText counts as empty when its text is empty or only whitespace.
 */
fun EditText.isEmpty() : Boolean = text.toString().trim().isEmpty()

/**
 * null、"null"与空字符串都视为空
 */
fun String?.isEmpty() : Boolean {
    // toString on a null receiver yields the text "null", which is why null and the literal "null"
    // land in the same check. A blank string such as "  " is not trimmed here and counts as not
    // empty.
    val str = this.toString()
    return "null" == str || TextUtils.isEmpty(str)
}

fun String?.isNotEmpty() : Boolean = !isEmpty()

fun String?.isNullOrEmpty() : Boolean = isEmpty()

// The same checks called in the plain form, e.g. isNotEmpty(msg).
@JvmName("isEmptyValue")
fun isEmpty(value : String?) : Boolean = value.isEmpty()

/**
 * Each plain-form wrapper needs its own JvmName because an extension on String? compiles to the
 * same JVM signature, such as isNotEmpty(String), as a plain function taking that String.
 */
@JvmName("isNotEmptyValue")
fun isNotEmpty(value : String?) : Boolean = !value.isEmpty()

@JvmName("isNullOrEmptyValue")
fun isNullOrEmpty(value : String?) : Boolean = value.isEmpty()

//endregion 数据转化

//region 日志

fun zhangd(value : Any?) {
    // Null values are dropped without logging anything. Messages longer than 500 characters are
    // cut to their first 100 behind a prefix, so a 600-character message logs only its first 100
    // characters.
    if (value != null) {
        var msg = value.toString()
        if (msg.length > 500) {
            msg = "日志过长，截取前100个字符：" + msg.substring(0, 100)
        }
        BuglyLog.d("AppLog", msg)
    }
}

fun zhange(value : Any?) {
    if (value != null) {
        var msg = value.toString()
        if (msg.length > 500) {
            msg = "日志过长，截取前100个字符：" + msg.substring(0, 100)
        }
        BuglyLog.e("AppLog", msg)
    }
}

fun zhangi(value : Any?) {
    if (value != null) {
        var msg = value.toString()
        // The info level cuts at 1000 characters and keeps all 1000, unlike the other levels,
        // which cut at 500 and keep 100.
        if (msg.length > 1000) {
            msg = "日志过长，截取前1000个字符：" + msg.substring(0, 1000)
        }
        BuglyLog.i("AppLog", msg)
    }
}

fun zhangw(value : Any?) {
    if (value != null) {
        var msg = value.toString()
        if (msg.length > 500) {
            msg = "日志过长，截取前100个字符：" + msg.substring(0, 100)
        }
        BuglyLog.w("AppLog", msg)
    }
}

/**
 * The message is logged at error level and then wrapped in a NetworkErrorException so the crash
 * reporter receives a throwable.
 */
fun postException(msg : String) {
    zhange(msg)
    CrashReport.postCatchedException(NetworkErrorException(msg))
}

fun postException(throwable : Throwable) {
    CrashReport.postCatchedException(throwable)
}

// The same reports called on the value, e.g. e.postException() or msg.zhangw().
@JvmName("postExceptionOf")
fun Throwable.postException() = postException(this)

/**
 * A JvmName is required because Any?.zhange() would otherwise compile to the same zhange(Object)
 * JVM signature as the plain zhange(value).
 */
@JvmName("zhangeOf")
fun Any?.zhange() = zhange(this)

@JvmName("zhangiOf")
fun Any?.zhangi() = zhangi(this)

@JvmName("zhangwOf")
fun Any?.zhangw() = zhangw(this)

//endregion 日志

/**
 * 短期内通用的Api请求放到这里来
 */
@Synchronized
fun Activity.ping() {
    // The delayed check and the success callback share startTimeMills, getResponse and toastShowed
    // through closure capture. toastShowed keeps the two paths from both showing a toast.
    // Handler() binds to the calling thread's Looper, so this must run on a thread that has one.
    val startTimeMills = System.currentTimeMillis()
    var getResponse = false
    var toastShowed = false
    // 5秒内没有收到响应时提示网络不可用
    Handler().postDelayed({
        // This fires after 5000 ms unless a success arrived first. Errors are ignored in onError,
        // so a failed request still ends in this toast.
        if (!getResponse && !toastShowed) {
            toastShowed = true
            BadNetworkToast.show("网络连接不可用")
        }
    }, 5000)
    newApiService().ping().customSubscribe(this, "", object : BaseConsumer<ResponseData<PingData>>() {
        override fun onError(code : Int, msg : String) {
        }

        override fun onSuccess(responseData : ResponseData<PingData>, fromCache : Boolean) {
            getResponse = true
            val data = responseData.data
            // 响应耗时超过服务端给出的阈值时提示
            if (data != null && System.currentTimeMillis() - startTimeMills > data.millisecond && !toastShowed) {
                toastShowed = true
                BadNetworkToast.show(data.tips)
            }
        }
    })
}

//region 文件处理
/**
 * 解压zip文件
 * @param zipFile zip文件
 * @param folderPath 解压到目录
 * @param completeFun 结果会调 Boolean 成功与否
 */
inline fun unZip(zipFile : File, folderPath : String, crossinline completeFun : (success : Boolean) -> Unit) {
    // completeFun(true) sits inside the try, so an exception thrown by the callback itself is also
    // caught. In that case it is reported and the callback runs again with false.
    try {
        ZipFun.upZipFile(zipFile, folderPath)
        completeFun(true)
    }
    catch (e : Exception) {
        postException(e.message.toString())
        completeFun(false)
    }
}

fun getBitmapByFile(filePath : String) : Bitmap? {
    zhangd("获取" + filePath)
    // decodeFile returns null when the file is missing or can't be decoded, and callers treat that
    // as "no local copy".
    return BitmapFactory.decodeFile(filePath)
}

fun Context.getBitmapByName(name : String) : Bitmap? {
    val id = resources.getIdentifier(name, "drawable", applicationInfo.packageName)
    // getIdentifier returns 0 when no drawable has that name, which is mapped to null here.
    if (id == 0) {
        return null
    }
    return BitmapFactory.decodeResource(this.resources, id)
}

fun Context.downLoadPicture(fileName : String,
                            onSuccess : () -> Unit = {},
                            onFailed : (e : Exception?) -> Unit = {},
                            onComplete : (success : Boolean) -> Unit) {
    val file = File(FileConstants.ORGAN_FILE_DIRECTOR)
    if (!file.exists()) {
        file.mkdirs()
    }
    val targetFile = File(file, fileName)
    zhangd("处理" + fileName)
    // An existing local file counts as success at once, and the callbacks run synchronously before
    // this call returns. Otherwise they run later from Glide's listener.
    if (targetFile.exists()) {
        onSuccess()
        onComplete(true)
    }
    else {
        // downloadOnly fetches the raw file into Glide's cache without decoding it, and preload
        // starts the request without a view target.
        val glide = Glide.with(this).downloadOnly()
        logd("下载：" + FileConstants.PACKAGE_FOLDER_URL + fileName)
        zhangi("下载：" + FileConstants.PACKAGE_FOLDER_URL + fileName)
        glide.load(FileConstants.PACKAGE_FOLDER_URL + fileName)
        glide.listener(object : RequestListener<File> {
            override fun onLoadFailed(e : GlideException?, model : Any?, target : Target<File>?, isFirstResource : Boolean) : Boolean {
                zhangi("下载失败：" + e?.message)
                onFailed(e)
                onComplete(false)
                // Returning false lets Glide continue its normal failure and success handling
                // after these callbacks.
                return false
            }

            override fun onResourceReady(resource : File?,
                                         model : Any?,
                                         target : Target<File>?,
                                         dataSource : DataSource?, isFirstResource : Boolean) : Boolean {
                zhangi("下载完毕：" + resource?.path)
                if (resource != null) {
                    // copyFile deletes the source after copying, so Glide's downloaded file is
                    // moved into the organ directory. A null result from copyFile means success.
                    val copyException = copyFile(resource, targetFile)
                    val result = copyException == null
                    if (result) {
                        onSuccess()
                    }
                    else {
                        onFailed(copyException)
                    }
                    // onComplete runs once per outcome, after onSuccess or onFailed, and
                    // downLoadFiles uses it to advance its progress bar.
                    onComplete(result)
                }
                else {
                    onFailed(FileNotFoundException("未找到下载文件"))
                    onComplete(false)
                }
                return false
            }
        })
        glide.preload()
    }
}

fun Activity.downLoadFiles(fileList : List<String>, onComplete : () -> Unit) {
    this.let { context ->
        PermissionUtils.permission(PermissionConstants.STORAGE).callback(object : PermissionUtils.SimpleCallback {
            override fun onGranted() {
                // The dialog's maximum is the number of files, and every finished download adds
                // one whether it succeeded or failed. All downloads start together from the loop,
                // so they complete in any order.
                val progressDialog = DownloadProgressDialog(this@downLoadFiles).apply {
                    show()
                    max = fileList.size
                    progress = 0
                    setOnCompleteListener {
                        onComplete()
                        dismiss()
                    }
                }
                fileList.forEach {
                    context.downLoadPicture(it, onComplete = {
                        progressDialog.progress = progressDialog.progress + 1
                    })
                }
            }

            override fun onDenied() {
                // Without storage permission the calling activity closes itself.
                this@downLoadFiles.finish()
            }
        }).request()
    }
}

/**
 * 快速复制文件,复制完成后删除源文件
 *
 * @param source 从</br> 文件
 * @param target 到</br> 文件
 */
fun copyFile(source : File, target : File) : Exception? {
    // Returns null on success or the exception that stopped the copy. The source is deleted only
    // after the whole stream has been written.
    var `in` : FileInputStream? = null
    var out : FileOutputStream? = null
    try {
        `in` = FileInputStream(source)
        out = FileOutputStream(target)
        val buffer = ByteArray(1024)
        var length = `in`.read(buffer)
        // read returns -1 at end of stream, which ends the loop. For example, a 2500-byte file
        // takes three reads: 1024, 1024 and 452 bytes.
        while (length > 0) {
            out.write(buffer, 0, length)
            length = `in`.read(buffer)
        }
        source.delete()
        return null
    }
    catch (e : Exception) {
        e.printStackTrace()
        return e
    }
    finally {
        try {
            `in`?.close()
            out?.close()
        }
        catch (e : IOException) {
            e.printStackTrace()
            // A return inside finally replaces the earlier result, so an IOException while closing
            // is what the caller sees, even after a copy that succeeded.
            return e
        }
    }
}

fun Context.getAssetsString(fileName : String) : String {
    val assetManager = resources.assets
    // assetManager.open throws IOException when the asset doesn't exist, and the caller receives
    // it.
    val bf = BufferedReader(InputStreamReader(assetManager.open(fileName), "UTF-8"))
    var line : String = ""
    var result = ""
    // use closes the reader and the asset stream, also when a read fails.
    bf.use {
        do {
            // readLine strips line terminators and nothing adds them back, so "a\nb" comes out as
            // "ab". The first pass appends the initial empty line.
            result += line
            line = bf.readLine() ?: break
        } while (true)
    }
    return result
}

//endregion 文件处理

//region 拓展函数

fun Activity.startTextReportActivity(report : String){
    val intent = Intent(this,TextReportActivity::class.java)
    // The report text travels under the extra key "data", which TextReportActivity must read by
    // the same key.
    intent.putExtra("data",report)
    startActivity(intent)
}

fun BaseActivity.startWebActivity(url : String, defaultTitle : String?, withHeaderToken : Boolean) {
    val intent = Intent(this,WebActivity::class.java)
    // The url, title and withHeaderToken keys must match what WebActivity reads; a null title is
    // stored as a null extra.
    intent.putExtra("url", url)
    intent.putExtra("title", defaultTitle)
    intent.putExtra("withHeaderToken", withHeaderToken)
    startActivity(intent)
}

//region 健康数据分析
fun BaseActivity.startHealthDataActivity() {
    this.startActivity(HealthDataV2Activity::class.java)
}

// The same start called in the plain form, startHealthDataActivity(activity).
@JvmName("startHealthDataActivityOf")
fun startHealthDataActivity(activity : BaseActivity) = activity.startHealthDataActivity()

/**
 * 启动健康数据分析页面
 */
fun BaseActivity.startHealthDataTermAnalysisActivity(data : HealthDataV2ItemData) {
    val intent = Intent(this, HealthDataTermAnalysisActivity::class.java)
    // The HealthDataV2ItemData is passed as an extra under "data", so its type must be storable in
    // an Intent.
    intent.putExtra("data",data)
    startActivity(intent)
}
//endregion 健康数据分析

//region 蓝牙

fun BaseActivity.startBleDescActivity() {
    this.startActivity(BleConnectionDescActivity::class.java)
}

//endregion 蓝牙

//region LivenessActivity相关代码

/**
 * 启动活体检测页面
 *
 * @param finishCurrent 是否销毁自己
 */
fun BaseActivity.startLivenessActivity(finishCurrent : Boolean = false) {
    // The calling class is recorded before the permission request, so it is set even if permission
    // is then denied.
    LivenessStatus.setFromPage(javaClass)
    // Both camera and storage permission must be granted. Denial shows an alert and leaves the
    // current page open.
    PermissionUtils.permission(PermissionConstants.CAMERA, PermissionConstants.STORAGE).callback(object : PermissionUtils.SimpleCallback {
        override fun onGranted() {
            startActivity(Intent(this@startLivenessActivity, FaceLivenessActivity::class.java))
            if (finishCurrent) this@startLivenessActivity.finish()
        }

        override fun onDenied() {
            showErrorAlert("权限不足，无法录入信息")
        }
    }).request()
}

/**
 * 启动人脸比对页面
 */
fun BaseActivity.startFaceComparisonActivity(finishCurrent : Boolean = false) {
    PermissionUtils.permission(PermissionConstants.CAMERA, PermissionConstants.STORAGE).callback(object : PermissionUtils.SimpleCallback {
        override fun onGranted() {
            this@startFaceComparisonActivity.startActivity(Intent(this@startFaceComparisonActivity, CVFaceRecognizeActivity::class.java))
            if (finishCurrent) this@startFaceComparisonActivity.finish()
        }

        override fun onDenied() {
            showErrorAlert("权限不足，无法录入信息")
        }
    }).request()
}

fun getPatchVersionStr() : String {
    return ""
}

fun BaseActivity.startMainActivity(finishSelf: Boolean = false) {
    // The page type is read from shared preferences under "latestMainPageType" and defaults to
    // NEW. valueOf throws IllegalArgumentException if the stored text is not an enum constant
    // name.
    val mLastPageType : String by SharedPrefs("latestMainPageType", MainPageType.NEW.name)
    val type = MainPageType.valueOf(mLastPageType)
    when(type){
        MainPageType.OLD -> {
            startActivity(MainActivity::class.java,finishSelf)
        }
        MainPageType.NEW -> {
            startActivity(MainV2Activity::class.java,finishSelf)
        }
    }
}
//endregion LivenessActivity相关代码

//region 设备基本信息功能相关

fun getDeviceInfo() : String {
    // A JSONException stops further puts, so the returned JSON may hold only the fields set before
    // it.
    val jsonObject = JSONObject()
    try {
        jsonObject.put("brand", Build.BRAND)
        jsonObject.put("ABI", Build.CPU_ABI)
        jsonObject.put("CPU", Build.HARDWARE)
        jsonObject.put("display", Build.DISPLAY)
        jsonObject.put("manufacturer", Build.MANUFACTURER)
        jsonObject.put("model", Build.MODEL)
        jsonObject.put("appVersion", "2.0.2")
        jsonObject.put("androidVersion", Build.VERSION.SDK_INT)
    }
    catch (e : JSONException) {
        e.printStackTrace()
    }
    return jsonObject.toString()
}

fun getBodyData() : String? {
    return FileUtil.INSTANCE.readFile(BaseApplication.context, FileUtil.BODY_FILE)
}

fun saveBodyData(bodyData : String?) {
    // A null body leaves the stored file untouched instead of clearing it.
    if (bodyData != null) {
        FileUtil.INSTANCE.saveFile(BaseApplication.context, FileUtil.BODY_FILE, bodyData)
    }
}

//endregion 设备基本信息功能相关

//region 蓝牙设备信息

fun faceInfoRegistered() : Boolean {
    // With no stored BLE info, the face is treated as not registered.
    val info = getBLEInfoData()
    if (info != null) {
        return info.fi
    }
    return false
}

fun genBundleId(nfcTag : String) : String {
    // Returns an empty string when no BLE info or no user info is stored. Otherwise it joins tag,
    // BLE user name, birthday and gender with "#&", for example "T1#&name#&birthday#&male".
    val it = getBLEInfoData() ?: return ""
    val user : UserInfoData? = getUserinfo()
    if(user != null){
        // Only a sex value of 1 maps to "male"; every other value, null included, maps to
        // "female".
        return "$nfcTag#&${it.userName}#&${user.birthday}#&${if (user.sex?.toInt() == 1) "male" else "female"}"
    }
    return ""
}

//endregion 蓝牙设备信息
//endregion 拓展函数

//region 模拟协程
suspend fun <T> awaitCallback(block : (Callback<T>) -> Unit) : T = suspendCancellableCoroutine { cont ->
    block(object : Callback<T> {
        // The callback must complete once. A second resume on the same continuation throws
        // IllegalStateException.
        override fun onComplete(value : T) {
            cont.resume(value)
        }

        override fun onException(e : Exception?) {
            if(e != null){
                // A non-null exception is rethrown from the suspended awaitCallback call in the
                // caller's coroutine.
                cont.resumeWithException(e)
            }
        }
    })
}
//endregion 模拟协程

inline fun <reified T : Activity> Activity.startActivityForResult(requestCode : Int) =
        startActivityForResult(T::class.java, requestCode)

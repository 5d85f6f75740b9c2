/*
 * Connects to a Bluetooth LE watch and feeds its ECG stream into EcgSDK, then relays the SDK's
 * results over EventBus and keeps a comma-separated log of smoothed values. init() must run first,
 * because it creates the shared BluetoothClient that connect(), start(), notify(), read() and
 * write() all use. ecg() registers the SDK listeners, and start() subscribes to the ECG and
 * blood-pressure characteristics so packets reach the SDK. MAC, mClient and pr live in the
 * companion object, so every BlueWatch instance shares one device address, client and profile.
 * fileBuffer is only set by start() or a touch release, so save() and ecgData() throw before
 * either has run.
 */
package com.pelvito.bbao.newsdk

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.pelvito.bbao.com.pelvito.bbao.ble.BlueManager
import com.pelvito.bbao.com.pelvito.bbao.newsdk.Service
import com.pelvito.bbao.int
import com.selrotix.ecgsdk.EcgSDK
import com.selrotix.ecgsdk.EcgSDK.OnECGAlgoIndexListener
import com.selrotix.ecgsdk.EcgSDK.OnTouchListener
import com.selrotix.ecgsdk.Profile
import com.inuker.bluetooth.library.BluetoothClient
import com.inuker.bluetooth.library.connect.options.BleConnectOptions
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse
import com.inuker.bluetooth.library.connect.response.BleReadResponse
import com.inuker.bluetooth.library.search.SearchRequest
import com.inuker.bluetooth.library.search.SearchResult
import com.karumi.dexter.Dexter
import fan.zhang.system.func.toHexString
import fan.zhang.utils.logd
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.suspendCancellableCoroutine
import org.greenrobot.eventbus.EventBus

open class BlueWatch(private val mContext: Context) {

    companion object {
        /**
         * Device address written by connect() and read by all later client calls.
         */
        var MAC:String = ""
        var bluDeviceList:ArrayList<SearchResult> = ArrayList()
        /**
         * Set by init(); any client call before init() throws
         * UninitializedPropertyAccessException.
         */
        lateinit var mClient: BluetoothClient

        /**
         * Profile replaced by init() and passed to EcgSDK again on each priInit().
         */
        var pr:Profile = Profile()
    }

    /**
     * Target of saveFile(); reassigned by start(), by a touch release and by ecgData(), where it
     * becomes the directory itself.
     */
    private lateinit var file: File
    private lateinit var fileBuffer: StringBuilder
    /**
     * Holds ECG packets that are not 18 bytes long until the next 18-byte packet arrives.
     */
    private var ecgdata = ArrayList<ByteArray?> ()
    /**
     * count and sum average the smooth index over blocks of 12 samples.
     */
    private var count = 0
    private var sum = 0

    fun ecg()
    {
        EcgSDK.setOnECGAlgoIndexListener(object:OnECGAlgoIndexListener{
            override fun onECGAlgoIndex(index: Int, value: Int) {
                // A new ECGAlgoIndex is made per callback, so each posted object carries only the
                // one field matched below.
                val ecg = ECGAlgoIndex()

                when(index)
                {
                    0x0001 -> ecg.hr = value
                    0x0002 -> ecg.robust_hr = value
                    0x0003 -> ecg.mood = value
                    0x0004 -> ecg.r2r = value
                    0x0005 -> ecg.hrv = value
                    0x0006 -> ecg.heartage = value
                    0x0008 -> ecg.rdetected = value
                    0x0009 -> ecg.smooth = value
                    0x000A -> ecg.stress = value
                    0x000B -> ecg.heartbeat = value
                    0x000C -> ecg.respiratory_rate = value
                }

                if(index == 0x0009){
                    // Each sample is scaled with integer division before it is summed, e.g. value
                    // 1000 gives 183000/1280 = 142.
                    sum += value * 183 / 1280
                    count ++
                    if(count%12 == 0) {
                    var e:EcgSmooth = EcgSmooth()
                        e.value = sum / 12
                        save(e.value)
                        EventBus.getDefault().post(e)
                        count = 0
                        sum = 0
                    }
                }

                // Posted for every index, including unmatched ones that leave every field at its
                // default.
                EventBus.getDefault().post(ecg)
            }
        })

        EcgSDK.setOnTouchListener(object:OnTouchListener{
            override fun onTouchState(touched: Boolean) {
                // On release a new timestamped file and an empty buffer start a new recording;
                // values still in the old buffer are dropped unless saveFile() ran first.
                if(touched == false) {
                    val format = SimpleDateFormat("yyyyMMddHHmmss")
                    val date = Date()

                    file = if (isSDCardEnable()) {
                        File("${mContext.getExternalFilesDir("ecg").path}/${format.format(date)}")
                    } else {
                        File("${mContext.filesDir.absolutePath}/ecg/${format.format(date)}")
                    }

                    fileBuffer = StringBuilder()
                }

                var t: Touch = Touch()
                Log.d("isTouch", if (touched) "Y" else "N")
                t.value = touched.int
                EventBus.getDefault().post(t)
            }
        })

        EcgSDK.setOnSignalQualityListener(BlueWatchSignalQualityListener())
        EcgSDK.setOnECGHRVFDAlgoIndexListener(BlueWatchHrvfdListener)
        EcgSDK.setOnECGHRVTDAlgoIndexListener(BlueWatchHrvtdListener)

        EcgSDK.start()
    }

    open fun connect(mac: String)
    {
        MAC = mac
        // Up to 3 connect retries and 5 service-discovery retries, each with a 30000 ms timeout.
        val mOptions = BleConnectOptions.Builder().setConnectRetry(3).setConnectTimeout(30000).setServiceDiscoverRetry(5).setServiceDiscoverTimeout(30000).build()
        mClient.connect(MAC, mOptions, BlueWatchConnectResponse)
    }
    /**
     * The cache for MAC is refreshed after disconnecting, and any running scan is stopped.
     */
    open fun disconnectBleDevice() {
        mClient.disconnect(MAC)
        mClient.refreshCache(MAC)
        mClient.stopSearch()
    }

    open fun ecgData():String
    {
        // A non-empty in-memory buffer wins; otherwise the newest stored recording is returned as
        // hex.
        if(fileBuffer.length > 0)
            return fileBuffer.toString()

        val dir = if(isSDCardEnable()) {
            File(mContext.getExternalFilesDir("ecg").path)
        } else {
            File("${mContext.filesDir.absolutePath}/ecg")
        }
        file = dir

        if(!dir.exists())
            // A missing ecg directory throws an Exception with an empty message.
            throw Exception("")

        // The files are sorted with ModifiedTimeComparator and the last one is read; an empty
        // directory makes last() throw NoSuchElementException.
        return dir.listFiles().toMutableList().apply {
            Collections.sort(this, ModifiedTimeComparator())
        }.last().readBytes().toHexString()
    }

    open fun getPermission(activity: Activity)
    {
        // Asks for both location permissions plus BLUETOOTH and BLUETOOTH_ADMIN; results go to the
        // shown listener objects.
        Dexter.withActivity(activity)
                .withPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN)
                .withListener(permissionsListener()).withErrorListener(permissionErrorListener)
                .check()
    }

    /**
     * Replaces the shared client and profile, restarts the SDK and then starts scanning on a new
     * thread.
     */
    open fun init(
            dob: String? = "1995-07-23",
            gender: Boolean,
            height: Int = 160,
            name: String? = "",
            weight: Int = 55)
    {
        mClient = BluetoothClient(mContext)

        // Scans for BLE devices for 10000 ms three times, then for classic devices for 10000 ms.
        val config = SearchRequest.Builder()
                .searchBluetoothLeDevice(10000, 3)
                .searchBluetoothClassicDevice(10000)
                .build()

        pr = Profile().apply {
            this.dob = dob
            this.gender = gender
            this.height = height
            this.name = name
            this.weight = weight
        }

        // Uninitializing first lets a repeated init() replace the SDK's previous profile.
        EcgSDK.unInit()
        try {
            EcgSDK.init(mContext, pr)
        }
        catch (e:Exception)
        {
            // a failed SDK init is ignored
        }

        val mSearchResponse = searchResponse()

        Thread(initRunnable(config, mSearchResponse)).start()

    }
    /**
     * Suspends until one of the two callbacks resumes cont. The type is not "ECG", so notify()
     * hands the received bytes to onData.
     */
    open suspend fun M16(): ByteArray? = suspendCancellableCoroutine { cont->
        val service = Service()

        val onSubscribed = BlueWatchM16SubscribedCallback(service, cont, this@BlueWatch)
        val onData = BlueWatchM16DataCallback(service, cont, this@BlueWatch)

        notify("M16", service.getUserDefineService_SERVICE(), service.getUserDefineService_M16(), onSubscribed, onData)
    }

    open suspend fun M0(): ByteArray? = suspendCancellableCoroutine { cont->
        val service = Service()

        val onSubscribed = BlueWatchM0SubscribedCallback(service, cont, this@BlueWatch)
        val onData = BlueWatchM0DataCallback(service, cont, this@BlueWatch)

        notify("M00", service.getUserDefineService_SERVICE(), service.getUserDefineService_M0(), onSubscribed, onData)
    }

    fun isConnect():Boolean = (mClient.getConnectStatus(MAC) == 2)

    open fun isSDCardEnable():Boolean = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())

    /**
     * Only type "ECG" is handled here; every other type passes its data to callback2, and callback
     * receives the subscribe status.
     */
    fun notify(type: String, service: String, characteristic: String, callback: (status:Int) -> Unit, callback2: (data:ByteArray?) -> Unit)
    {

        mClient.notify(MAC, UUID.fromString(service), UUID.fromString(characteristic), object : BleNotifyResponse{
            override fun onNotify(service: UUID?, character: UUID?, data: ByteArray?) {
                var content = StringBuilder()


                logd("character是${character}")

                if(data != null) {
                    for (b in data) {
                        val hex = String.format("%02X ", b)
                        content.append(hex)
                    }
                }

                if(type == "ECG"){
                    // For ECG, a null packet throws at data!!.
                    Log.i("ecg", "${data!![1].toByte()}")

                    // The buffered packets are replayed only if at least 29 are waiting. With 10
                    // waiting they are discarded and only the 18-byte packet reaches the SDK,
                    // while 29 are all added before it.
                    if(data.size == 18)
                    {
                        // a full packet flushes the buffered partial packets first
                        if (ecgdata.size >= 29)
                        {
                            for (item in ecgdata) {
                                EcgSDK.addRawData(item)
                            }
                        }

                        // The buffer is emptied on every 18-byte packet, whether it was replayed
                        // or not.
                        ecgdata = ArrayList<ByteArray?> ()
                        EcgSDK.addRawData(data)
                    }
                    else
                    {
                        ecgdata.add(data)
                    }

                }
                else{
                    callback2(data)
                }
            }

            override fun onResponse(status: Int) {
                callback(status)

            }
        })
    }

    /**
     * The status is ignored, and the value is passed on as uppercase hex without spaces, e.g.
     * bytes 0x0A 0xFF give "0AFF".
     */
    open fun read(mac:String, service: String, characteristic: String, callback: (String) -> Unit)
    {
        mClient.read(mac, UUID.fromString(service), UUID.fromString(characteristic), object : BleReadResponse{

            override fun onResponse(status: Int, data: ByteArray) {
                var content = StringBuilder()
                for (b in data) {
                    val hex = String.format("%02X", b)
                    content.append(hex)
                }
                callback(content.toString())
            }
        })
    }

    /**
     * Values are joined with commas, e.g. 142 then 150 gives "142,150".
     */
    fun save(value: Int)
    {
        @Suppress("SameParameterValue")
        fileBuffer.append(if(fileBuffer.length == 0) { value.toString() } else { ",$value" })
    }

    /**
     * Missing parent directories are created, and an existing file is appended to. The buffer is
     * not cleared, so a second call on the same file writes the same values again.
     */
    fun saveFile()
    {
        try {
            if(!file.parentFile.exists()) {
                file.parentFile.mkdirs()
            }

            if(file.exists()) {
                file.appendText(fileBuffer.toString())
            }
            else {
                file.createNewFile()
                file.writeText(fileBuffer.toString())
            }
        }
        catch (e:IOException){
            // An IOException is only logged, and the buffer stays in memory.
            Log.d("exception", e.message)
        }
    }

    fun start()
    {
        // With Bluetooth off, this only turns it on and reconnects after 2000 ms, then returns
        // without subscribing. start() has to be called again. The reconnect runs on the main
        // looper, as start() is called from background threads.
        if(!BlueManager.isBluetoothEnabled())
        {
            BlueManager.turnOnBluetooth()
            Handler(Looper.getMainLooper()).postDelayed(object:Runnable{
                override fun run() {
                    BlueManager.connect(mContext)
                }
            }, 2000)
            return
        }
        else {
            // Without a connection to MAC nothing is subscribed.
            if(!isConnect())
                return

        }

        // Unlike init(), a failure of EcgSDK.init here is not caught.
        priInit()

        val format = SimpleDateFormat("yyyyMMddHHmmss")
        val date = Date()

        // A new file named with the yyyyMMddHHmmss timestamp is chosen and the buffer is emptied,
        // so each start begins a separate recording.
        file = if(isSDCardEnable()) {
            File("${mContext.getExternalFilesDir("ecg").path}/${format.format(date)}")
        } else {
            File("${mContext.filesDir.absolutePath}/ecg/${format.format(date)}")
        }

        fileBuffer = StringBuilder()

        ECGAlgoIndex.clear()

        val service = Service()

        val callback = ecgCallback(service, this)

        val callback2 = ecgCallback2

        notify("ECG", service.getECG_SERVICE(), service.getECG_NOTIFY(), callback, callback2)
        // The blood-pressure subscribe status is ignored by the empty lambda.
        notify("BP", service.getBloodPressure_SERVICE(), service.getBloodPressure_NOTIFY(), {}, bloodPressureCallback)
    }

    /**
     * Only the ECG subscription is removed; the blood-pressure subscription stays active.
     */
    fun stop()
    {
        val service = Service()
        val callback = stopCallback(service, this)

        unNotify("ECG", service.getECG_SERVICE(), service.getECG_NOTIFY(), callback)
    }

    open fun unNotify(type: String, service: String, characteristic: String, callback: (String)->Unit)
    {
        mClient.unnotify(MAC, UUID.fromString(service), UUID.fromString(characteristic), unNotifyResponse(callback, type))
    }

    open fun unNotifyAll()
    {
        val service = Service()

        stop()

        // The ECG unsubscription from stop() is issued before the MASS one.
        unNotify("MASS", service.getUserDefineService_SERVICE(), service.getUserDefineService_MASS(), unNotifyAllCallback)

    }

    open fun write(service:String, characteristic:String, bytes: String, callback: (Int)->Unit)
    {
        // Each pair of hex digits is one byte, so "0001" sends [00, 01] and "80" sends [80].
        // Non-hex text throws NumberFormatException.
        val data = ByteArray(bytes.length / 2) { bytes.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
        // An odd-length string drops its last digit, e.g. "123" sends only [12].
        mClient.write(MAC, UUID.fromString(service), UUID.fromString(characteristic), data, writeResponse(callback))
    }

    private fun priInit()
    {
        EcgSDK.unInit()
        EcgSDK.init(mContext, pr)
    }
}

/*
 * Copies the waveform named by activity.ecgData into the local ecg folder, skipping the download
 * when that file already exists. URL.readText blocks, so run() must not run on the main thread.
 */
package com.pelvito.bbao.ble

import com.pelvito.bbao.FileConstants
import com.pelvito.bbao.zhange
import java.io.File
import java.net.URL

/**
 * 把报告的心电波形（服务器上的 ecgData 文件）存入本机的 ecg 目录，脉形报告从那里读取。
 */
class ReplayDetectionSaveTask(private val callback: ReplayDetectionCallback) : Runnable {
    override fun run() {
        val activity = callback.activity
        try {
            val dir = activity.getExternalFilesDir("ecg") ?: File(activity.filesDir, "ecg")
            dir.mkdirs()
            val target = File(dir, activity.ecgData)
            if (!target.exists()) {
                target.writeText(URL(FileConstants.PACKAGE_FOLDER_URL + activity.ecgData).readText())
            }
        } catch (e: Exception) {
            // readText finishes before writeText opens the file, so a failed download leaves no
            // file behind and the next run tries again.
            zhange(e.message)
        }
    }
}

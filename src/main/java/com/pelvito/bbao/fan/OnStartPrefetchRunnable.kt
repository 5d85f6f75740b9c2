/*
 * Blocks the calling thread until the first notification response, then asks Picasso to fetch the
 * first entry's imgUrl into its cache without showing it. Any exception is only logged.
 */
package com.pelvito.bbao.fan

import com.pelvito.bbao.newApiService
import com.pelvito.bbao.zhange
import com.squareup.picasso.Picasso

/**
 * 预先下载活动通知的图片，弹窗出现时图片已在缓存中。
 */
class OnStartPrefetchRunnable(private val supplier: OnStartSupplier) : Runnable {
    override fun run() {
        try {
            val notifications = newApiService().getNotification().blockingFirst().data
            // Null data, an empty array or a missing imgUrl gives null and skips the fetch. Data
            // that is not an array throws and ends in the catch.
            val imgUrl = notifications?.asJsonArray?.firstOrNull()?.asJsonObject?.get("imgUrl")?.asString
            if (imgUrl != null) Picasso.get().load(imgUrl).fetch()
        } catch (e: Exception) {
            zhange(e.message)
        }
    }
}

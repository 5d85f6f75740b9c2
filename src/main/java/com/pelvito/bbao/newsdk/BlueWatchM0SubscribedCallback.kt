/*
 * Handles a subscription status for an M0 read. Status 0 sends the M0 command to the ECG write
 * characteristic. Any other status resumes the suspended read with an exception.
 */
package com.pelvito.bbao.newsdk

import android.util.Log

import com.pelvito.bbao.com.pelvito.bbao.newsdk.Service

import fan.zhang.utils.logd

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class BlueWatchM0SubscribedCallback(private val service: Service, private val cont: CancellableContinuation<ByteArray>, private val watch: BlueWatch) : (Int) -> Unit {

    override fun invoke(status: Int) {
        logd("it是${status}")
        if (status == 0) {
            service.let {
                watch.write(it.ECG_SERVICE, it.ECG_WRITE_WRITE, it.ECG_WRITE_COMMAND_M0) {
                    // A successful write only logs and leaves the continuation pending, while a
                    // nonzero write status fails it.
                    if(it == 0) Log.d("ECG","M0發送")
                    else cont.resumeWithException(Exception("fails"))
                }
            }
        } else cont.resumeWithException(Exception("fails"))
    }
}

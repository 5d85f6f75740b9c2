/*
 * Handles a subscription status for an M16 read. Status 0 writes the M16 command to the ECG
 * characteristic. Any other status fails the waiting continuation.
 */
package com.pelvito.bbao.newsdk

import android.util.Log

import com.pelvito.bbao.com.pelvito.bbao.newsdk.Service

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class BlueWatchM16SubscribedCallback(private val service: Service, private val cont: CancellableContinuation<ByteArray>, private val watch: BlueWatch) : (Int) -> Unit {

    override fun invoke(status: Int) {
        if (status == 0) {
            service.let {
                watch.write(it.ECG_SERVICE, it.ECG_WRITE_WRITE, it.ECG_WRITE_COMMAND_M16) {
                    // Write status 0 only logs and leaves the continuation pending; any nonzero
                    // status resumes it with an exception.
                    if(it == 0) Log.d("ECG","M16發送")
                    else cont.resumeWithException(Exception("fails"))
                }
            }
        } else cont.resumeWithException(Exception("fails"))
    }
}

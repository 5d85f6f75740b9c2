package com.pelvito.bbao.newsdk

import com.pelvito.bbao.com.pelvito.bbao.newsdk.Service

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Resumes the continuation with the received payload once unsubscribing from "M00" has finished.
 */
class BlueWatchM0DataCallback(private val service: Service, private val cont: CancellableContinuation<ByteArray>, private val watch: BlueWatch) : (ByteArray?) -> Unit {
    override fun invoke(payload: ByteArray?) {
        service.let {
            // The unNotify result is ignored. Only a null payload turns into a failure.
            watch.unNotify("M00", it.UserDefineService_SERVICE, it.UserDefineService_M0) { _ ->
                // The read answers once: a payload that arrives after it (the channel keeps
                // notifying until the unsubscription lands) is not an answer any more.
                if (cont.isActive) payload?.let { it -> cont.resume(it) } ?: cont.resumeWithException(Exception("fails"))
            }
        }
    }
}

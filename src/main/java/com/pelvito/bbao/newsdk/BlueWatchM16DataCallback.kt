package com.pelvito.bbao.newsdk

import com.pelvito.bbao.com.pelvito.bbao.newsdk.Service

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Resumes the continuation with the payload after unsubscribing from "M16". The unNotify result is
 * ignored.
 */
class BlueWatchM16DataCallback(private val service: Service, private val cont: CancellableContinuation<ByteArray>, private val watch: BlueWatch) : (ByteArray?) -> Unit {
    override fun invoke(payload: ByteArray?) {
        // A null payload resumes with an exception instead of a value.
        service.let {
            watch.unNotify("M16", it.UserDefineService_SERVICE, it.UserDefineService_M0) { _ ->
                // The read answers once: a payload that arrives after it (the channel keeps
                // notifying until the unsubscription lands) is not an answer any more.
                if (cont.isActive) payload?.let { it -> cont.resume(it) } ?: cont.resumeWithException(Exception("fails"))
            }
        }
    }
}

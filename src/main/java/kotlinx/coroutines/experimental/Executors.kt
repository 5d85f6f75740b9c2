package kotlinx.coroutines.experimental

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher as servedDispatcher

/**
 * Converts this executor to an implementation of [CoroutineDispatcher].
 */
@JvmName("from")
public fun Executor.asCoroutineDispatcher(): CoroutineDispatcher =
    this.servedDispatcher()

/**
 * Converts this executor service to an implementation of [ExecutorCoroutineDispatcher].
 */
public fun ExecutorService.asCoroutineDispatcher(): ExecutorCoroutineDispatcher =
    (this as Executor).asCoroutineDispatcher() as ExecutorCoroutineDispatcher

/**
 * @suppress **Deprecated** Use [asCoroutineDispatcher] instead.
 */
@Deprecated(message = "Renamed to `asCoroutineDispatcher`", replaceWith = ReplaceWith("asCoroutineDispatcher()"))
public fun Executor.toCoroutineDispatcher(): CoroutineDispatcher = asCoroutineDispatcher()

/** @suppress */
@Deprecated(level = DeprecationLevel.HIDDEN, message = "binary compatibility")
@JvmName("asCoroutineDispatcher")
public fun Executor.asCoroutineDispatcher0(): CoroutineDispatcher = asCoroutineDispatcher()

/** @suppress */
@Deprecated(level = DeprecationLevel.HIDDEN, message = "Return type changed to ExecutorCoroutineDispatcher")
@JvmName("asCoroutineDispatcher")
public fun ExecutorService.asCoroutineDispatcher_Deprecated(): CoroutineDispatcher = asCoroutineDispatcher()

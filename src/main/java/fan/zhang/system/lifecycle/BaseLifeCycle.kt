package fan.zhang.system.lifecycle

import android.app.Activity
import android.arch.lifecycle.GenericLifecycleObserver
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner

/**
 * A lifecycle helper bound to its host: onCreate keeps the host activity in mBaseActivity and
 * onDestroy lets it go.
 */
open class BaseLifeCycle : GenericLifecycleObserver {
    protected var mBaseActivity: Activity? = null

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_CREATE) onCreate(source) else if (event == Lifecycle.Event.ON_DESTROY) onDestroy(source)
    }

    open fun onCreate(owner: LifecycleOwner) {
        mBaseActivity = owner as? Activity
    }

    open fun onDestroy(owner: LifecycleOwner) {
        mBaseActivity = null
    }
}

/*
 * The lifecycle owner itself is the subscriber; the isRegistered checks skip a second register,
 * which EventBus would reject, and the unregister of an owner that was never registered. Other
 * lifecycle events are ignored.
 */
package fan.zhang.system.lifecycle

import android.arch.lifecycle.GenericLifecycleObserver
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import org.greenrobot.eventbus.EventBus

/**
 * 随宿主生命周期注册与注销 EventBus：创建时注册（已注册则跳过），销毁时注销。
 */
class EventBusLifeCycle : GenericLifecycleObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        val bus = EventBus.getDefault()
        if (event == Lifecycle.Event.ON_CREATE && !bus.isRegistered(source)) {
            bus.register(source)
        } else if (event == Lifecycle.Event.ON_DESTROY && bus.isRegistered(source)) {
            bus.unregister(source)
        }
    }
}

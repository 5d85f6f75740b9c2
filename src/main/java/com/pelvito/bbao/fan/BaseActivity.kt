/*
 * Base for screens. onCreate sets the layout, registers with PageManager, then calls initView,
 * initData and addListener in that order. Rx subscriptions collected by addDisposable are disposed
 * together in onDestroy, before PageManager and EventBus are released.
 */
package com.pelvito.bbao.fan

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.WindowManager
import com.pelvito.bbao.zebra.WPLayout
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus

/**
 * 所有页面的基类：设置布局，依次 initView、initData、addListener，登记到 PageManager，
 * 销毁时取消未完成的请求并注销 EventBus。
 */
abstract class BaseActivity : AppCompatActivity() {
    abstract val layoutId: Int
    /**
     * lateinit and never assigned here; reading it before a subclass sets it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var wpLayout: WPLayout
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isTransStatusBarTheme()) {
            // Added before setContentView, so the first layout pass already uses the translucent
            // status bar.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        setContentView(layoutId)
        PageManager.appManager.addActivity(this)
        // All three hooks run after setContentView, so findViewById works in each; listeners are
        // attached only after initData has started any requests.
        initView()
        initData()
        addListener()
    }

    abstract fun initView()

    abstract fun initData()

    abstract fun addListener()

    open fun isTransStatusBarTheme(): Boolean = false

    fun addDisposable(disposable: Disposable?) {
        // Null is ignored; after onDestroy the composite disposes anything added to it
        // immediately.
        disposable?.let { disposables.add(it) }
    }

    override fun onDestroy() {
        disposables.dispose()
        PageManager.appManager.finishActivity(this)
        // Unregisters only when registered, so screens that never registered skip it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }
}

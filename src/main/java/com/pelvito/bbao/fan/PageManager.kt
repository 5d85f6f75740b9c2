/*
 * Keeps one process-wide stack of open activities so callers can read the top one, close a given
 * activity or every activity of a class, or close all and end the process. The stack and the
 * single instance live in the companion object and are created on first use. addActivity must run
 * before the other methods, which dereference the stack with !!. Closing removes the activity from
 * the stack and then calls finish on it.
 */
package com.pelvito.bbao.fan

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import java.util.Stack

/**
 * 获取Activity堆栈的工具类  不需要初始化
 */
class PageManager private constructor(){
    /**
     *
     * 添加Activity到堆栈
     */
    fun addActivity(activity: Activity) {
        // The stack is created only on the first add, so the other methods need at least one
        // earlier add.
        if (activityStack == null) {
            activityStack = Stack()
        }
        activityStack!!.add(activity)
    }

    /**
     *
     * 获取当前Activity（堆栈中最后一个压入的）
     */
    fun currentActivity(): Activity {
        // Also needs a non-empty stack, since lastElement has no element to return otherwise.
        return activityStack!!.lastElement()
    }

    /**
     * 结束当前Activity（堆栈中最后一个压入的）
     */
    fun finishActivity() {
        val activity = activityStack!!.lastElement()
        finishActivity(activity)
    }

    /**
     * 结束指定的Activity
     */
    fun finishActivity(activity: Activity?) {
        if (activity != null) {
            // Removing first keeps the stack from holding an activity that is already finishing.
            activityStack!!.remove(activity)
            activity.finish()
        }
    }

    /**
     * 结束指定类名的Activity
     */
    fun finishActivity(cls: Class<*>) {
        /*注Stack是Vector 的子类
        我们开始foreach循环的时候，如果在循环里面remove 了乙个元素，
        这样的话遍历的时候就可能出现terator.next 的时候就可能出现问题，
        这就是不能remove - -这个动作发生了。*/
        for (activity in activityStack!!.toList()) {
            // Only an exact class match counts; subclasses of cls stay open.
            if (activity.javaClass == cls) {
                finishActivity(activity)
            }
        }
    }

    /**
     * 结束所有Activity
     */
    fun finishAllActivity() {
        // The size is read once, and each activity is finished in push order before the stack is
        // emptied.
        var i = 0
        val size = activityStack!!.size
        while (i < size) {
            if (null != activityStack!![i]) {
                activityStack!![i].finish()
            }
            i++
        }
        activityStack!!.clear()
    }

    fun AppExit(context: Context) {
        try {
            finishAllActivity()
            val activityMgr = context
                .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // After every activity is finished, the package is restarted and the JVM exits; any
            // exception is only printed.
            activityMgr.restartPackage(context.packageName)
            System.exit(0)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    companion object {

        /**
         * Static, so every PageManager reference sees the same stack.
         */
        private var activityStack: Stack<Activity>? = null
        private var instance: PageManager? = null// 单一实例

        /**
         * 单一实例
         */
        val appManager: PageManager
            get() {
                // The instance is made on the first read of appManager and reused after that.
                if (instance == null) {
                    instance = PageManager()
                }
                return instance!!
            }
    }

}

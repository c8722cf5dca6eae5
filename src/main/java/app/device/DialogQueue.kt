/*
 * Shows queued dialogs one at a time, lowest priority key first. enqueue stores a config and
 * starts dispatch when the queue is idle. dispatchNext skips configs whose condition fails;
 * otherwise it runs the show lambda on the main thread and tracks the returned fragment. The shown
 * config stays in the map until a recursive fragment-lifecycle callback sees that tracked fragment
 * destroyed, then removes it and dispatches the next one.
 */
package app.device

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import viewmodel2.AppDialogFragment
import java.util.Collections
import java.util.TreeMap
import java.util.WeakHashMap

class DialogQueue(activity: FragmentActivity) {
    /**
     * dialog队列
     */
    private var pendingConfigs = TreeMap<Int, app.device.DialogConfig>()

    /**
     * 当前弹出的dialog的key
     */
    private var currentKey: Int? = null

    /**
     * Kept so that removeCurrent drops the key only if it still maps to this exact instance.
     */
    private var currentConfig: app.device.DialogConfig? = null

    /**
     * dialog是否派发中
     */
    var dispatching = false

    /**
     * 已弹出dialog的弱引用集合
     */
    private var dialogFragments: MutableSet<AppDialogFragment> = Collections.newSetFromMap(WeakHashMap())

    private var handler: Handler? = null

    init {
        activity.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                // Only fragments this queue showed advance it; all other fragments are ignored.
                val destroyedByMe = dialogFragments.contains(f)
                super.onFragmentDestroyed(fm, f)
                if (destroyedByMe) {
                    removeCurrent()
                    dispatching = false
                    dispatchNext()
                }
            }
        }, true);
    }

    private fun getHandler(): Handler {
        if (handler == null) {
            return Handler(Looper.getMainLooper())
        }
        return handler!!
    }

    fun enqueue(config: app.device.DialogConfig) {
        pendingConfigs[config.priority] = config
        if (!dispatching) {
            dispatchNext()
        }
    }

    /**
     * 生成一个[FragmentDialogConfig]实例，并通过[add]修改其配置
     */
    fun enqueueConfigured(add: (config: FragmentDialogConfig) -> Unit) {
        val config = FragmentDialogConfig()
        add.invoke(config)
        enqueue(config)
    }

    /**
     * 生成一个[FragmentDialogConfig]实例，并设置了其[FragmentDialogConfig.showDialogFragment]
     */
    fun enqueueDialog(showDialogFragment: () -> AppDialogFragment) {
        val config = FragmentDialogConfig()
        if (pendingConfigs.isNotEmpty()) {
            // Example: pending keys {3, 5} give priority 2, so this dialog comes next. The shown
            // config's key still counts here, because it stays in the map while shown.
            config.priority = pendingConfigs.firstKey() - 1
        } else {
            config.priority = 0
        }
        config.showDialogFragment = showDialogFragment
        enqueue(config)
    }

    /**
     * 移除当前的对话框配置
     */
    private fun removeCurrent() {
        val key = currentKey ?: return
        if (pendingConfigs[key] === currentConfig) pendingConfigs.remove(key)
    }

    private fun dispatchNext() {
        if (pendingConfigs.isEmpty()) return
        val key = pendingConfigs.firstKey() ?: return
        val config = pendingConfigs[key] ?: return
        val conditionPass = config.condition.invoke()
        // Recorded before the condition check so that removeCurrent can also drop a config that
        // fails.
        currentKey = key
        currentConfig = config

        if (!conditionPass) {//当前对话框无法弹出，直接分发下一个
            removeCurrent()
            // The recursion walks past each failing config until one passes or the map is empty.
            dispatchNext()
        } else {//当前对话框能够弹出
            dispatching = true
            val run = fun() {
                if (config is FragmentDialogConfig) {
                    dialogFragments.add(config.showDialogFragment.invoke())
                }
            }
            // When called off the main thread, showing the dialog is posted to the main looper.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                getHandler().post {
                    run()
                }
            } else {
                run()
            }
        }
    }

    fun clear() {
        // Once shown fragments are forgotten, their later destruction no longer triggers
        // dispatchNext.
        dialogFragments.clear()
        pendingConfigs.clear()
        dispatching = false
    }

    companion object
}

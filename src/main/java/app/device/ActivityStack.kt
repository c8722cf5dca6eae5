/*
 * Keeps one shared stack of live AppCompatActivity objects: LifecycleLogger pushes on create and
 * removes on destroy, and finishActivity removes early. The stack sits in the companion, so the
 * lazy singleton and direct StackAccess.stack users share the same collection.
 */
package app.device

import androidx.appcompat.app.AppCompatActivity
import java.util.Stack

class ActivityStack private constructor() {

    companion object StackAccess {

        private val stackLazy = lazy (LazyThreadSafetyMode.SYNCHRONIZED) {
            Stack<AppCompatActivity>()
        }

        private val instanceLazy = lazy (LazyThreadSafetyMode.SYNCHRONIZED) {
            ActivityStack()
        }

        val stack: Stack<AppCompatActivity>
            get() = stackLazy.value

        val instance: ActivityStack
            get() = instanceLazy.value

    }

    /**
     * Newest pushed activity; throws NoSuchElementException when the stack is empty.
     */
    val topActivity: AppCompatActivity
        get() = stack.lastElement()

    val bottomActivity: AppCompatActivity
        get() = stack.firstElement()

    val stackSize: Int
        get() = stack.size

    fun finishActivity(activity: AppCompatActivity?) {
        activity?.also {
            it.finish()
            stack.remove(it)
        }
    }

    fun removeBottomActivity(): AppCompatActivity {
        return stack.removeAt(0)
    }

    fun pushActivity(activity: AppCompatActivity) {
        stack.push(activity)
    }

}

/*
 * Initializes WorkManager by hand only after the device user is unlocked and the no-backup
 * directory can be prepared, then runs caller tasks either at once or after that. runOrDefer tries
 * initialization first and, failing that, queues the task by name in a bounded insertion-ordered
 * map and registers an ACTION_USER_UNLOCKED receiver. A later call, that receiver, or a per-task
 * timeout posted on the main thread retries initialization and then drains the queue. The lock
 * guards the queue, the receiver flag and the id counter, while the volatile ready flag lets fast
 * paths skip the lock.
 */
package com.veldato.ralnono.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.os.UserManager
import androidx.work.Configuration
import app.device.DirectoryChecker
import com.blankj.utilcode.util.LogUtils
import androidx.work.InitializationExceptionHandler
import androidx.work.WorkManager as WorkManagerWrapper

object WorkManagerBootstrap {

    private const val TAG = "WorkManagerBootstrap"
    private const val PENDING_TASK_LIMIT = 32
    const val DEFAULT_UNLOCK_TIMEOUT_MS = 60_000L

    private val lock = Any()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * One entry per task name, and insertion order puts the oldest entry first.
     */
    private val pendingTasks = linkedMapOf<String, PendingTask>()
    @Volatile
    private var workManagerReady = false
    private var receiverRegistered = false
    /**
     * Gives each deferral its own id, so a stale timeout for a replaced task with the same name
     * does nothing.
     */
    private var taskSequence = 0L

    @JvmStatic
    @JvmOverloads
    fun runOrDefer(
        context: Context,
        taskName: String,
        dropOnUnlockTimeout: Boolean = false,
        onUnlockTimeout: (() -> Unit)? = null,
        onTaskFailure: ((Throwable) -> Unit)? = null,
        task: () -> Unit
    ) {
        val appContext = context.applicationContext
        if (initWorkManager(appContext)) {
            runTask(taskName, onTaskFailure, task)
            return
        }

        val pendingTask = synchronized(lock) {
            // Removing first moves a repeated name to the end of the order and replaces its
            // earlier action, so only the latest action runs.
            pendingTasks.remove(taskName)
            // Example: with 32 other names queued, the first one inserted is dropped without
            // running or getting its timeout callback, and the new task becomes the 32nd.
            if (pendingTasks.size >= PENDING_TASK_LIMIT) {
                pendingTasks.keys.firstOrNull()?.let { oldestTaskName ->
                    pendingTasks.remove(oldestTaskName)
                    LogUtils.wTag(TAG, "drop oldest deferred task: $oldestTaskName")
                }
            }
            PendingTask(
                id = ++taskSequence,
                name = taskName,
                enqueuedAtMs = SystemClock.elapsedRealtime(),
                dropOnUnlockTimeout = dropOnUnlockTimeout,
                onUnlockTimeout = onUnlockTimeout,
                onTaskFailure = onTaskFailure,
                action = task
            ).also { pendingTasks[taskName] = it }
        }

        LogUtils.iTag(TAG, "defer task until user unlocked: $taskName")
        registerUnlockReceiver(appContext)
        // The timeout captures this task's id; because the handler uses the main looper,
        // handleUnlockTimeout runs on the main thread.
        mainHandler.postDelayed(
            { handleUnlockTimeout(appContext, pendingTask.name, pendingTask.id) },
            DEFAULT_UNLOCK_TIMEOUT_MS
        )
        // Checks again after registering, because an unlock between the first check and
        // registration would be missed by the receiver.
        if (initWorkManager(appContext)) {
            unregisterReceiver(appContext)
            drainPendingTasks()
        }
    }

    @JvmStatic
    fun initOrDefer(context: Context) {
        val appContext = context.applicationContext
        if (initWorkManager(appContext)) {
            drainPendingTasks()
        } else {
            // Queues nothing; it only arranges for queued tasks to drain on unlock.
            registerUnlockReceiver(appContext)
        }
    }

    @JvmStatic
    fun isUserUnlocked(context: Context): Boolean {
        // UserManager.isUserUnlocked exists only from API 24, so older devices count as unlocked;
        // a failed query counts as locked, keeping work deferred.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            true
        } else {
            runCatching {
                context.getSystemService(UserManager::class.java)?.isUserUnlocked == true
            }.getOrElse {
                LogUtils.eTag(TAG, it, "query user unlocked state failed")
                false
            }
        }
    }

    private val unlockReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent?.action != Intent.ACTION_USER_UNLOCKED) {
                return
            }
            // Unregisters before initializing, so if initialization still fails, queued tasks wait
            // for a later runOrDefer, initOrDefer or timeout.
            unregisterReceiver(context.applicationContext)
            if (initWorkManager(context.applicationContext)) {
                drainPendingTasks()
            }
        }
    }

    private fun registerUnlockReceiver(context: Context) {
        // Read without the lock as a quick exit, then checked again under it so only one
        // registration happens.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || workManagerReady) {
            return
        }
        synchronized(lock) {
            if (receiverRegistered || workManagerReady) {
                return
            }
            runCatching {
                val filter = IntentFilter(Intent.ACTION_USER_UNLOCKED)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // From API 33, registration must pass an export flag, and this receiver is not
                    // exported.
                    context.registerReceiver(unlockReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
                } else {
                    @Suppress("DEPRECATION")
                    context.registerReceiver(unlockReceiver, filter)
                }
                // Set only after registration succeeds, so unregisterReceiver skips a receiver
                // that was never registered.
                receiverRegistered = true
                LogUtils.iTag(TAG, "waiting for ACTION_USER_UNLOCKED")
            }.onFailure {
                LogUtils.eTag(TAG, it, "register unlock receiver failed")
            }
        }
    }

    private fun initWorkManager(context: Context): Boolean {
        if (workManagerReady) {
            return true
        }
        // The unlock and directory checks run outside the lock; the ready flag is checked again
        // inside it, so only one thread calls initialize.
        if (!isUserUnlocked(context)) {
            return false
        }
        if (!prepareNoBackupDir(context)) {
            return false
        }

        synchronized(lock) {
            if (workManagerReady) {
                return true
            }
            return runCatching {
                val configuration = Configuration.Builder()
                    .setInitializationExceptionHandler(InitializationExceptionHandler { throwable ->
                        logInitFailure(throwable)
                    })
                    .build()
                // Throws IllegalStateException when WorkManager is already initialized; the
                // handler set above only logs failures from background initialization.
                WorkManagerWrapper.initialize(context, configuration)
                workManagerReady = true
                LogUtils.iTag(TAG, "WorkManager initialized after user unlock")
                true
            }.getOrElse { throwable ->
                when (throwable) {
                    is IllegalStateException -> runCatching {
                        // After IllegalStateException, a working getInstance shows an instance
                        // exists, so it counts as ready; this return leaves initWorkManager
                        // because runCatching is inline.
                        WorkManagerWrapper.getInstance(context)
                        workManagerReady = true
                        LogUtils.iTag(TAG, "WorkManager was already initialized")
                        return true
                    }.onFailure { getInstanceFailure ->
                        LogUtils.eTag(TAG, getInstanceFailure, "WorkManager initialization failed")
                    }
                    else -> {
                        LogUtils.eTag(TAG, throwable, "WorkManager initialization failed")
                    }
                }
                // Other failures leave the ready flag false, so the next call tries again.
                false
            }
        }
    }

    private fun logInitFailure(throwable: Throwable) {
        LogUtils.eTag(TAG, throwable, "WorkManager background initialization failed; defer background work")
    }

    private fun prepareNoBackupDir(context: Context): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true
        }
        return runCatching {
            val noBackupDir = context.noBackupFilesDir
            val prepared = DirectoryChecker.ensureDirectory(noBackupDir)
            // If the directory cannot be ensured, initialization is skipped and tasks stay
            // deferred.
            if (!prepared) {
                LogUtils.eTag(TAG, "WorkManager no-backup directory unavailable: ${noBackupDir.absolutePath}")
            }
            prepared
        }.getOrElse {
            LogUtils.eTag(TAG, it, "prepare WorkManager no-backup directory failed")
            false
        }
    }

    private fun drainPendingTasks() {
        val tasks = synchronized(lock) {
            if (!workManagerReady || pendingTasks.isEmpty()) {
                return
            }
            // Takes a copy and clears it under the lock, then runs tasks outside it in insertion
            // order, so tasks that call runOrDefer do not block on the lock.
            pendingTasks.toList().also { pendingTasks.clear() }
        }
        tasks.forEach { (_, task) ->
            runTask(task.name, task.onTaskFailure, task.action)
        }
    }

    // Runs when a deferred task is still waiting after the unlock timeout; only acts on the same enqueued task.
    private fun handleUnlockTimeout(context: Context, taskName: String, taskId: Long) {
        // A timeout first retries initialization; if that succeeds, every queued task drains, this
        // one included.
        if (initWorkManager(context)) {
            unregisterReceiver(context)
            drainPendingTasks()
            return
        }

        val (task, pendingCount) = synchronized(lock) {
            val pendingTask = pendingTasks[taskName]
            // A missing entry means the task was drained or evicted; a different id means the name
            // was queued again and the newer task's own timeout applies.
            if (pendingTask == null || pendingTask.id != taskId) {
                return
            }
            // Without the drop flag the task stays queued for a later unlock, yet onUnlockTimeout
            // still fires now.
            if (pendingTask.dropOnUnlockTimeout) {
                pendingTasks.remove(taskName)
            }
            pendingTask to pendingTasks.size
        }
        val waitedMs = SystemClock.elapsedRealtime() - task.enqueuedAtMs
        LogUtils.wTag(
            TAG,
            "event=workmanager_unlock_timeout|task=${task.name}|wait_ms=$waitedMs|pending_count=$pendingCount|drop=${task.dropOnUnlockTimeout}|user_unlocked=${isUserUnlocked(context)}"
        )
        // Runs with no failure callback, so an exception from the timeout action is only logged.
        task.onUnlockTimeout?.let { timeoutAction ->
            runTask("${task.name}:unlock_timeout", null, timeoutAction)
        }
    }

    private fun runTask(taskName: String, onFailure: ((Throwable) -> Unit)?, task: () -> Unit) {
        runSafely(taskName, onFailure, task)
    }

    @JvmStatic
    @JvmOverloads
    fun runSafely(
        taskName: String,
        onFailure: ((Throwable) -> Unit)? = null,
        task: () -> Unit
    ): Boolean {
        // Returns true when the task finishes and false when it throws any Throwable; an exception
        // from onFailure is logged, not rethrown.
        return try {
            task()
            true
        } catch (throwable: Throwable) {
            LogUtils.eTag(TAG, throwable, "WorkManager task failed: $taskName")
            onFailure?.let { action ->
                runCatching { action(throwable) }.onFailure {
                    LogUtils.eTag(TAG, it, "failure callback failed: $taskName")
                }
            }
            false
        }
    }

    private fun unregisterReceiver(context: Context) {
        synchronized(lock) {
            if (!receiverRegistered) {
                return
            }
            runCatching {
                context.unregisterReceiver(unlockReceiver)
            }.onFailure {
                LogUtils.wTag(TAG, "unregister unlock receiver failed: ${it.message}")
            }
            // Cleared even when unregistering throws, so a later registration is not blocked.
            receiverRegistered = false
        }
    }

    /**
     * The id matches timeouts to this exact deferral, and enqueuedAtMs in elapsed-realtime
     * milliseconds gives the wait_ms logged on timeout.
     */
    private data class PendingTask(
        val id: Long,
        val name: String,
        val enqueuedAtMs: Long,
        val dropOnUnlockTimeout: Boolean,
        val onUnlockTimeout: (() -> Unit)?,
        val onTaskFailure: ((Throwable) -> Unit)?,
        val action: () -> Unit
    )
}

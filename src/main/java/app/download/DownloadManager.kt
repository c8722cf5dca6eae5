/*
 * Queues downloads by URL and runs at most maxConcurrent at once, keeping waiting tasks in taskMap
 * and started ones in runningList. enqueue reuses the task already known for a URL or builds an
 * HttpDownloadTask, then schedule starts the first waiting entry. Each task reports through a
 * TaskCallback, which updates the shared DownloadTask state, relays events on the main thread and
 * calls schedule after success or failure so the next queued URL starts. init must run before any
 * path lookup.
 */
package app.download

import android.annotation.SuppressLint
import android.content.Context
import app.error.AppException
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@SuppressLint("StaticFieldLeak")
object DownloadManager {
    /**
     * init stores the application context here so no Activity is held; reading it before it is set
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var context: Context
    /**
     * mutableMapOf keeps insertion order, so schedule starts the earliest enqueued URL first.
     */
    private val taskMap = mutableMapOf<String, DownloadTask2>()
    private val runningList = mutableListOf<DownloadTask2>()
    /**
     * schedule starts a task only while runningList is smaller than this.
     */
    private var maxConcurrent = 1

    fun setDebug(open: Boolean) {
        AppLog.enabled = open
    }

    fun setTag(tag: String) {
        AppLog.tag = tag
    }

    fun getContext(): Context {
        return context
    }

    fun setContext(context: Context) {
        this.context = context
    }

    fun getDownloadDir(): String {
        return getContext().filesDir.absolutePath + "/tvbc/download"
    }

    fun init(context: Context) {
        val app = context.applicationContext
        setContext(app)
    }

    /** Stops the running downloads and drops the queue (app exit). */
    @Synchronized
    fun shutdown() {
        // Waiting tasks have not started, so clearing taskMap is enough for them.
        runningList.forEach { it.job?.cancel() }
        runningList.clear()
        taskMap.clear()
    }

    @Synchronized
    fun findRunningTask(url: String): DownloadTask2? {
        // Returns null for an empty URL or when nothing runs; otherwise returns the first running
        // task whose URL matches.
        if (runningList.isNotEmpty() && url.isNotEmpty()) {
            AppLog.logVerbose("正在下载中的任务队列：")
            runningList.forEachIndexed { index, downloadTask2 ->
                AppLog.logVerbose("$index : ${downloadTask2.request.url}")
            }
            for (item in runningList) {
                if (url == item.request.url) {
                    return item
                }
            }
            return null
        }
        return null
    }

    /**
     * Searches waiting tasks, then running ones; if neither holds the URL, it returns a fresh
     * DownloadTask carrying only that URL, which is not enqueued.
     */
    @Synchronized
    fun getTask(url: String): DownloadTask {
        AppLog.logVerbose("发现在正在下载的任务：url" + url)
        var task: DownloadTask? = taskMap[url]?.request
        if (taskMap.containsKey(url)) {
            task = taskMap[url]?.request
        } else {
            //TASK_RUNNING_LIST 中查找下是否正在
            for (item in runningList) {
                if (url == item.request.url) {
                    AppLog.logVerbose("TASK_RUNNING_LIST：命中 url" + url)
                    task = item.request
                    break
                } else {
                    AppLog.logVerbose("TASK_RUNNING_LIST：没有命中")
                }
            }
        }
        return task ?: DownloadTask().apply { this.url = url }
    }

    @Synchronized
    fun enqueue(request: DownloadTask, callback: DownloadCallback?): DownloadTask2 {
        val task = obtainTask(request, callback)
        // Only a waiting task is stored, so a reused task that is already running or finished is
        // not queued twice.
        if (task.request.state == DownloadTask.TaskState.WAIT) {
            taskMap[request.url] = task
        }
        // Runs even when nothing was stored, so it also clears finished tasks and may start a
        // waiting one.
        schedule()
        return task
    }

    @Synchronized
    private fun schedule() {
        removeFinished()
        if (runningList.size < maxConcurrent) {
            if (taskMap.isNotEmpty()) {
                // Only the first entry is checked; if it is not waiting, nothing starts on this
                // call.
                val next = taskMap.values.first()
                if (!runningList.contains(next)) {
                    if (next.request.state == DownloadTask.TaskState.WAIT) {
                        // The task leaves taskMap before it starts, so later lookups find it only
                        // in runningList.
                        taskMap.remove(next.request.url)
                        runningList.add(next)
                        next.startDownload()
                    }
                }
            }
        }
        AppLog.logVerbose("*******************************************")
        AppLog.logVerbose("任务队列：$taskMap")
        AppLog.logVerbose("正在下载中的任务队列：")
        runningList.forEachIndexed { index, downloadTask2 ->
            AppLog.logVerbose("$index : ${downloadTask2.request.url}")
        }
        AppLog.logVerbose("*******************************************")
    }

    /**
     * Drops tasks that TaskCallback marked FINISHED. Indices are gathered first because removing
     * inside forEachIndexed would throw ConcurrentModificationException.
     */
    private fun removeFinished() {
        val needRemoveIndexList = mutableListOf<Int>()
        runningList.forEachIndexed { index, downloadTask2 ->
            if (downloadTask2.request.state == DownloadTask.TaskState.FINISHED) {
                taskMap.remove(downloadTask2.request.url)
                needRemoveIndexList.add(index)
            }
        }
        needRemoveIndexList.forEach {
            runningList.removeAt(it)
        }

        val needRemoveUrlList = mutableListOf<String>()
        for (entry in taskMap.entries) {
            val key = entry.key
            val downloadTask = entry.value
            if (downloadTask.request.state == DownloadTask.TaskState.FINISHED) {
                needRemoveUrlList.add(key)
            }
        }
        needRemoveUrlList.forEach {
            taskMap.remove(it)
        }
    }

    /**
     * Reuses the waiting or running task for this URL and installs a new TaskCallback for the
     * latest caller. The callback wraps the stored request, so state updates reach the task
     * actually running.
     */
    private fun obtainTask(request: DownloadTask, callback: DownloadCallback?): DownloadTask2 {
        var task = if (taskMap.containsKey(request.url)) {
            taskMap[request.url]
        } else {
            //在 TASK_RUNNING_LIST 中查找下是否正在
            var temp: DownloadTask2? = null
            for (item in runningList) {
                if (request.url == item.request.url) {
                    temp = item
                    break
                }
            }
            temp
        }
        return if (task == null) {
            HttpDownloadTask(request, TaskCallback(request, callback))
        } else {
            task.callback = TaskCallback(task.request, callback)
            task
        }
    }

    /**
     * Marks the task's state as events arrive and posts each event to the caller on
     * Dispatchers.Main.
     */
    @Suppress("UNCHECKED_CAST")
    class TaskCallback(private val task: DownloadTask, var callback: DownloadCallback?) :
        DownloadCallback {
        private var lastProgress = 0
        override fun onProgress(url: String, progress: Int) {
            // Repeated values are skipped: 40, 40, 41 reaches the caller as 40 then 41.
            if (lastProgress == progress)
                return
            lastProgress = progress
            AppLog.logVerbose("onProgress ：下载进度：$progress")
            this.callback?.let {
                // 在协程中回调
                GlobalScope.launch(Dispatchers.Main) { it.onProgress(url, progress) }
            }
        }

        override fun onSuccess(url: String, filePath: String, fromDisk: Boolean) {
            AppLog.logDebug("onSuccess : 下载成功 $filePath \n 文件大小 ${File(filePath).length()} \n 来自本地缓存 $fromDisk \n 下载链接 $url")
            // FINISHED must be set before schedule so that removeFinished frees this slot for the
            // next waiting URL.
            task.state = DownloadTask.TaskState.FINISHED
            this.callback?.let {
                GlobalScope.launch(Dispatchers.Main) { it.onSuccess(url, filePath, fromDisk) }
            }
            schedule()
        }

        override fun onStart(url: String) {
            AppLog.logDebug("onStart : 开始下载 $url")
            task.state = DownloadTask.TaskState.RUNNING
            this.callback?.let {
                GlobalScope.launch(Dispatchers.Main) { it.onStart(url) }
            }
            // Reset so that a restarted download reports its first value even if it matches the
            // last one.
            lastProgress = 0
        }

        override fun onFail(url: String, exception: AppException) {
            AppLog.logDebug("onFail : 下载失败 ，原因：$exception \n 下载链接： $url")
            // A failure also counts as finished, which frees the slot for the next task.
            task.state = DownloadTask.TaskState.FINISHED
            this.callback?.let {
                GlobalScope.launch(Dispatchers.Main) { it.onFail(url, exception) }
            }
            schedule()
        }
    }
}

package unnamed

/** Reports the steps of a tool's save to the analytics service. */
object ExportTracker {
    fun onSaveRequested() = Analytics.log("save_requested")
    fun onStarted() = Analytics.log("save_started")
    fun onSucceeded() = Analytics.log("save_succeeded")
    fun onFailed() = Analytics.log("save_failed")
}

package unnamed

/** Reports the steps of a trim to the analytics service. */
object TrimTracker {
    fun init() = Analytics.log("trim_opened")
    fun onSaveClicked() = Analytics.log("trim_save_clicked")
    fun onPerformTrim() = Analytics.log("trim_started")
    fun onSaveCompleted() = Analytics.log("trim_saved")
}

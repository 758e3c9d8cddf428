package unnamed

/** Reports the steps of a removal to the analytics service. */
object RemoveTracker {
    @JvmStatic fun onOpen() = Analytics.log("remove_opened")
    @JvmStatic fun onSaveRequested() = Analytics.log("remove_save_clicked")
    @JvmStatic fun onStart() = Analytics.log("remove_started")
    @JvmStatic fun onSuccess() = Analytics.log("remove_saved")
    @JvmStatic fun onFailure() = Analytics.log("remove_failed")
}

package unnamed

/** Reports the steps of a mute to the analytics service. */
object MuteScreenEvents {
    fun onCreated() = Analytics.log("mute_opened")
    fun onSaveClicked() = Analytics.log("mute_save_clicked")
    fun onSaveStarted() = Analytics.log("mute_started")
    fun onSaveSucceeded() = Analytics.log("mute_saved")
    fun onSaveFailed() = Analytics.log("mute_failed")
}

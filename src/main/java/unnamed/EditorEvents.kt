/*
 * Each function sends one fixed event name, with no parameters, through the track method of the
 * shared Analytics instance.
 */
package unnamed

/** The main screen's analytics events for the editor tools. */
object EditorEvents {
    fun onMainScreen() = Analytics.instance.track("main_screen_opened")
    fun onDefaultRingtone() = Analytics.instance.track("default_ringtone")
    fun onVideoAudio() = Analytics.instance.track("tool_video_to_audio")
    fun onTrimAudio() = Analytics.instance.track("tool_trim")
    fun onMergeAudio() = Analytics.instance.track("tool_merge")
    fun onConvertAudio() = Analytics.instance.track("tool_convert")
}

/*
 * Sends one analytics event for each tool opened from the main screen, each under its own fixed
 * event name through the shared Analytics instance; the methods take no arguments and keep no
 * state.
 */
package unnamed

/** The main screen's analytics events for the other tools. */
object ToolEvents {
    fun onRingtoneEditor() = Analytics.instance.track("tool_ringtone_editor")
    fun onExistRingtone() = Analytics.instance.track("tool_exist_ringtone")
    fun onExistedRingtone() = Analytics.instance.track("tool_existed_ringtone")
    fun onVolumeAudio() = Analytics.instance.track("tool_volume")
    fun onFadeAudio() = Analytics.instance.track("tool_fade")
    fun onEqualizeAudio() = Analytics.instance.track("tool_equalizer")
    fun onReverseAudio() = Analytics.instance.track("tool_reverse")
    fun onSplitAudio() = Analytics.instance.track("tool_split")
    fun onCompressAudio() = Analytics.instance.track("tool_compress")
}

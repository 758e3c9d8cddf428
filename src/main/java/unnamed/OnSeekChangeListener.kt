package unnamed

import com.welterex.audioeditor.tickseekbar.TickSeekBar

/** Told when a TickSeekBar is grabbed, moved or let go. */
interface OnSeekChangeListener {
    fun onSeeking(tickSeekParams: TickSeekParams)
    fun onStartTrackingTouch(seekBar: TickSeekBar)
    fun onStopTrackingTouch(seekBar: TickSeekBar)
}

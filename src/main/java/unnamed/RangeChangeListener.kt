package unnamed

import com.welterex.audioeditor.jaygoo.widget.RangeSeekBar

/** Told when a RangeSeekBar's thumbs are grabbed, moved or let go. */
interface RangeChangeListener {
    fun onStartTracking(rangeSeekBar: RangeSeekBar, isLeft: Boolean)
    fun onStopTracking(rangeSeekBar: RangeSeekBar, isLeft: Boolean)
    fun onRangeChanged(rangeSeekBar: RangeSeekBar, leftValue: Float, rightValue: Float, isFromUser: Boolean)
}

package unnamed

import com.welterex.audioeditor.jaygoo.widget.RangeSeekBar

/** Told the value under a tap on a RangeSeekBar's track away from its thumbs. */
interface SeekBarClickListener {
    fun onClick(rangeSeekBar: RangeSeekBar, value: Float)
}

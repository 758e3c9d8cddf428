package unnamed

import com.welterex.audioeditor.tickseekbar.TickSeekBar

/** A TickSeekBar's new position, and whether the user's finger moved it. */
class TickSeekParams(val seekBar: TickSeekBar, val progress: Int, val fromUser: Boolean)

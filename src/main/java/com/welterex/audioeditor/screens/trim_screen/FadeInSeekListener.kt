/*
 * Turns fade-in SeekBar progress in tenths of a second into seconds (progress 25 shows "2.5s") and
 * stores it as the screen's trimController startOffset, skipping the store when the controller is
 * null.
 */
package com.welterex.audioeditor.screens.trim_screen

import android.widget.SeekBar
import android.widget.TextView

class FadeInSeekListener(
    private val label: TextView,
    private val screen: TrimAdvancedScreenActivity
) :
    SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        val time = progress / 10f
        label.setText(time.toString() + "s")
        screen.trimController?.startOffset = time
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
}

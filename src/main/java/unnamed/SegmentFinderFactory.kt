package unnamed

import android.text.SegmentFinder
import androidx.annotation.RequiresApi

/**
 * android.text.SegmentFinder was added in API 34, so this object must not be used below it.
 */
@RequiresApi(34)
object SegmentFinderFactory {
    /**
     * Creates a SegmentFinder that delegates its boundary lookups to this finder.
     * Only use this on Android platform versions where android.text.SegmentFinder is available.
     *
     * @return A SegmentFinder instance
     */
    fun TextSegmentFinder.createSegmentFinder(): SegmentFinder {
        // Each boundary query is forwarded unchanged to the receiver's matching method.
        return object : SegmentFinder() {
            override fun previousStartBoundary(offset: Int): Int {
                return this@createSegmentFinder.previousStartBoundary(offset)
            }

            override fun previousEndBoundary(offset: Int): Int {
                return this@createSegmentFinder.previousEndBoundary(offset)
            }

            override fun nextStartBoundary(offset: Int): Int {
                return this@createSegmentFinder.nextStartBoundary(offset)
            }

            override fun nextEndBoundary(offset: Int): Int {
                return this@createSegmentFinder.nextEndBoundary(offset)
            }
        }
    }
}

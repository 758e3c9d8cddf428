package unnamed

/** The part of the trimmer's waveform that a press has taken hold of. */
enum class DragZone { Left, Right, Scrub }

package unnamed

/** The trimmer's and the picker's name for the one audio model. */
typealias Audio = AudioFile

package unnamed

/** The video picked for Video to audio: the same model as an audio file (name, path, size, duration, format). */
typealias Video = AudioFile

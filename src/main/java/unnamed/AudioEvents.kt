package unnamed

/** The picker's selection changed: an audio was added to it, or removed. */
class SelectAudioEvent(private val added: Boolean) {
    fun isAdded(): Boolean = added
}

/** The files picked for a tool that takes a list. */
class ConvertAudiosEvent(val audioList: List<AudioFile>)

class ExportAudiosEvent(val audioList: List<AudioFile>)

class MixSelectAudioEvent(val audioList: List<AudioFile>?)

/** The file picked for a tool that is already open. */
class CompressSelectAudioEvent(val audio: AudioFile?)

class ConvertSelectAudioEvent(val audio: AudioFile?)

class MergeSelectAudioEvent(val audio: AudioFile)

class RemoveSelectAudioEvent(val audio: AudioFile?)

class ReverseSelectEvent(val audio: AudioFile?)

class SpeedSelectAudioEvent(val audio: AudioFile?)

class SplitSelectAudioEvent(val audio: AudioFile?)

class TagSelectAudioEvent(val audio: AudioFile?)

class TrimAdvancedSelectEvent(val audio: AudioFile?)

class VideoSelectVideoEvent(val video: Video?)

/** A file in the merge list was replaced by an edited copy at newPath. */
class ReplaceAudioEvent(val oldAudio: AudioFile, val newPath: String)

/** A tool saved its output. */
class AudioSavedEvent(val audio: AudioFile?, val outputPath: String?)

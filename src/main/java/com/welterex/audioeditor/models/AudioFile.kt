package com.welterex.audioeditor.models

/** The ringtone screens' name for the one audio model, unnamed.AudioFile. */
typealias AudioFile = unnamed.AudioFile

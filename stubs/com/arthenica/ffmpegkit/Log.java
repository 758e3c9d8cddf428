/* Stand-in for ffmpeg-kit's Log: one line that ffmpeg printed, with its level (see FFmpegKit). */
package com.arthenica.ffmpegkit;

public class Log {

    private final Level level;
    private final String message;

    public Log(Level level, String message) {
        this.level = level;
        this.message = message;
    }

    public Level getLevel() {
        return level;
    }

    public String getMessage() {
        return message;
    }
}

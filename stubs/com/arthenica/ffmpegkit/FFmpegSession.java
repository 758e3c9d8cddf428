/* Stand-in for ffmpeg-kit's FFmpegSession: one run of the ffmpeg program (see FFmpegKit). */
package com.arthenica.ffmpegkit;

public class FFmpegSession {

    final String[] arguments;
    volatile ReturnCode returnCode;
    volatile String failStackTrace;

    FFmpegSession(String[] arguments) {
        this.arguments = arguments.clone();
    }

    /** ffmpeg's exit code; null while it runs, or when it could not be started. */
    public ReturnCode getReturnCode() {
        return returnCode;
    }

    /** The stack trace of the error that kept ffmpeg from running, or null. */
    public String getFailStackTrace() {
        return failStackTrace;
    }
}

/* Stand-in for ffmpeg-kit's FFmpegSessionCompleteCallback: called for the end of a session (see FFmpegKit). */
package com.arthenica.ffmpegkit;

@FunctionalInterface
public interface FFmpegSessionCompleteCallback {
    void apply(FFmpegSession session);
}

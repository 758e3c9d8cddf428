/* Stand-in for ffmpeg-kit's LogCallback: called for each log line (see FFmpegKit). */
package com.arthenica.ffmpegkit;

@FunctionalInterface
public interface LogCallback {
    void apply(Log log);
}

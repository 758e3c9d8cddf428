/* Stand-in for ffmpeg-kit's StatisticsCallback: called for each progress line (see FFmpegKit). */
package com.arthenica.ffmpegkit;

@FunctionalInterface
public interface StatisticsCallback {
    void apply(Statistics statistics);
}

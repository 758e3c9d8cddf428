/* Stand-in for ffmpeg-kit's StatisticsCallback, which the app passes; the stand-in reads no statistics (see FFmpegKit). */
package com.arthenica.ffmpegkit;

@FunctionalInterface
public interface StatisticsCallback {
    void apply(Statistics statistics);
}

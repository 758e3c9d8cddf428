/*
 * Stand-in for ffmpeg-kit's Statistics: the figures of one of ffmpeg's progress lines. The app
 * reads none of them, so none are kept (see FFmpegKit).
 */
package com.arthenica.ffmpegkit;

public class Statistics {
}

/* Stand-in for ffmpeg-kit's ReturnCode: the exit code of the ffmpeg program (see FFmpegKit). */
package com.arthenica.ffmpegkit;

public class ReturnCode {

    private final int value;

    public ReturnCode(int value) {
        this.value = value;
    }

    /** True when ffmpeg ran and exited with 0. */
    public static boolean isSuccess(ReturnCode returnCode) {
        return returnCode != null && returnCode.value == 0;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}

/*
 * Stand-in for ffmpeg-kit's Statistics: the figures of one of ffmpeg's progress lines, such as
 * "size=      16kB time=00:00:01.00 bitrate= 128.6kbits/s speed= 177x" (see FFmpegKit).
 */
package com.arthenica.ffmpegkit;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Statistics {

    private static final Pattern FIELD = Pattern.compile("(\\w+)=\\s*(\\S+)");

    private long size;
    private double time;
    private double bitrate;
    private double speed;

    /** The output's size so far, in bytes. */
    public long getSize() {
        return size;
    }

    /** The output's duration so far, in milliseconds. */
    public double getTime() {
        return time;
    }

    /** In kilobits a second. */
    public double getBitrate() {
        return bitrate;
    }

    /** How many times faster than real time ffmpeg runs. */
    public double getSpeed() {
        return speed;
    }

    /** Reads a progress line; returns null for any other line. Figures shown as N/A stay 0. */
    static Statistics parse(String line) {
        Statistics statistics = new Statistics();
        boolean hasSize = false;
        boolean hasTime = false;
        Matcher field = FIELD.matcher(line);
        while (field.find()) {
            String value = field.group(2);
            switch (field.group(1)) {
                case "size":
                case "Lsize":
                    hasSize = true;
                    if (value.endsWith("kB")) {
                        statistics.size = Math.round(number(value.substring(0, value.length() - 2)) * 1024);
                    }
                    break;
                case "time":
                    hasTime = true;
                    statistics.time = millis(value);
                    break;
                case "bitrate":
                    statistics.bitrate = number(value.replace("kbits/s", ""));
                    break;
                case "speed":
                    statistics.speed = number(value.replace("x", ""));
                    break;
                default:
                    break;
            }
        }
        return hasSize && hasTime ? statistics : null;
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** "01:02:03.45" (or with a leading minus) as milliseconds. */
    private static double millis(String text) {
        boolean negative = text.startsWith("-");
        String[] parts = (negative ? text.substring(1) : text).split(":");
        if (parts.length != 3) {
            return 0;
        }
        double ms = (number(parts[0]) * 3600 + number(parts[1]) * 60 + number(parts[2])) * 1000;
        return negative ? -ms : ms;
    }
}

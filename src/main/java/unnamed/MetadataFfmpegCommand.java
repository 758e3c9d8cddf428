/*
 * Builds an ffmpeg argument list that copies an audio file to a new path and writes tag metadata,
 * optionally embedding a cover image. The input, then the stream mapping, then codec copy, then
 * metadata, then cover-stream settings, then the output path are appended in that order, because
 * ffmpeg reads options positionally and expects the output last. The finished array is handed to
 * executeCommand from CommandTask.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class MetadataFfmpegCommand extends CommandTask {

  public String album;
  public String artist;
  public String composer;
  public String coverPath;
  public String date;
  public String disc;
  public String inputPath;
  public boolean includeCover;
  public String outputPath;
  public String title;
  public String track;


  /**
   * Only includeCover is a primitive; any String may be null or empty, and such tag values are
   * left out of the command.
   */
  public MetadataFfmpegCommand(String title, String artist, String album, String composer, String date, String disc, String track, String coverPath, String inputPath, String outputPath, boolean includeCover) {
    this.title = title;
    this.artist = artist;
    this.album = album;
    this.composer = composer;
    this.date = date;
    this.disc = disc;
    this.track = track;
    this.coverPath = coverPath;
    this.inputPath = inputPath;
    this.outputPath = outputPath;
    this.includeCover = includeCover;
  }

  @Override
  public void execute() {
    List<String> args = new ArrayList<>();

    args.add("-i");
    args.add(inputPath);

    // Add cover if available
    if (includeCover && !TextUtils.isEmpty(coverPath)) {
      args.add("-i");
      args.add(coverPath);
      args.add("-map");
      args.add("0");
      args.add("-map");
      args.add("1");
      args.add("-id3v2_version");
      args.add("3");
    } else if (includeCover) {
      args.add("-vn");
    } else {
      // No cover: all streams of the audio input are kept.
      args.add("-map");
      args.add("0");
    }

    // Streams are copied without re-encoding, so only tags change.
    args.add("-c");
    args.add("copy");

    // Add metadata fields if available
    addMetadata(args);

    // Special settings for cover art
    if (includeCover && !TextUtils.isEmpty(coverPath)) {
      args.add("-metadata:s:v");
      args.add("title=Album cover");
      args.add("-metadata:s:v");
      args.add("comment=Cover (front)");
      args.add("-disposition:v");
      args.add("attached_pic");
    }

    args.add(outputPath);
    executeCommand(args.toArray(new String[0]));
  }

  /**
   * Writes each value under both a plain key and an ID3v2 frame id, so players reading either find
   * it; e.g. track "3" adds "-metadata track=3 -metadata TRCK=3".
   */
  public final void addMetadata(List<String> args) {
    addMetadataEntry(args, "title", title);
    addMetadataEntry(args, "artist", artist);
    addMetadataEntry(args, "album", album);
    addMetadataEntry(args, "composer", composer);

    // A date is written under four keys: date, year, TYER and TDRC.
    if (!TextUtils.isEmpty(date)) {
      addMetadataEntry(args, "date", date);
      addMetadataEntry(args, "year", date);
      addMetadataEntry(args, "TYER", date);
      addMetadataEntry(args, "TDRC", date);
    }

    if (!TextUtils.isEmpty(disc)) {
      addMetadataEntry(args, "disc", disc);
      addMetadataEntry(args, "TPOS", disc);
    }

    if (!TextUtils.isEmpty(track)) {
      addMetadataEntry(args, "track", track);
      addMetadataEntry(args, "TRCK", track);
    }
  }

  /**
   * Empty or null values add nothing, so no blank tags are written.
   */
  public final void addMetadataEntry(List<String> args, String key, String value) {
    if (!TextUtils.isEmpty(value)) {
      args.add("-metadata");
      args.add(key + "=" + value);
    }
  }
}

/*
 * Decodes PGS subtitle data into bitmap cues. parse optionally inflates the input, then walks it
 * as segments made of a type byte and a 16-bit length. readSegment feeds palette, object and
 * window segments into one shared PgsState, and an end segment turns the accumulated state into a
 * Cue and then resets it. PgsState converts the palette to ARGB, reassembles object data split
 * over several segments, and run-length decodes it into a bitmap placed relative to the video
 * size.
 */
package unnamed;

import androidx.annotation.Nullable;
import androidx.media3.common.text.Cue;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.common.util.Util;
import androidx.media3.extractor.text.CuesWithTiming;
import androidx.media3.extractor.text.SubtitleParser;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.Inflater;

/**
 * A {@link SubtitleParser} for PGS subtitles.
 */
@UnstableApi
public final class PgsDecoder implements SubtitleParser {

  public static final int VERSION_SIMPLE = 2;
  public static final int SEGMENT_PALETTE = 0x14;
  public static final int SEGMENT_OBJECT = 0x15;
  public static final int SEGMENT_WINDOW = 0x16;
  public static final int SEGMENT_END = 0x80;

  public final ParsableByteArray inputBuffer;
  public final ParsableByteArray decompressBuffer;
  public final PgsState pgsState;
  @Nullable public Inflater inflater;

  public PgsDecoder() {
    inputBuffer = new ParsableByteArray();
    decompressBuffer = new ParsableByteArray();
    pgsState = new PgsState();
  }

  @Override
  public int getCueReplacementBehavior() {
    return VERSION_SIMPLE;
  }

  @Override
  public void parse(byte[] data, int offset, int limit, OutputOptions options, Consumer<CuesWithTiming> consumer) {
    // The limit becomes offset + limit, so the limit argument acts as a byte count after offset.
    inputBuffer.reset(data, offset + limit);
    inputBuffer.setPosition(offset);

    if (inflater == null) {
      inflater = new Inflater();
    }
    // If maybeInflate reports that it decompressed the input, parsing continues over
    // decompressBuffer's bytes instead.
    if (Util.maybeInflate(inputBuffer, decompressBuffer, inflater)) {
      inputBuffer.reset(decompressBuffer.getData(), decompressBuffer.limit());
    }

    pgsState.reset();
    List<Cue> cues = new ArrayList<>();
    while (inputBuffer.bytesLeft() >= 3) {
      Cue cue = readSegment(inputBuffer, pgsState);
      if (cue != null) {
        cues.add(cue);
      }
    }
    consumer.accept(
        new CuesWithTiming(cues, -9223372036854775807L, -9223372036854775807L));
  }

  @Nullable
  public static Cue readSegment(ParsableByteArray buffer, PgsState pgsState) {
    int limit = buffer.limit();
    int segmentType = buffer.readUnsignedByte();
    int segmentLength = buffer.readUnsignedShort();
    // The end is measured after the 3-byte header: a segment at position 0 with length 19 ends at
    // 22.
    int segmentEnd = buffer.getPosition() + segmentLength;

    Cue cue = null;

    // A segment that runs past the data is dropped and the position moves to the limit, which ends
    // parse's loop.
    if (segmentEnd > limit) {
      // We're not loading all data for a PGS segment in one go.
      buffer.setPosition(limit);
      return null;
    }

    switch (segmentType) {
      case SEGMENT_PALETTE:
        pgsState.parsePalette(buffer, segmentLength);
        break;
      case SEGMENT_OBJECT:
        pgsState.parseObject(buffer, segmentLength);
        break;
      case SEGMENT_WINDOW:
        pgsState.parseWindow(buffer, segmentLength);
        break;
      case SEGMENT_END:
        // Because the state is reset after an end segment, the next cue needs its own palette,
        // object and window segments.
        cue = pgsState.buildBitmap();
        pgsState.reset();
        break;
      default:
        break;
    }
    // Moving to segmentEnd keeps the segments aligned whatever the section parser read, including
    // unknown types and sections it rejected early.
    buffer.setPosition(segmentEnd);
    return cue;
  }

  public static final class PgsState {

    public final ParsableByteArray objectBuffer;
    public final int[] palette;

    public boolean paletteReady;
    public int objectWidth;
    public int objectHeight;
    public int videoWidth;
    public int videoHeight;
    public int windowX;
    public int windowY;

    public PgsState() {
      objectBuffer = new ParsableByteArray();
      palette = new int[256];
    }

    @Nullable
    public Cue buildBitmap() {
      // A cue needs nonzero video and object sizes, object data fully received (position equals
      // limit), a parsed palette, and a pixel count that fits in an int.
      if (videoWidth == 0
          || videoHeight == 0
          || objectWidth == 0
          || objectHeight == 0
          || objectBuffer.limit() == 0
          || objectBuffer.getPosition() != objectBuffer.limit()
          || !paletteReady
          || (long) objectWidth * objectHeight > Integer.MAX_VALUE) {
        return null;
      }

      objectBuffer.setPosition(0);
      int[] argbBitmapData = new int[objectWidth * objectHeight];
      int argbBitmapDataIndex = 0;
      while (argbBitmapDataIndex < argbBitmapData.length) {
        int colorIndex = objectBuffer.readUnsignedByte();
        // A nonzero byte is one pixel of that palette color. A zero byte starts a run described by
        // the next switch byte, and a zero switch byte writes nothing.
        if (colorIndex != 0) {
          argbBitmapData[argbBitmapDataIndex++] = palette[colorIndex];
        } else {
          int switchBits = objectBuffer.readUnsignedByte();
          if (switchBits != 0) {
            int runLength;
            // Bit 0x40 selects a 14-bit length whose low byte follows; bit 0x80 means a color byte
            // follows, otherwise palette[0] is used. Example: 00 C0 05 07 fills 5 pixels with
            // palette[7].
            if ((switchBits & 0x40) == 0) {
              runLength = switchBits & 0x3F;
            } else {
              runLength = ((switchBits & 0x3F) << 8) | objectBuffer.readUnsignedByte();
            }
            int color;
            if ((switchBits & 0x80) == 0) {
              color = palette[0];
            } else {
              color = palette[objectBuffer.readUnsignedByte()];
            }
            runLength = Math.min(runLength, argbBitmapData.length - argbBitmapDataIndex);
            Arrays.fill(
                argbBitmapData, argbBitmapDataIndex, argbBitmapDataIndex + runLength, color);
            argbBitmapDataIndex += runLength;
          }
        }
      }

      Bitmap bitmap =
          Bitmap.createBitmap(argbBitmapData, objectWidth, objectHeight, Bitmap.Config.ARGB_8888);
      Cue.Builder builder = new Cue.Builder();
      builder.setText(null);
      builder.setBitmap(bitmap);
      // Placement and size are fractions of the video size: windowX 480 in a 1920-wide video gives
      // 0.25.
      builder.setPosition((float) windowX / videoWidth);
      builder.setPositionAnchor(0);
      builder.setLine((float) windowY / videoHeight, 0);
      builder.setLineAnchor(0);
      builder.setSize((float) objectWidth / videoWidth);
      builder.setBitmapHeight((float) objectHeight / videoHeight);
      return builder.build();
    }

    public final void parseObject(ParsableByteArray buffer, int sectionLength) {
      // Three bytes are skipped, then a flag byte is read whose bit 0x80 marks a section that
      // starts a new object.
      if (sectionLength < 4) {
        return;
      }
      buffer.skipBytes(3);
      boolean isBaseSection = ((buffer.readUnsignedByte() & 0x80) != 0);
      sectionLength -= 4;

      if (isBaseSection) {
        if (sectionLength < 7) {
          return;
        }
        // The 24-bit length also counts the width and height fields, hence the minus 4: a length
        // of 1004 means 1000 bytes of run-length data.
        int bufferLength = buffer.readUnsignedInt24();
        if (bufferLength < 4) {
          return;
        }
        objectWidth = buffer.readUnsignedShort();
        objectHeight = buffer.readUnsignedShort();
        objectBuffer.reset(bufferLength - 4);
        sectionLength -= 7;
      }

      int position = objectBuffer.getPosition();
      int limit = objectBuffer.limit();
      // Bytes are appended at the current position, capped at the remaining room, so later
      // sections without the flag keep filling the same object.
      if (position < limit && sectionLength > 0) {
        int bytesToRead = Math.min(sectionLength, limit - position);
        buffer.readBytes(objectBuffer.getData(), position, bytesToRead);
        objectBuffer.setPosition(position + bytesToRead);
      }
    }

    public final void parseWindow(ParsableByteArray buffer, int sectionLength) {
      // 19 bytes cover what is read here: video width and height, 11 skipped bytes, then window x
      // and y.
      if (sectionLength < 19) {
        return;
      }
      videoWidth = buffer.readUnsignedShort();
      videoHeight = buffer.readUnsignedShort();
      buffer.skipBytes(11);
      windowX = buffer.readUnsignedShort();
      windowY = buffer.readUnsignedShort();
    }

    public final void parsePalette(ParsableByteArray buffer, int sectionLength) {
      if (sectionLength % 5 != 2) {
        // Length of palette section is always a multiple of 5, plus 2.
        return;
      }

      // Skips the 2 extra bytes, leaving 5-byte entries: a length of 12 gives 2 entries.
      buffer.skipBytes(2);

      // Indexes not listed stay 0, which is fully transparent.
      Arrays.fill(palette, 0);
      int entryCount = sectionLength / 5;
      for (int i = 0; i < entryCount; i++) {
        int index = buffer.readUnsignedByte();
        int y = buffer.readUnsignedByte();
        int cr = buffer.readUnsignedByte();
        int cb = buffer.readUnsignedByte();
        int a = buffer.readUnsignedByte();
        double yd = y;
        double crd = cr - 128;
        double cbd = cb - 128;
        // Y, Cr and Cb become RGB, with each channel clamped to 0..255 and alpha in the top byte.
        // Y, Cr and Cb of 128 give gray 128, 128, 128.
        palette[index] =
            (a << 24)
                | (Util.constrainValue((int) (yd + (1.402 * crd)), 0, 255) << 16)
                | (Util.constrainValue((int) (yd - (0.34414 * cbd) - (0.71414 * crd)), 0, 255) << 8)
                | Util.constrainValue((int) (yd + (1.772 * cbd)), 0, 255);
      }
      paletteReady = true;
    }

    /**
     * Palette entries are kept, but paletteReady false stops buildBitmap from using them until a
     * new palette segment arrives.
     */
    public void reset() {
      videoWidth = 0;
      videoHeight = 0;
      windowX = 0;
      windowY = 0;
      objectWidth = 0;
      objectHeight = 0;
      objectBuffer.reset(0);
      paletteReady = false;
    }
  }
}

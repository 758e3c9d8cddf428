/*
 * Wraps an input stream so callers receive the wrapped stream's first two bytes, then a fixed
 * header table, then one orientation byte, and then the rest of the wrapped stream from its third
 * byte on. position counts the bytes handed to the caller and decides which of these regions each
 * read serves. mark and reset are refused because position cannot be rewound.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ExifOrientationStream extends FilterInputStream {
  public static final int EXIF_HEADER_LENGTH = 2;

  public static final byte[] EXIF_HEADER
  = new byte[] {-1, -31, 0, 28, 69, 120, 105, 102, 0, 0, 77, 77, 0, 0, 0, 0, 0, 8, 0, 1, 1, 18, 0, 2, 0, 0, 0, 1, 0};

  public static final int EXIF_HEADER_SIZE = EXIF_HEADER.length;
  public static final int ORIENTATION_END;
  public final byte orientation;
  public int position;

  public ExifOrientationStream(InputStream in, int orientation) {
    super(in);
    // Accepts -1 through 8 and stores the value as a byte; any other value fails at construction.
    if (orientation >= -1 && orientation <= 8) {
      this.orientation = (byte)orientation;
    } else {
      throw new IllegalArgumentException("Cannot add invalid orientation: " + orientation);
    }
  }

  public boolean markSupported() {
    return false;
  }

  public void mark(int readLimit) {
    throw new UnsupportedOperationException();
  }

  public void reset() throws IOException {
    throw new UnsupportedOperationException();
  }

  public int read() throws IOException {
    int result;
    // Positions from 2 up to ORIENTATION_END read the table at index position - 2, so position 2
    // yields the first table byte; the & 255 mask keeps the result in 0..255.
    if (this.position >= 2 && this.position <= ORIENTATION_END) {
      if (this.position == ORIENTATION_END) {
        result = this.orientation;
      } else {
        result = EXIF_HEADER[this.position - 2] & 255;
      }
    } else {
      result = super.read();
    }

    // End of stream (-1) leaves position unchanged.
    if (result != -1) {
      ++this.position;
    }
    return result;
  }

  /**
   * Serves at most one region per call, so reads come back short at region boundaries.
   */
  public int read(@NonNull byte[] buffer, int byteOffset, int byteCount) throws IOException {
    int bytesRead;
    if (this.position > ORIENTATION_END) {
      bytesRead = super.read(buffer, byteOffset, byteCount);
    } else if (this.position == ORIENTATION_END) {
      buffer[byteOffset] = this.orientation;
      bytesRead = 1;
    } else if (this.position < 2) {
      // Limits the read to what remains of the two-byte prefix so that the table starts exactly at
      // position 2.
      bytesRead = super.read(buffer, byteOffset, 2 - this.position);
    } else {
      // Copies up to the end of the table: at position 5 with byteCount 100 it copies
      // ORIENTATION_END - 5 bytes starting at table index 3.
      bytesRead = Math.min(ORIENTATION_END - this.position, byteCount);
      System.arraycopy(EXIF_HEADER, this.position - 2, buffer, byteOffset, bytesRead);
    }

    if (bytesRead > 0) {
      this.position += bytesRead;
    }
    return bytesRead;
  }

  public long skip(long byteCount) throws IOException {
    long skipped = super.skip(byteCount);
    if (skipped > 0L) {
      this.position = (int)(this.position + skipped);
    }
    return skipped;
  }

  static {
    // Caller position of the orientation byte: two passthrough bytes plus the table length.
    ORIENTATION_END = EXIF_HEADER_SIZE + 2;
  }
}

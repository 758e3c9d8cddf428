/*
 * Buffers writes to a stream that can be swapped after close, so one buffer can serve several
 * outputs in turn. Callers must close before reset; reset then points the buffer at a new stream
 * with nothing pending. Close always tries to close the wrapped stream even when flushing fails.
 */
package unnamed;

import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Util;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ResettableBufferedOutputStream extends BufferedOutputStream {
  /**
   * True between close and the next reset; reset requires it.
   */
  public boolean closed;

  public ResettableBufferedOutputStream(OutputStream outputStream) {
    super(outputStream);
  }

  public ResettableBufferedOutputStream(OutputStream outputStream, int size) {
    super(outputStream, size);
  }

  public void reset(OutputStream newOutputStream) {
    // Throws IllegalStateException unless close ran first.
    Assertions.checkState(this.closed);
    this.out = newOutputStream;
    // Drops any bytes still buffered so none leak into the new stream.
    this.count = 0;
    this.closed = false;
  }

  @Override
  public void close() throws IOException {
    // Set before flushing, so reset is allowed even if close throws.
    this.closed = true;
    Throwable throwable = null;
    try {
      flush();
    } catch (Throwable flushError) {
      throwable = flushError;
    }
    // Runs even after a failed flush so the wrapped stream is not left open.
    try {
      out.close();
    } catch (Throwable closeError) {
      // The flush error wins; a later close error is discarded.
      if (throwable == null) {
        throwable = closeError;
      }
    }
    if (throwable != null) {
      Util.sneakyThrow(throwable);
      // Never reached, since sneakyThrow throws; it only satisfies the compiler.
      throw null;
    }
  }

  /**
   * The size argument is ignored here; BufferedOutputStream's default buffer size is used.
   */
  public ResettableBufferedOutputStream(OutputStream outputStream, int size, int ignored) {
    super(outputStream);
  }

  public ResettableBufferedOutputStream(OutputStream outputStream, int size, int ignored, int ignoredToo) {
    super(outputStream, size);
  }
}

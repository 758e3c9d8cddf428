/*
 * Writes a four-second WAV tone, points a PreCacheController at it with a SimpleCache in a
 * temporary folder, and checks that a requested range lands in the cache and that a stop with
 * reset empties it. Loading runs on a separate playback thread; the listener stores its callbacks
 * into volatile fields, which await() polls while idling the main looper until a condition holds
 * or 20 seconds pass.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.HandlerThread;
import android.os.Looper;
import androidx.media3.common.MediaItem;
import androidx.media3.database.StandaloneDatabaseProvider;
import androidx.media3.datasource.cache.NoOpCacheEvictor;
import androidx.media3.datasource.cache.SimpleCache;
import androidx.test.core.app.ApplicationProvider;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pre-caches the start of a local WAV file into a SimpleCache through media3's downloaders. */
@RunWith(RobolectricTestRunner.class)
public class PreCacheControllerTest {

  private static final int SAMPLE_RATE = 8_000;

  @Rule public final TemporaryFolder tmp = new TemporaryFolder();

  private HandlerThread playback;
  private SimpleCache cache;
  private File media;
  private volatile MediaItem prepared;
  private volatile IOException error;
  private volatile long lastBytes;
  private volatile long length;

  @Before
  public void setUp() throws IOException {
    Context context = ApplicationProvider.getApplicationContext();
    media = wav(tmp.newFile("tone.wav"), 4);
    cache =
        new SimpleCache(
            tmp.newFolder("cache"), new NoOpCacheEvictor(), new StandaloneDatabaseProvider(context));
    playback = new HandlerThread("playback");
    playback.start();
  }

  @After
  public void tearDown() {
    // Stops the playback thread after its queued messages and releases the cache, so each test
    // starts from the one setUp builds.
    playback.quitSafely();
    cache.release();
  }

  /** 16-bit mono PCM, a 440 Hz tone. */
  private static File wav(File file, int seconds) throws IOException {
    // At 8,000 samples a second and two bytes each, four seconds take 64,000 bytes; with the
    // 44-byte header the file is 64,044 bytes.
    int dataSize = SAMPLE_RATE * 2 * seconds;
    ByteBuffer out = ByteBuffer.allocate(44 + dataSize).order(ByteOrder.LITTLE_ENDIAN);
    // The RIFF size counts everything after its own field: 36 header bytes plus the data.
    out.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVEfmt ".getBytes());
    // The 16-byte fmt chunk: PCM format 1, one channel, the sample rate, a byte rate of 16,000,
    // block align 2 and 16 bits per sample.
    out.putInt(16).putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE)
        .putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
    out.put("data".getBytes()).putInt(dataSize);
    for (int i = 0; i < SAMPLE_RATE * seconds; i++) {
      // An amplitude of 8,000 stays well inside the 16-bit range.
      out.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / SAMPLE_RATE)));
    }
    try (FileOutputStream stream = new FileOutputStream(file)) {
      stream.write(out.array());
    }
    return file;
  }

  private PreCacheController controller() {
    PreCacheController.PreCacheListener listener =
        new PreCacheController.PreCacheListener() {
          @Override
          public void onPrepared(MediaItem mediaItem, MediaItem removedInitial) {
            prepared = removedInitial;
          }

          @Override
          public void onProgress(MediaItem item, long lengthBytes, long bytes, float percent) {
            length = lengthBytes;
            lastBytes = bytes;
          }

          @Override
          public void onError(MediaItem mediaItem, IOException cause) {
            error = cause;
          }
        };
    return new PreCacheController.ControllerBuilder(
            ApplicationProvider.getApplicationContext(), cache, playback.getLooper())
        .setListener(listener)
        .build(MediaItem.fromUri(Uri.fromFile(media)));
  }

  /** Runs the listener's (main) looper until the condition holds. */
  private void await(BooleanSupplier condition) throws InterruptedException {
    // A timeout does not fail inside the loop: after one more idle to run late callbacks, a
    // reported error fails first, then an unmet condition.
    long end = System.currentTimeMillis() + 20_000;
    while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(error);
    assertTrue(condition.getAsBoolean());
  }

  @Test
  public void cachesTheStartOfALocalFile() throws Exception {
    PreCacheController controller = controller();

    controller.updateRange(0, 1_000);

    // The cache takes the written span a moment after the listener hears of the last bytes.
    await(() -> length > 0 && lastBytes == length && cache.getCacheSpace() >= length);
    assertEquals(Uri.fromFile(media), prepared.localConfiguration.uri);
    // The load covers the start of the file, not the whole of it. (The preparation reads through
    // the cache too, so how much more the cache holds depends on when it is released.)
    assertTrue(length >= SAMPLE_RATE / 2 && length < media.length() / 2);
  }

  @Test
  public void stopWithResetRemovesTheCachedData() throws Exception {
    PreCacheController controller = controller();
    controller.updateRange(0, 1_000);
    await(() -> length > 0 && lastBytes == length);

    // true asks for the cached data to be removed, which the wait checks as zero cache space.
    controller.stop(true);

    await(() -> cache.getCacheSpace() == 0);
  }
}

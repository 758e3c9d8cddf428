/*
 * Feeds hand-built bytes to the PGS subtitle parser, the CEA-608 caption extractor and the DASH
 * event sample stream, and checks what each emits. PGS display sets are assembled segment by
 * segment with segment() and read back through parse(), which expects one batch of cues per
 * payload. Caption tracks, formats and sample metadata are captured by RecordingOutput and
 * RecordingTrack. Sample stream reads go through read(), which clears the shared buffer first, and
 * the last test logs the acquire and release order of proxied DRM sessions.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import androidx.media3.common.C;
import androidx.media3.common.DataReader;
import androidx.media3.common.Format;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.text.Cue;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.decoder.DecoderInputBuffer;
import androidx.media3.exoplayer.FormatHolder;
import androidx.media3.exoplayer.dash.manifest.EventStream;
import androidx.media3.exoplayer.source.SampleStream;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.SeekMap;
import androidx.media3.extractor.TrackOutput;
import androidx.media3.extractor.metadata.emsg.EventMessage;
import androidx.media3.extractor.metadata.emsg.EventMessageEncoder;
import androidx.media3.extractor.text.CuesWithTiming;
import androidx.media3.extractor.text.SubtitleParser;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** PGS subtitles, CEA-608 captions and DASH event samples, read the way media3 reads them. */
@RunWith(RobolectricTestRunner.class)
public class Media3PiecesTest {

  // ---- PgsDecoder ----

  private static void segment(ByteArrayOutputStream out, int type, int... body) {
    // Segment header: one type byte, then the body length as two big-endian bytes;
    // ByteArrayOutputStream.write keeps only the low eight bits of each int, so a 300-byte body
    // writes 1 then 44.
    out.write(type);
    out.write(body.length >> 8);
    out.write(body.length & 0xFF);
    for (int b : body) {
      out.write(b);
    }
  }

  /** Palette, a 4x2 run-length coded object, a 40x20 window at (10, 5), then the end segment. */
  private static byte[] pgsDisplaySet(boolean withEnd) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Entry 1: Y=128 Cr=Cb=128 (grey), opaque; entry 2: Y=255, half transparent.
    segment(out, 0x14, 0, 0, 1, 128, 128, 128, 255, 2, 255, 128, 128, 128);
    // Row 1: one pixel of colour 1, then a run of 3 of colour 2; row 2: a run of 4 of colour 0.
    int[] rle = {1, 0, 0x83, 2, 0, 0, 0, 4, 0, 0};
    // Object body: 11 header bytes, then the RLE data; byte 3 is the sequence flag, bytes 4-6 a
    // 24-bit length of 14 (four size bytes plus ten RLE bytes), bytes 7-8 the width 4 and bytes
    // 9-10 the height 2.
    int[] object = new int[11 + rle.length];
    object[3] = 0x80;
    object[6] = 4 + rle.length;
    object[8] = 4;
    object[10] = 2;
    System.arraycopy(rle, 0, object, 11, rle.length);
    segment(out, 0x15, object);
    // Composition body of 19 bytes: bytes 0-1 the video width 40, bytes 2-3 the height 20, bytes
    // 15-16 the object x of 10, bytes 17-18 its y of 5; only low bytes are set, since every value
    // is under 256.
    int[] window = new int[19];
    window[1] = 40;
    window[3] = 20;
    window[16] = 10;
    window[18] = 5;
    segment(out, 0x16, window);
    // The end segment has type 0x80 and an empty body; without it the display set is never
    // completed.
    if (withEnd) {
      segment(out, 0x80);
    }
    return out.toByteArray();
  }

  /**
   * Requires exactly one CuesWithTiming per payload, even when its cue list is empty.
   */
  private static List<Cue> parse(SubtitleParser parser, byte[] data) {
    List<CuesWithTiming> out = new ArrayList<>();
    parser.parse(data, 0, data.length, SubtitleParser.OutputOptions.allCues(), out::add);
    assertEquals(1, out.size());
    return out.get(0).cues;
  }

  @Test
  public void pgsPacketDecodesIntoBitmapCue() {
    SubtitleParser parser = new PgsDecoder();
    assertEquals(Format.CUE_REPLACEMENT_BEHAVIOR_REPLACE, parser.getCueReplacementBehavior());

    List<Cue> cues = parse(parser, pgsDisplaySet(true));

    assertEquals(1, cues.size());
    Cue cue = cues.get(0);
    Bitmap bitmap = cue.bitmap;
    assertNotNull(bitmap);
    assertEquals(4, bitmap.getWidth());
    assertEquals(2, bitmap.getHeight());
    assertEquals(0xFF808080, bitmap.getPixel(0, 0));
    assertEquals(0x80FFFFFF, bitmap.getPixel(1, 0));
    assertEquals(0x80FFFFFF, bitmap.getPixel(3, 0));
    // Colour 0 is never defined in the palette, so the row of colour 0 reads as fully transparent.
    assertEquals(0, bitmap.getPixel(2, 1));
    assertEquals(0.25f, cue.position, 0f);
    assertEquals(0.25f, cue.line, 0f);
    assertEquals(0.1f, cue.size, 1e-6f);
    assertEquals(0.1f, cue.bitmapHeight, 1e-6f);
  }

  @Test
  public void pgsDisplaySetWithoutEndOrCutShortGivesNoCue() {
    PgsDecoder parser = new PgsDecoder();
    assertTrue(parse(parser, pgsDisplaySet(false)).isEmpty());

    // A display set cut inside the object segment: the rest is dropped and no cue is built,
    // and the state does not carry over into the next payload.
    byte[] full = pgsDisplaySet(true);
    // The palette segment takes 3 + 12 = 15 bytes, so a cut at 25 leaves the object header and 7
    // of its 21 body bytes.
    assertTrue(parse(parser, Arrays.copyOf(full, 25)).isEmpty());
    assertEquals(1, parse(parser, full).size());
  }

  // ---- ClosedCaptionExtractor and ChunkWriter.IdGenerator ----

  private static final class RecordingTrack implements TrackOutput {
    final int id;
    Format format;
    final ByteArrayOutputStream data = new ByteArrayOutputStream();
    final List<long[]> samples = new ArrayList<>();

    RecordingTrack(int id) {
      this.id = id;
    }

    @Override
    public void format(Format format) {
      this.format = format;
    }

    @Override
    public int sampleData(DataReader input, int length, boolean allowEndOfInput, int part) {
      // Samples must arrive as ParsableByteArray; any call of this reader variant fails the test.
      throw new UnsupportedOperationException();
    }

    @Override
    public void sampleData(ParsableByteArray bytes, int length, int part) {
      byte[] chunk = new byte[length];
      bytes.readBytes(chunk, 0, length);
      data.write(chunk, 0, length);
    }

    @Override
    public void sampleMetadata(long timeUs, int flags, int size, int offset, CryptoData crypto) {
      // Offset and crypto data are not kept; each sample is stored as {timeUs, flags, size}.
      samples.add(new long[] {timeUs, flags, size});
    }
  }

  private static final class RecordingOutput implements ExtractorOutput {
    final List<RecordingTrack> tracks = new ArrayList<>();

    @Override
    public TrackOutput track(int id, int type) {
      // A request for any non-text track fails the test at the point of request.
      assertEquals(C.TRACK_TYPE_TEXT, type);
      RecordingTrack track = new RecordingTrack(id);
      tracks.add(track);
      return track;
    }

    @Override
    public void endTracks() {}

    @Override
    public void seekMap(SeekMap seekMap) {}
  }

  private static ParsableByteArray userData(int identifier, int... ccData) {
    // Nine bytes precede the cc data: the MPEG user-data start code 00 00 01 B2, the identifier
    // big-endian, then a type byte of 3.
    byte[] bytes = new byte[9 + ccData.length];
    int[] header = {0, 0, 1, 0xB2, identifier >>> 24, (identifier >> 16) & 0xFF,
        (identifier >> 8) & 0xFF, identifier & 0xFF, 3};
    for (int i = 0; i < 9; i++) {
      bytes[i] = (byte) header[i];
    }
    for (int i = 0; i < ccData.length; i++) {
      bytes[9 + i] = (byte) ccData[i];
    }
    return new ParsableByteArray(bytes);
  }

  @Test
  public void closedCaptionExtractorWritesCea608Samples() {
    Format cea608 =
        new Format.Builder().setSampleMimeType(MimeTypes.APPLICATION_CEA608)
            .setAccessibilityChannel(1).build();
    ClosedCaptionExtractor extractor = new ClosedCaptionExtractor(List.of(cea608), "eng");
    RecordingOutput output = new RecordingOutput();

    extractor.createTracks(output, new ChunkWriter.IdGenerator(7, 1, 1));

    RecordingTrack track = output.tracks.get(0);
    assertEquals(1, track.id);
    assertEquals("7/1", track.format.id);
    assertEquals(MimeTypes.APPLICATION_CEA608, track.format.sampleMimeType);
    assertEquals(1, track.format.accessibilityChannel);

    // "GA94", cc_data with one field-1 pair: 'H', 'I' with odd parity.
    extractor.consume(5_000, userData(0x47413934, 0x41, 0xFF, 0xFC, 0xC8, 0x49));
    // A user data block of another identifier is dropped.
    extractor.consume(6_000, userData(0x44544731, 0x41, 0xFF, 0xFC, 0x80, 0x80));
    extractor.seiReader.flush();

    // Only the three bytes of the one caption pair reach the track, all from the first block; the
    // block at 6000 has another identifier and adds no sample.
    assertArrayEquals(new byte[] {(byte) 0xFC, (byte) 0xC8, 0x49}, track.data.toByteArray());
    assertEquals(1, track.samples.size());
    assertArrayEquals(new long[] {5_000, C.BUFFER_FLAG_KEY_FRAME, 3}, track.samples.get(0));
  }

  @Test
  public void closedCaptionExtractorRejectsOtherMimeTypes() {
    Format text = new Format.Builder().setSampleMimeType(MimeTypes.TEXT_VTT).build();
    // A null language is accepted here; the mime type mismatch shows only when tracks are created.
    ClosedCaptionExtractor extractor = new ClosedCaptionExtractor(List.of(text), null);
    assertThrows(
        IllegalArgumentException.class,
        () -> extractor.createTracks(new RecordingOutput(), new ChunkWriter.IdGenerator(1, 1)));
  }

  @Test
  public void idGeneratorCountsFromFirstAndNeedsAFirstId() {
    // Before any generateNewId there is no id and getId throws; three calls end at 5, as 1, 3, 5
    // would when counting from the first argument in steps of the second.
    ChunkWriter.IdGenerator ids = new ChunkWriter.IdGenerator(1, 2);
    assertThrows(IllegalStateException.class, ids::getId);
    ids.generateNewId();
    ids.generateNewId();
    ids.generateNewId();
    assertEquals(5, ids.getIntId());
    assertEquals("5", ids.getId());
  }

  // ---- ChunkSampleStream ----

  private static EventStream events(long... timesUs) {
    // Each message gets id i and a one-byte payload i, so every encoded sample differs.
    EventMessage[] messages = new EventMessage[timesUs.length];
    for (int i = 0; i < timesUs.length; i++) {
      messages[i] = new EventMessage("urn:test", "v", 1000, i, new byte[] {(byte) i});
    }
    return new EventStream("urn:test", "v", 1_000_000, timesUs, messages);
  }

  private static final Format EMSG =
      new Format.Builder().setSampleMimeType(MimeTypes.APPLICATION_EMSG).build();

  private static int read(SampleStream stream, DecoderInputBuffer buffer, int flags) {
    // A fresh FormatHolder is passed, so any format read here is dropped and callers see only the
    // result code and the buffer.
    buffer.clear();
    return stream.readData(new FormatHolder(), buffer, flags);
  }

  @Test
  public void chunkSampleStreamReadsFormatThenSamplesThenEnd() {
    EventStream stream = events(1_000, 2_000);
    // With false the stream ends after its last event; the next test passes true and instead gets
    // nothing to read.
    SampleStream samples = new ChunkSampleStream(stream, EMSG, false);
    DecoderInputBuffer buffer = new DecoderInputBuffer(DecoderInputBuffer.BUFFER_REPLACEMENT_MODE_NORMAL);
    FormatHolder formatHolder = new FormatHolder();

    assertEquals(C.RESULT_FORMAT_READ, samples.readData(formatHolder, buffer, 0));
    assertEquals(EMSG, formatHolder.format);

    assertEquals(C.RESULT_BUFFER_READ, read(samples, buffer, 0));
    assertEquals(1_000, buffer.timeUs);
    assertTrue(buffer.isKeyFrame());
    byte[] expected = new EventMessageEncoder().encode(stream.events[0]);
    // The data is left unflipped: its position is the count of bytes written, which must equal the
    // encoder's output for the first event.
    assertEquals(expected.length, buffer.data.position());
    assertArrayEquals(expected, Arrays.copyOf(buffer.data.array(), expected.length));

    assertEquals(C.RESULT_BUFFER_READ, read(samples, buffer, 0));
    assertEquals(2_000, buffer.timeUs);
    assertEquals(C.RESULT_BUFFER_READ, read(samples, buffer, 0));
    assertTrue(buffer.isEndOfStream());
  }

  @Test
  public void chunkSampleStreamPeeksSkipsAndResumesAfterAManifestUpdate() {
    ChunkSampleStream samples = new ChunkSampleStream(events(1_000, 2_000, 3_000), EMSG, true);
    DecoderInputBuffer buffer = new DecoderInputBuffer(DecoderInputBuffer.BUFFER_REPLACEMENT_MODE_NORMAL);
    read(samples, buffer, 0);

    // A peek neither advances nor copies data when data is omitted.
    int peekOmit = SampleStream.FLAG_PEEK | SampleStream.FLAG_OMIT_SAMPLE_DATA;
    assertEquals(C.RESULT_BUFFER_READ, read(samples, buffer, peekOmit));
    assertEquals(1_000, buffer.timeUs);
    // With FLAG_OMIT_SAMPLE_DATA the buffer may have no data allocated; null counts as zero bytes.
    assertEquals(0, buffer.data == null ? 0 : buffer.data.position());

    // skipData(1500) passes the event at 1000 and stops before 2000, returning 1; skipData(500)
    // then skips nothing, as the next event is after 500.
    assertEquals(1, samples.skipData(1_500));
    assertEquals(0, samples.skipData(500));
    assertEquals(C.RESULT_BUFFER_READ, read(samples, buffer, 0));
    assertEquals(2_000, buffer.timeUs);

    // The new manifest keeps 2000 and adds later times: reading goes on after the last one read.
    samples.updateManifest(events(500, 2_000, 2_500, 3_000), true);
    assertEquals(C.RESULT_BUFFER_READ, read(samples, buffer, 0));
    assertEquals(2_500, buffer.timeUs);
    read(samples, buffer, 0);
    // Appendable stream at its end: nothing to read yet, rather than the end of stream.
    assertEquals(C.RESULT_NOTHING_READ, read(samples, buffer, 0));
  }

  // ---- DrmSession ----

  @Test
  public void swapSessionsAcquiresTheNewSessionBeforeReleasingTheOld() {
    List<String> calls = new ArrayList<>();
    DrmSession old = recordingSession("old", calls);
    DrmSession next = recordingSession("new", calls);

    DrmSession.swapSessions(old, next);
    // Swapping a session with itself records nothing.
    DrmSession.swapSessions(next, next);
    // With no previous session only the new one is acquired.
    DrmSession.swapSessions(null, old);

    assertEquals(List.of("acquire new", "release old", "acquire old"), calls);
  }

  /**
   * A dynamic proxy of DrmSession that logs acquire and release with the session's name and
   * returns null from every method.
   */
  private static DrmSession recordingSession(String name, List<String> calls) {
    return (DrmSession)
        java.lang.reflect.Proxy.newProxyInstance(
            DrmSession.class.getClassLoader(),
            new Class<?>[] {DrmSession.class},
            (proxy, method, args) -> {
              if (method.getName().equals("acquire") || method.getName().equals("release")) {
                calls.add(method.getName() + " " + name);
              }
              return null;
            });
  }
}

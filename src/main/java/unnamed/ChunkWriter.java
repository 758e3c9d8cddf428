package unnamed;

import androidx.annotation.Nullable;
import androidx.media3.common.ParserException;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.common.util.TimestampAdjuster;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.extractor.ExtractorOutput;

import android.util.SparseArray;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Collections;
import java.util.List;

/**
 * A writer per track, created through ExtractorFactory, attached, fed with consume, then told
 * endTracks once all data is consumed.
 */
@UnstableApi
public interface ChunkWriter {

  /**
   * Distinct powers of two, so flags can be OR-combined and tested with &.
   */
  int FLAG_BIT_0 = 1;
  int FLAG_BIT_1 = 2;
  int FLAG_BIT_2 = 4;

  @Documented
  @Retention(RetentionPolicy.SOURCE)
  @Target(ElementType.TYPE_USE)
  @interface Flags {}

  /** Factory of {@link ChunkWriter} instances. */
  interface ExtractorFactory {

    /**
     * Returns a {@link ChunkWriter} for the given {@link TrackInfo}, or null.
     */
    @Nullable
    ChunkWriter create(int trackId, TrackInfo trackInfo);

    /** Returns a mapping from track id to {@link ChunkWriter} instances. */
    SparseArray<ChunkWriter> getExtractorsById();
  }

  /** Information about a track. */
  public static final class TrackInfo {

    /** The track kinds. */
    @Documented
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE_USE)
    public @interface KindMarker {}

    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;

    /** The track id. */
    public final int id;
    /** The track mime type, or null if not present. */
    @Nullable
    public final String mimeType;
    /** The track kind. */
    public final int kind;
    /** Initialization data for the track. */
    public final byte[] initData;
    /** A list with data associated with the track. */
    public final List<NamedBlob> entries;

    public TrackInfo(
        int id,
        @Nullable String mimeType,
        int kind,
        @Nullable List<NamedBlob> entries,
        byte[] initData) {
      this.id = id;
      this.mimeType = mimeType;
      this.kind = kind;
      // Null becomes an empty list. A non-null list is wrapped in a read-only view, so later
      // changes to the caller's list still show through.
      this.entries =
          entries == null ? Collections.emptyList() : Collections.unmodifiableList(entries);
      // Stored as given, not copied.
      this.initData = initData;
    }

    /** Returns the buffer size for the track kind. */
    public int getBufferSize() {
      // TYPE_2 gives 2048, TYPE_3 gives 512; TYPE_0, TYPE_1 and any other kind give 0.
      switch (kind) {
        case TrackInfo.TYPE_2:
          return 2048;
        case TrackInfo.TYPE_3:
          return 512;
        case TrackInfo.TYPE_0:
        case TrackInfo.TYPE_1:
        default:
          return 0;
      }
    }
  }

  /** A blob of named data associated with a track. */
  public static final class NamedBlob {
    /** The name of the blob. */
    public final String name;
    /** The version of the blob. */
    public final int version;
    /** The contents of the blob. */
    public final byte[] payload;

    public NamedBlob(String name, int version, byte[] payload) {
      this.name = name;
      this.version = version;
      this.payload = payload;
    }
  }

  /** Generates IDs, formatted as "{prefix}/{first + increment * n}". */
  public static final class IdGenerator {
    public static final int UNSET_ID = Integer.MIN_VALUE;

    public final String prefix;
    public final int first;
    public final int increment;
    public int currentId;
    public String idString;

    public IdGenerator(int first, int increment) {
      // Integer.MIN_VALUE as prefix means no prefix, so ids have no slash.
      this(Integer.MIN_VALUE, first, increment);
    }

    public IdGenerator(int prefix, int first, int increment) {
      // e.g. prefix 3 gives "3/", and id 5 then reads "3/5".
      this.prefix = prefix != Integer.MIN_VALUE ? prefix + "/" : "";
      this.first = first;
      this.increment = increment;
      this.currentId = Integer.MIN_VALUE;
      this.idString = "";
    }

    /** Generates a new ID in the sequence. */
    public void generateNewId() {
      // The first call yields first, later calls add increment, e.g. first 1, increment 2: 1, 3,
      // 5. Int arithmetic wraps on overflow.
      currentId = currentId == UNSET_ID ? first : (currentId + increment);
      idString = prefix + currentId;
    }

    /**
     * Returns a string representation of the current ID.
     *
     * @throws IllegalStateException If {@link #generateNewId()} hasn't been called.
     */
    public String getId() {
      ensureGenerated();
      return idString;
    }

    /**
     * Returns an integer representation of the current ID. On overflow, this returns a negative
     * value.
     *
     * @throws IllegalStateException If {@link #generateNewId()} hasn't been called.
     */
    public int getIntId() {
      ensureGenerated();
      return currentId;
    }

    /**
     * Throws until generateNewId has run at least once.
     */
    public final void ensureGenerated() {
      if (currentId == UNSET_ID) {
        throw new IllegalStateException("generateNewId() must be called before retrieving ids.");
      }
    }
  }

  /**
   * Attaches the track outputs.
   *
   * @param trackWriter The {@link TimestampAdjuster} for a track.
   * @param output The output.
   * @param idGenerator A generator for IDs.
   */
  void attachTrack(TimestampAdjuster trackWriter, ExtractorOutput output, IdGenerator idGenerator);


  /** Consumes the given data. */
  void consume(ParsableByteArray data, int size) throws ParserException;

  /**
   * Called when all the data for all the tracks has been consumed.
   */
  void endTracks();
}

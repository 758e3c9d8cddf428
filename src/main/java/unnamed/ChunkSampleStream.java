/*
 * Serves the events of one EventStream as a SampleStream. The first read, or any read flagged to
 * require a format, returns the fixed Format. Each later read encodes the event at readIndex into
 * the decoder buffer and stamps it with that event's presentation time. readIndex and timesUs form
 * the shared cursor, which seekToUs, skipData and updateManifest move by binary search over
 * timesUs. At the end of timesUs, allowEos false yields an end-of-stream buffer; allowEos true
 * reports nothing read until updateManifest supplies more events.
 */
package unnamed;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.util.Util;
import androidx.media3.decoder.DecoderInputBuffer;
import androidx.media3.exoplayer.FormatHolder;
import androidx.media3.exoplayer.dash.manifest.EventStream;
import androidx.media3.exoplayer.source.SampleStream;
import androidx.media3.extractor.metadata.emsg.EventMessageEncoder;

import java.io.IOException;

public final class ChunkSampleStream implements SampleStream {

    public EventStream manifest;

    public final Format formatHolder;

    public final EventMessageEncoder buffer;

    public boolean allowEos;
    public boolean formatSent;

    /**
     * Either the position of a seek that landed past every current event while allowEos was true,
     * or C.TIME_UNSET. updateManifest replays this seek against the new times.
     */
    public long lastSeekTimeUs;
    /**
     * Index into timesUs of the next event to hand out. It equals timesUs.length once all events
     * have been read.
     */
    public int readIndex;
    public long[] timesUs;

    public ChunkSampleStream(
            EventStream manifest, Format formatHolder, boolean allowEos) {
        this.formatHolder = formatHolder;
        this.manifest = manifest;
        this.buffer = new EventMessageEncoder();
        // This must be set before updateManifest so that call replays no seek. With readIndex
        // still 0, the call only stores the manifest, times and flag.
        lastSeekTimeUs = C.TIME_UNSET;
        timesUs = manifest.presentationTimesUs;
        updateManifest(manifest, allowEos);
    }

    @Override
    public void maybeThrowError() throws IOException {
        // Do nothing
    }

    public String getId() {
        return manifest.id();
    }

    @Override
    public int readData(FormatHolder formatReader, DecoderInputBuffer decoderInputBuffer, int readFlags) {
        int sampleIndex = readIndex;
        boolean outOfBufferEnd = sampleIndex == timesUs.length;
        // End of stream is checked before the format, so a finished stream that allows no more
        // events ends even if its format was never sent.
        if (outOfBufferEnd && !allowEos) {
            decoderInputBuffer.setFlags(C.BUFFER_FLAG_END_OF_STREAM);
            return C.RESULT_BUFFER_READ;
        } else if ((readFlags & FLAG_REQUIRE_FORMAT) != 0 || !formatSent) {
            formatReader.format = formatHolder;
            formatSent = true;
            return C.RESULT_FORMAT_READ;
        } else if (outOfBufferEnd) {
            return C.RESULT_NOTHING_READ;
        } else {
            // FLAG_PEEK reads without advancing; FLAG_OMIT_SAMPLE_DATA skips copying the sample
            // data but still sets time and flags.
            if ((readFlags & FLAG_PEEK) == 0) {
                readIndex = sampleIndex + 1;
            }
            if ((readFlags & FLAG_OMIT_SAMPLE_DATA) == 0) {
                byte[] eventBytes = buffer.encode(manifest.events[sampleIndex]);
                decoderInputBuffer.ensureSpaceForWrite(eventBytes.length);
                decoderInputBuffer.data.put(eventBytes);
            }
            decoderInputBuffer.timeUs = timesUs[sampleIndex];
            decoderInputBuffer.setFlags(C.BUFFER_FLAG_KEY_FRAME);
            return C.RESULT_BUFFER_READ;
        }
    }

    @Override
    public boolean isReady() {
        return true;
    }

    public void seekToUs(long positionUs) {
        // Inclusive ceil search: the index of the first event at or after positionUs, or
        // timesUs.length if there is none. Example: times {0, 1000, 2000} and a seek to 1500 give
        // index 2.
        readIndex = Util.binarySearchCeil(timesUs, positionUs, true, false);
        // A seek is remembered only when it passes every current event and allowEos is true, so it
        // can be re-applied once updateManifest brings later events.
        boolean seekInsideBuffer = allowEos && readIndex == timesUs.length;
        lastSeekTimeUs = seekInsideBuffer ? positionUs : C.TIME_UNSET;
    }

    public void updateManifest(EventStream indexManifest, boolean allowEos) {
        // Time of the last event already handed out, captured before timesUs is replaced, so
        // reading can resume after it in the new array.
        long previousEventTimeUs = readIndex == 0 ? C.TIME_UNSET : timesUs[readIndex - 1];
        this.allowEos = allowEos;
        manifest = indexManifest;
        timesUs = manifest.presentationTimesUs;
        if (lastSeekTimeUs != C.TIME_UNSET) {
            seekToUs(lastSeekTimeUs);
        } else if (previousEventTimeUs != C.TIME_UNSET) {
            // Non-inclusive ceil puts the cursor on the first new event strictly after that time,
            // so no event is repeated. Example: last read 1000 and new times {0, 1000, 2000} give
            // index 2.
            readIndex = Util.binarySearchCeil(timesUs, previousEventTimeUs, false, false);
        }
    }

    @Override
    public int skipData(long positionUs) {
        // The cursor never moves backwards. Skipping to a position before readIndex skips nothing
        // and returns 0.
        int newReadIndex = Math.max(readIndex, Util.binarySearchCeil(timesUs, positionUs, true, false));
        final int skipped = newReadIndex - readIndex;
        readIndex = newReadIndex;
        return skipped;
    }

}

package unnamed;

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

    public long lastSeekTimeUs;
    public int readIndex;
    public long[] timesUs;

    public ChunkSampleStream(
            EventStream manifest, Format formatHolder, boolean allowEos) {
        this.formatHolder = formatHolder;
        this.manifest = manifest;
        this.buffer = new EventMessageEncoder();
        // This value marks "no time set" for lastSeekTimeUs and for the previous sample time.
        lastSeekTimeUs = -9223372036854775807L;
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
        if (outOfBufferEnd && !allowEos) {
            decoderInputBuffer.setFlags(4);
            return -4;
        } else if ((readFlags & 2) != 0 || !formatSent) {
            formatReader.format = formatHolder;
            formatSent = true;
            return -5;
        } else if (outOfBufferEnd) {
            return -3;
        } else {
            // Bit 1 reads without advancing; bit 4 skips copying the sample data but still sets
            // time and flags.
            if ((readFlags & 1) == 0) {
                readIndex = sampleIndex + 1;
            }
            if ((readFlags & 4) == 0) {
                byte[] buffer2 = buffer.encode(manifest.events[sampleIndex]);
                decoderInputBuffer.ensureSpaceForWrite(buffer2.length);
                decoderInputBuffer.data.put(buffer2);
            }
            decoderInputBuffer.timeUs = timesUs[sampleIndex];
            decoderInputBuffer.setFlags(1);
            return -4;
        }
    }

    @Override
    public boolean isReady() {
        return true;
    }

    public void seekToUs(long positionUs) {
        readIndex = Util.binarySearchCeil(timesUs, positionUs, true, false);
        // Kept only when the seek lands past the last time with allowEos, so updateManifest
        // repeats it against the new times.
        boolean seekInsideBuffer = allowEos && readIndex == timesUs.length;
        lastSeekTimeUs = seekInsideBuffer ? positionUs : -9223372036854775807L;
    }

    public void updateManifest(EventStream indexManifest, boolean allowEos) {
        // Read from the old times before they are replaced; reading then resumes after this time
        // in the new array.
        long previousIndexEndTimeMs = readIndex == 0 ? -9223372036854775807L : timesUs[readIndex - 1];
        this.allowEos = allowEos;
        manifest = indexManifest;
        timesUs = manifest.presentationTimesUs;
        if (lastSeekTimeUs != -9223372036854775807L) {
            seekToUs(lastSeekTimeUs);
        } else if (previousIndexEndTimeMs != -9223372036854775807L) {
            readIndex = Util.binarySearchCeil(timesUs, previousIndexEndTimeMs, false, false);
        }
    }

    @Override
    public int skipData(long positionUs) {
        // Never moves backwards; returns 0 when the target is at or before the current index.
        int newReadIndex = Math.max(readIndex, Util.binarySearchCeil(timesUs, positionUs, true, false));
        final int skipped = newReadIndex - readIndex;
        readIndex = newReadIndex;
        return skipped;
    }

}

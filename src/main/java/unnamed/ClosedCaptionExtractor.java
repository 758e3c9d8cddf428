/*
 * Pulls CEA-608/708 closed-caption data out of user-data payloads and writes it to text tracks.
 * consume checks a 9-byte header and passes matching payloads to a reordering queue. The queue's
 * callback forwards them through CeaUtil.consumeCcData to the outputs array. createTracks fills
 * that array, one TrackOutput per entry in formats, so it needs to run before buffered caption
 * data is flushed.
 */
package unnamed;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.container.ReorderingBufferQueue;
import androidx.media3.extractor.CeaUtil;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.TrackOutput;

import java.util.List;

public final class ClosedCaptionExtractor {
    /**
     * Compared against the first four payload bytes read as a big-endian int, so a matching
     * payload starts with bytes 00 00 01 B2.
     */
    public static final int USER_DATA_START_CODE = 434;
    public final List<Format> formats;
    public final String groupId;
    public final TrackOutput[] outputs;
    public final ReorderingBufferQueue seiReader;

    public ClosedCaptionExtractor(List<Format> formats, String groupId) {
        this.formats = formats;
        this.groupId = groupId;
        this.outputs = new TrackOutput[formats.size()];
        // The lambda reads this.outputs each time it runs, so slots filled later by createTracks
        // are seen by caption data released after that.
        ReorderingBufferQueue seiReader = new ReorderingBufferQueue((presentationTimeUs, seiBuffer) -> CeaUtil.consumeCcData(presentationTimeUs, seiBuffer, this.outputs));
        this.seiReader = seiReader;
        // Caps how many payloads the queue holds while ordering them by presentation time.
        seiReader.setMaxSize(3);
    }

    public void consume(long presentationTimeUs, ParsableByteArray seiBuffer) {
        // The header is 4 bytes of start code, 4 of identifier and 1 of type code; shorter
        // payloads are dropped without reading.
        if (seiBuffer.bytesLeft() < 9) {
            return;
        }
        int startCode = seiBuffer.readInt();
        // 0x47413934, the ASCII bytes "GA94"
        int identifier = seiBuffer.readInt();
        int typeCode = seiBuffer.readUnsignedByte();
        if (startCode != USER_DATA_START_CODE || identifier != CeaUtil.USER_DATA_IDENTIFIER_GA94 || typeCode != CeaUtil.USER_DATA_TYPE_CODE_MPEG_CC) {
            return;
        }
        // The read position now sits just past the 9-byte header, so the queue receives only the
        // caption bytes that follow the type code.
        this.seiReader.add(presentationTimeUs, seiBuffer);
    }

    public void createTracks(ExtractorOutput extractorOutput, ChunkWriter.IdGenerator idGenerator) {
        for (int i = 0; i < this.outputs.length; i++) {
            // Each track takes a fresh id; currentId becomes the numeric track id and idString the
            // format id.
            idGenerator.generateNewId();
            idGenerator.ensureGenerated();
            TrackOutput trackOutput = extractorOutput.track(idGenerator.currentId, C.TRACK_TYPE_TEXT);
            Format format = this.formats.get(i);
            String mimeType = format.sampleMimeType;
            // Formats of any other MIME type make checkArgument throw IllegalArgumentException,
            // leaving later slots unfilled.
            Assertions.checkArgument("application/cea-608".equals(mimeType) || "application/cea-708".equals(mimeType), "Invalid closed caption MIME type provided: " + mimeType);
            Format.Builder builder = new Format.Builder();
            idGenerator.ensureGenerated();
            builder.setId(idGenerator.idString);
            builder.setLanguage(format.language);
            builder.setSampleMimeType(mimeType);
            builder.setSelectionFlags(format.selectionFlags);
            builder.setRoleFlags(format.roleFlags);
            builder.setAccessibilityChannel(format.accessibilityChannel);
            trackOutput.format(builder.build());
            // Slot i pairs the output with formats.get(i), which is the index order consumeCcData
            // sees.
            this.outputs[i] = trackOutput;
        }
    }
}

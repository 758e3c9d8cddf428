package unnamed;

import java.util.List;

public final class ClosedCaptionExtractor {
    public static final int USER_DATA_START_CODE = 434;
    public final List<FormatHolder> formats;
    public final String groupId;
    public final TrackOutput[] outputs;
    public final SeiReader seiReader;

    public ClosedCaptionExtractor(List<FormatHolder> formats, String groupId) {
        this.formats = formats;
        this.groupId = groupId;
        // This array lines up with formats by index. It holds nulls until createTracks fills it.
        this.outputs = new TrackOutput[formats.size()];
        SeiReader seiReader = new SeiReader((presentationTimeUs, seiBuffer) -> CaptionUtil.consume(presentationTimeUs, seiBuffer, this.outputs));
        this.seiReader = seiReader;
        seiReader.configure(3);
    }

    public void consume(long presentationTimeUs, ParsableByteArray seiBuffer) {
        // The header is 4 + 4 + 1 = 9 bytes, so any shorter buffer is skipped before reading.
        if (seiBuffer.bytesLeft() < 9) {
            return;
        }
        int startCode = seiBuffer.readInt();
        // 0x47413934, the ASCII bytes "GA94"
        int identifier = seiBuffer.readInt();
        int typeCode = seiBuffer.readUnsignedByte();
        // If any header field does not match, the method returns with the header already read, and
        // the payload is dropped.
        if (startCode != USER_DATA_START_CODE || identifier != 1195456820 || typeCode != 3) {
            return;
        }
        // The buffer position is now past the 9 header bytes, so only the payload reaches the
        // reader.
        this.seiReader.consume(presentationTimeUs, seiBuffer);
    }

    public void createTracks(ExtractorOutput extractorOutput, ChunkWriter.IdGenerator idGenerator) {
        for (int i = 0; i < this.outputs.length; i++) {
            // Each output gets a fresh id, which is used both for the track and for its format.
            idGenerator.generateNewId2();
            idGenerator.ensureGenerated();
            TrackOutput trackOutputTrack = extractorOutput.track(idGenerator.currentId, 3);
            FormatHolder formatHolder = this.formats.get(i);
            String mimeType = formatHolder.sampleMimeType;
            // Only the CEA-608 and CEA-708 MIME types are accepted. Any other type is rejected,
            // which stops the loop.
            Preconditions.checkArgument("application/cea-608".equals(mimeType) || "application/cea-708".equals(mimeType), "Invalid closed caption MIME type provided: " + mimeType);
            FormatHolder.Builder builder = new FormatHolder.Builder();
            idGenerator.ensureGenerated();
            builder.id = idGenerator.idString;
            builder.language = Util.sanitize(this.groupId);
            builder.sampleMimeType = Util.sanitize(mimeType);
            builder.selectionFlags = formatHolder.selectionFlags;
            builder.roleFlags = formatHolder.roleFlags;
            builder.accessibilityChannel = formatHolder.accessibilityChannel;
            builder.captionServiceNumber = formatHolder.captionServiceNumber;
            trackOutputTrack.format(new FormatHolder(builder));
            this.outputs[i] = trackOutputTrack;
        }
    }
}

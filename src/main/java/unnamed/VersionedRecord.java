package unnamed;

public class VersionedRecord extends BaseRecord {
    public int version;
    public RecordPayload payload;

    public VersionedRecord(int versionFlags, int version, RecordPayload payload, String tag) {
        super(versionFlags, tag);
        this.version = version;
        this.payload = payload;
    }

    public VersionedRecord(int version, RecordPayload payload, String tag) {
        // Fixed flags 589824 apply here. Subclasses must use the four-argument constructor, since
        // the check below throws IllegalStateException for them.
        this(589824, version, payload, tag);
        if (this.getClass() != VersionedRecord.class) {
            throw new IllegalStateException();
        }
    }
}

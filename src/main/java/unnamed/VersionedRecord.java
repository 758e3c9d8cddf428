/*
 * ASM AnnotationNode that also carries an int version and a TypePath payload.
 */
package unnamed;

import org.objectweb.asm.TypePath;
import org.objectweb.asm.tree.AnnotationNode;

public class VersionedRecord extends AnnotationNode {
    public int version;
    public TypePath payload;

    public VersionedRecord(int versionFlags, int version, TypePath payload, String tag) {
        super(versionFlags, tag);
        this.version = version;
        this.payload = payload;
    }

    public VersionedRecord(int version, TypePath payload, String tag) {
        // Passes a fixed API value to the full constructor and throws IllegalStateException when
        // the runtime class is a subclass, so subclasses must call the four-argument constructor.
        this(589824, version, payload, tag);
        if (this.getClass() != VersionedRecord.class) {
            throw new IllegalStateException();
        }
    }
}

/*
 * Forwards every write and flush to the wrapped file stream but makes close a no-op, so the file
 * stays open until its owner closes stream.
 */
package unnamed

import java.io.FileOutputStream
import java.io.OutputStream

/**
 * Wraps a FileOutputStream, ignoring close calls.
 */
class FileOutputWrapper(val stream: FileOutputStream) : OutputStream() {
    override fun write(b: ByteArray) {
        stream.write(b)
    }

    override fun write(bytes: ByteArray, offset: Int, length: Int) {
        stream.write(bytes, offset, length)
    }

    override fun write(b: Int) {
        stream.write(b)
    }

    override fun close() {
        //ignore
    }

    override fun flush() {
        stream.flush()
    }
}

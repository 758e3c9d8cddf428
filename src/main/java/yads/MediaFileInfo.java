/*
 * Describes a media file by width, height and bitrate as an immutable value whose equality, hash
 * and text form all depend on exactly these three ints.
 */
package yads;

public final class MediaFileInfo {
    public final int width;
    public final int height;
    public final int bitrate;

    public MediaFileInfo(int width, int height, int bitrate) {
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Also returns false for null, because instanceof is false for a null reference.
        if (!(obj instanceof MediaFileInfo)) {
            return false;
        }
        MediaFileInfo mediaFileInfo = (MediaFileInfo) obj;
        return this.width == mediaFileInfo.width && this.height == mediaFileInfo.height && this.bitrate == mediaFileInfo.bitrate;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns the int itself, so this is (width*31 + height)*31 + bitrate
        // with int wraparound; for example 1920, 1080 and 5000 give (59520 + 1080)*31 + 5000 =
        // 1883600.
        return Integer.hashCode(this.bitrate) + (Integer.hashCode(this.width) * 31 + Integer.hashCode(this.height)) * 31;
    }

    @Override
    public final String toString() {
        return "MediaFileInfo(width=" + this.width + ", height=" + this.height + ", bitrate=" + this.bitrate + ")";
    }
}

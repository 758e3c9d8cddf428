/*
 * Holds one audio or video file's metadata as plain mutable fields, filled either by the
 * eight-argument constructor or field by field through the setters. After the fields are set,
 * updateDerived fills the name, extension and size from the file at the path, and the format from
 * the MIME type, wherever these are missing. It returns the same object, so it can close a chain
 * of setters, as loadAudios does for each media-store row. Being Serializable, an instance can
 * travel whole as a single extra.
 */
package unnamed;

import java.io.File;
import java.io.Serializable;

/**
 * An audio file as the screens pass it around (Serializable, for the "AUDIO" intent extra).
 * Durations are in milliseconds and sizes in bytes.
 */
public class AudioFile implements Serializable {
    private String artist;
    private int duration;
    private String extension;
    private String id;
    private String format;
    private String path;
    private long size;
    private String title;
    private String name;
    private String mimeType;
    private String uri;
    /** A key of its own for each entry in a list, so the same file can stand in it twice. */
    private String randomID;
    private int status;

    public AudioFile() {
    }

    /**
     * Leaves name, mimeType, uri, randomID and status at null or 0, so a later updateDerived can
     * still derive the name from the path.
     */
    public AudioFile(String artist, int duration, String extension, String id, String format, String path,
                     long size, String title) {
        this.artist = artist;
        this.duration = duration;
        this.extension = extension;
        this.id = id;
        this.format = format;
        this.path = path;
        this.size = size;
        this.title = title;
    }

    /** Fills what the file itself tells when it was not given: name, extension, format and size. */
    public AudioFile updateDerived() {
        // Without a path, only the format step below runs, and the name, extension and size stay
        // as they were given.
        if (path != null) {
            File file = new File(path);
            // Takes the last path segment: "/sdcard/Music/song.mp3" gives "song.mp3".
            if (name == null || name.isEmpty()) name = file.getName();
            // Takes the text after the last dot of the name: "song.mp3" gives "mp3". A name with
            // no dot leaves the extension unset, and "song." gives an empty extension.
            if ((extension == null || extension.isEmpty()) && name.lastIndexOf('.') >= 0) {
                extension = name.substring(name.lastIndexOf('.') + 1);
            }
            // Reads the disk only when no positive size was given. A missing file leaves the size
            // at 0, or at whatever non-positive value it had.
            if (size <= 0 && file.exists()) size = file.length();
        }
        // Falls back to the MIME type, which may itself be null, so the format can stay null.
        if (format == null || format.isEmpty()) format = mimeType;
        return this;
    }

    public String getArtist() { return artist; }
    public void setArtist(String artist) { this.artist = artist; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
    public String getExtension() { return extension; }
    public void setExtension(String extension) { this.extension = extension; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getFormat() { return format; }
    public void setFormat(String format) { this.format = format; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getMimeType() { return mimeType; }
    public void setMimeType(String mimeType) { this.mimeType = mimeType; }
    public String getUri() { return uri; }
    public void setUri(String uri) { this.uri = uri; }
    public String getRandomID() { return randomID; }
    public void setRandomID(String randomID) { this.randomID = randomID; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }

    @Override
    public String toString() {
        // Leaves out the artist, id, MIME type, uri, randomID and status.
        return "AudioFile{title=" + title + ", name=" + name + ", path=" + path + ", duration=" + duration
                + ", size=" + size + ", extension=" + extension + ", format=" + format + "}";
    }
}

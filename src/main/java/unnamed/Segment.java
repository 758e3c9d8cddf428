package unnamed;

/**
 * A stretch of the sound, from start to end in seconds, drawn in its own colour by the waveform
 * views.
 */
public class Segment {
    public Double start;
    public Double end;
    public int color;

    public Segment(Double start, Double end, int color) {
        this.start = start;
        this.end = end;
        this.color = color;
    }
}

package unnamed;

/** A record of one state value, read by StateFieldExtractor and StateFieldReader. */
public class StateRecord {
    public Object value;
}

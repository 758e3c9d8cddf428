package unnamed;

/** The state of a picker: the value it holds. */
public class PickerState {
    public Object value;
}

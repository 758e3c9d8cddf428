package unnamed;

/** Gives the value that is selected now. */
public interface SelectionController {
    Object currentValue();
}

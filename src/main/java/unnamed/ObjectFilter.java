package unnamed;

/** Decides whether an object passes; InterfaceFilter is one. */
public interface ObjectFilter {
    boolean apply(Object obj);
}

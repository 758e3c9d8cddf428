package unnamed;

/** The data that comes with an event to an EventCallback. */
public interface EventData {
}

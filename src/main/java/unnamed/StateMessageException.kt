/*
 * An IllegalStateException whose message is a required, non-null constructor value.
 */
package unnamed

public class StateMessageException(override val message: String) : IllegalStateException()

/*
 * Rejects explicitly set engine-controlled headers, naming them in the message.
 */
package unnamed

class ReservedHeaderException(header: String) : IllegalArgumentException(
  "Header(s) $header are controlled by the engine and cannot be set explicitly"
)

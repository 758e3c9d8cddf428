package unnamed

/** Holds an event's type together with its session data and application info. */
@EncodableEvent
internal data class SessionEvent(
  val eventType: SessionEventType,
  val sessionData: SessionData,
  val applicationInfo: ApplicationInfo
)

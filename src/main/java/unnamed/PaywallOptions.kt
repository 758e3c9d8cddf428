package unnamed

/** How the offer paywall is opened; source names what asked for it. */
class OfferOptions @JvmOverloads constructor(@JvmField val source: String = "offer")

/** How the start flow runs; the default flow has no options. */
class FlowOptions

package unnamed

// define custom Any serializer
object AnySerializer : WL2<Any> {
    override val descriptor: yc5 = Fc5.i("Any", Jh4.a.a, emptyArray(), null, 8, null)

    // converts a JSON element into plain maps, lists and primitive values
    fun convertElement(value: WF2): Any = when (value) {
        is LG2 -> value.mapValues { convertElement(it.value) }
        is vF2 -> value.map { convertElement(it) }
        is bH2 -> {
            if (value.b()) {
                value.a()
            } else {
                when {
                    // The first probe that returns non-null decides the result, so reordering
                    // these changes which type a value comes back as.
                    ZF2.n(value) != null -> ZF2.m(value)
                    ZF2.u(value) != null -> ZF2.t(value)
                    ZF2.s(value) != null -> ZF2.r(value)
                    ZF2.q(value) != null -> ZF2.p(value)
                    else -> throw Xc5(
                        "Unknown primitive type"
                    )
                }
            }
        }
    }

    override fun deserialize(decoder: sO0): Any {
        return when (val input = decoder.N(WF2.Companion.serializer())) {
            is LG2 -> input.mapValues { convertElement(it.value) }
            is vF2 -> input.map { convertElement(it) }
            is bH2 -> {
                if (input.b()) {
                    input.a()
                } else {
                    when {
                        // Keep these probes in the same order as in convertElement so both paths
                        // return the same types for the same input.
                        ZF2.n(input) != null -> ZF2.m(input)
                        ZF2.u(input) != null -> ZF2.t(input)
                        ZF2.s(input) != null -> ZF2.r(input)
                        ZF2.q(input) != null -> ZF2.p(input)
                        else -> throw Xc5("Unknown primitive type")
                    }
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun serialize(encoder: Sx1, value: Any) {
        // Only String, Int, Float, Double, Boolean, lists and maps are written; any other type
        // throws Xc5.
        when (value) {
            is String -> encoder.u(value)
            is Int -> encoder.t(value)
            is Float -> encoder.r(value)
            is Double -> encoder.x(value)
            is Boolean -> encoder.o(value)
            is List<*> -> {
                // only lists of strings or of string-keyed maps are supported
                if (value.all { it is String }) {
                    // An empty list passes this first check, so it is always written as a list of
                    // strings.
                    encoder.J(GU.i(GU.H(KE5.a)), value as List<String>)
                } else if (value.all { it is Map<*, *> }) {
                    // Map values go back through this serializer, so nested values must also be
                    // supported types.
                    encoder.J(GU.i(GU.l(GU.H(KE5.a), this)), value as List<Map<String, Any>>)
                } else {
                    throw Xc5("Unsupported list type: $value")
                }
            }
            is Map<*, *> -> {
                encoder.J(GU.l(GU.H(KE5.a), this), value as Map<String, Any>)
            }
            else -> {
                throw Xc5("Unsupported type: $value")
            }
        }
    }
}

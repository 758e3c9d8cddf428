/*
 * Ktor headers holding one name with its values, looked up case-insensitively.
 */
package unnamed

import io.ktor.http.Headers
import io.ktor.util.StringValuesSingleImpl

class NamedHeaders(name: String, values: List<String>) :
    StringValuesSingleImpl(true, name, values), Headers {
    override fun toString(): String = "Headers ${this.entries()}"
}

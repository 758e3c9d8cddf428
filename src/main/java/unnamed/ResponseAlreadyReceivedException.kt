/*
 * Its message embeds the call's string form, fixed at construction.
 */
package unnamed

import io.ktor.client.call.HttpClientCall

class ResponseAlreadyReceivedException(call: HttpClientCall) : IllegalStateException() {

    override val message: String = "Response already received: $call"
}

/*
 * Contract that turns an OkHttp Request into a Response, possibly throwing IOException.
 */
package unnamed
import okhttp3.Request
import okhttp3.Response

import java.io.IOException

interface RequestHandler {

    @Throws(IOException::class)
    fun handle(request: Request): Response
}

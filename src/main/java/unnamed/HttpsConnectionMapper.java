/*
 * Callback2 that casts its argument to HttpsURLConnection and returns whatever
 * HttpsConnections.handle produces for it.
 */
package unnamed;

import javax.net.ssl.HttpsURLConnection;

public final class HttpsConnectionMapper implements Callback2 {
    public HttpsConnectionMapper() {}

    @Override
    public final Object invoke(Object obj) {
        return HttpsConnections.handle((HttpsURLConnection) obj);
    }

    public HttpsConnectionMapper(int i) {}
}

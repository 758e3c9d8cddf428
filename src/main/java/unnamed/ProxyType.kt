/*
 * Lists the proxy kinds SOCKS and HTTP, plus an UNKNOWN value.
 */
package unnamed

enum class ProxyType {
    SOCKS,
    HTTP,
    UNKNOWN,
}

package unnamed

import android.content.Context

// Key for whether the `ServiceLoader` is enabled; enabled unless set otherwise.
@JvmField
val serviceLoaderEnabledKey: mJ1.c<Boolean> = mJ1.c(true)

// Read whether the `ServiceLoader` is enabled.
val jC4.e.serviceLoaderEnabled: Boolean
    get() = nJ1.c(this.b.n, serviceLoaderEnabledKey)

// Create a new `ep2` with default settings.
fun newImageLoader(context: Context): ep2 {
    // No options are set here, so the result keeps the builder's defaults.
    val builder = ep2.a(context)
    return builder.i()
}

// Set whether the `ServiceLoader` is enabled.
fun ep2.a.setServiceLoaderEnabled(enable: Boolean): ep2.a = apply {
    // Stores the flag under serviceLoaderEnabledKey, the key that serviceLoaderEnabled reads back.
    this.i.b(serviceLoaderEnabledKey, enable)
}

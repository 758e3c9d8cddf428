package unnamed

import coil3.Extras
import coil3.ImageLoader
import coil3.getOrDefault

import android.content.Context

// Key for whether the `ServiceLoader` is enabled; enabled unless set otherwise.
@JvmField
val serviceLoaderEnabledKey: Extras.Key<Boolean> = Extras.Key(true)

// Read whether the `ServiceLoader` is enabled.
val ImageLoader.serviceLoaderEnabled: Boolean
    get() = this.defaults.extras.getOrDefault( serviceLoaderEnabledKey)

// Create a new `ImageLoader` with default settings.
fun newImageLoader(context: Context): ImageLoader {
    // No options are set here, so the result keeps the builder's defaults.
    return ImageLoader.Builder(context).build()
}

// Set whether the `ServiceLoader` is enabled.
fun ImageLoader.Builder.setServiceLoaderEnabled(enable: Boolean): ImageLoader.Builder = apply {
    // Stores the flag under serviceLoaderEnabledKey, the key that serviceLoaderEnabled reads back.
    this.extras.set(serviceLoaderEnabledKey, enable)
}

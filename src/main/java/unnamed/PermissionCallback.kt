package unnamed

/** Hears whether the runtime permissions that were asked for are granted. */
fun interface PermissionCallback {
    fun onResult(granted: Boolean)
}

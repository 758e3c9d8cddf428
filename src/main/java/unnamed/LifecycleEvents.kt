package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

/** Runs [action] once, at the next ON_STOP of this lifecycle. */
fun Lifecycle.onStop(action: () -> Unit) = onEvent(Lifecycle.Event.ON_STOP, action)

/** Runs [action] once, at the next ON_DESTROY of this lifecycle. */
fun Lifecycle.onDestroy(action: () -> Unit) = onEvent(Lifecycle.Event.ON_DESTROY, action)

/** Runs [action] once, at the next ON_PAUSE of this lifecycle. */
fun Lifecycle.onPause(action: () -> Unit) = onEvent(Lifecycle.Event.ON_PAUSE, action)

private fun Lifecycle.onEvent(event: Lifecycle.Event, action: () -> Unit) {
    addObserver(object : LifecycleEventObserver {
        override fun onStateChanged(source: androidx.lifecycle.LifecycleOwner, e: Lifecycle.Event) {
            if (e == event) {
                removeObserver(this)
                action()
            }
        }
    })
}

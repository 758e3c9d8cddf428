/*
 * Lets a Service act as a LifecycleOwner. Each service callback reports to a
 * ServiceLifecycleDispatcher before the superclass runs, so observers see create, start and
 * destroy events in step with the service.
 */
package unnamed
import androidx.lifecycle.LifecycleOwner

import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.annotation.CallSuper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ServiceLifecycleDispatcher

open class LifecycleBoundService : Service(), LifecycleOwner {
    @JvmField
    val lifecycleRegistry = ServiceLifecycleDispatcher(this)
    override val lifecycle: Lifecycle get() = lifecycleRegistry.lifecycle

    @CallSuper
    override fun onBind(intent: Intent): IBinder? {
        // Subclasses that return a binder must still call super here so the dispatcher posts the
        // start event for binding.
        lifecycleRegistry.onServicePreSuperOnBind()
        return null
    }

    @CallSuper
    override fun onCreate() {
        lifecycleRegistry.onServicePreSuperOnCreate()
        super.onCreate()
    }

    @CallSuper
    override fun onDestroy() {
        lifecycleRegistry.onServicePreSuperOnDestroy()
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    @CallSuper
    override fun onStart(intent: Intent?, startId: Int) {
        lifecycleRegistry.onServicePreSuperOnStart()
        super.onStart(intent, startId)
    }

    /**
     * The base onStartCommand calls onStart, which is where the start event is dispatched for
     * started services.
     */
    @CallSuper
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = super.onStartCommand(intent, flags, startId)
}

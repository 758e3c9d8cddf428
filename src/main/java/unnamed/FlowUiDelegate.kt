/*
 * Connects an activity to a UI state owner: the delegate registers itself as a lifecycle observer
 * when built, and its onCreate callback starts collecting two flows. State events go to the
 * renderer's success, loading or failure callbacks, and navigation events either finish the
 * activity or start another activity and finish this one. Both collectors run only while the
 * activity is at least STARTED. They are cancelled below that state and restarted each time it is
 * reached again.
 */
package unnamed

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch

class FlowUiDelegate<SS>(
    private val activity: ComponentActivity,
    private val stateOwner: UiStateOwner<SS>,
    private val renderer: UiRenderer<SS>
) : DefaultLifecycleObserver {

    init {
        // Registering here is what makes onCreate call observeFlows, so calling observeFlows by
        // hand as well would start a second pair of collectors.
        activity.lifecycle.addObserver(this)
    }

    fun observeFlows() {
        activity.lifecycleScope.launch {
            activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each collector gets its own child coroutine because collect suspends for as long
                // as the flow runs, so collecting one flow after the other would keep the second
                // from ever starting.
                launch {
                    stateOwner.eventFlow.collect { event ->
                        when (event) {
                            is UiState.Error -> renderer.onFailure(event.error)
                            is UiState.Loading -> renderer.onLoading()
                            is UiState.Success -> renderer.onSuccess(event.value)
                        }
                    }
                }

                launch {
                    stateOwner.navigationFlow.collect { event ->
                        when (event) {
                            NavigationEvent.Close -> activity.finish()
                            is NavigationEvent.OpenActivity -> {
                                // Starting the destination and then finishing removes this
                                // activity from the back stack, so Back does not return to it.
                                val intent = Intent(activity, event.destination)
                                activity.startActivity(intent)
                                activity.finish()
                            }
                        }
                    }
                }
            }
        }
    }

    interface UiRenderer<SS> {
        fun onSuccess(data: SS)
        fun onLoading()
        fun onFailure(error: Exception)

        companion object {
            // The no-op renderer ignores every state event, for callers that only need the
            // navigation handling.
            fun <SS> createNoOpRenderer(): UiRenderer<SS> = NoOpRenderer()
        }

        class NoOpRenderer<SS> : UiRenderer<SS> {
            override fun onSuccess(data: SS) {}
            override fun onLoading() {}
            override fun onFailure(error: Exception) {}
        }
    }

    override fun onCreate(owner: LifecycleOwner) { observeFlows() }
    override fun onDestroy(owner: LifecycleOwner) { super.onDestroy(owner) }
    override fun onPause(owner: LifecycleOwner) { super.onPause(owner) }
    override fun onResume(owner: LifecycleOwner) { super.onResume(owner) }
    override fun onStart(owner: LifecycleOwner) { super.onStart(owner) }
    override fun onStop(owner: LifecycleOwner) { super.onStop(owner) }
}


package unnamed

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.app.ActivityOptionsCompat

// Launches the caller's contract with a fixed input, exposed as a launcher that takes no input
class InputLauncher<I, O>(
    private val launcher: ActivityResultLauncher<I>,
    val callerContract: ActivityResultContract<I, O>,
    val callerInput: I,
) : ActivityResultLauncher<Unit>() {

    private val lazyContract = lazy { DelegatingContract() }
    /**
     * Initializers run top to bottom, so lazyContract must be declared above; reading its value
     * here builds the DelegatingContract at construction, and contract returns that one instance
     * every time.
     */
    private val intentContract: ActivityResultContract<Unit, O> = createIntentContract()

    override val contract: ActivityResultContract<Unit, O>
        get() = intentContract

    override fun unregister() {
        launcher.unregister()
    }

    private fun createIntentContract(): ActivityResultContract<Unit, O> = lazyContract.value

    override fun launch(input: Unit, options: ActivityOptionsCompat?) {
        launcher.launch(callerInput, options)
    }

    // Contract that substitutes the caller's fixed input
    private inner class DelegatingContract : ActivityResultContract<Unit, O>() {

        override fun createIntent(context: Context, input: Unit): Intent =
            callerContract.createIntent(context, callerInput)

        override fun parseResult(resultCode: Int, intent: Intent?): O =
            callerContract.parseResult(resultCode, intent)
    }
}

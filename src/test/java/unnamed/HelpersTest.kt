/*
 * Checks a set of app helpers under Robolectric: MIME lookup from URLs and extensions, per-factory
 * thread naming, string-array loading, animators cancelled by lifecycle events, dialog-width
 * fitting, single-use nonces, and permission requests with and without a rationale dialog. Each
 * test builds its own Android objects from the application context or a Robolectric activity,
 * drives them by hand, and reads the result back. Where a helper leaves work on the main thread,
 * the main looper is idled before asserting.
 */
package unnamed

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun mimeTypeComesFromTheUrlsExtension() {
        // Only the extension of the last path segment counts, and case does not matter: the dots
        // in the query and fragment are ignored, and .HTML gives text/html.
        assertEquals("text/html", MimeTypeResolver.getMimeTypeFromUrl("https://host/a/Page.HTML?x=1.css#top.js"))
        assertEquals("audio/mpeg", MimeTypeResolver.getMimeTypeFromExtension("MP3"))
        // A dot in a directory name does not make an extension when the last segment has none.
        assertNull(MimeTypeResolver.getMimeTypeFromUrl("https://host/dir.v2/readme"))
        // A blank extension has no MIME type.
        assertNull(MimeTypeResolver.getMimeTypeFromExtension(" "))
    }

    @Test
    fun threadsAreNamedAndNumberedPerFactory() {
        val factory = NamedThreadFactory("decoder")
        // Numbering starts at 1 and goes up with each thread a factory makes; a new factory starts
        // again at 1.
        assertEquals("decoder-th-1", factory.newThread {}.name)
        assertEquals("decoder-th-2", factory.newThread {}.name)
        assertEquals("other-th-1", NamedThreadFactory("other").newThread {}.name)
    }

    @Test
    fun stringArrayIsLoaded() {
        val expected = context.resources.getStringArray(android.R.array.emailAddressTypes)
        // The test compares against a framework array, so it needs no resource of its own.
        assertArrayEquals(expected, loadStringArray(context, android.R.array.emailAddressTypes))
    }

    @Test
    fun animatorIsCancelledAtTheLifecycleEventWithOrWithoutNotification() {
        val owner = object : LifecycleOwner {
            // createUnsafe builds a registry without main-thread checks, so the test can drive it
            // directly.
            val registry = LifecycleRegistry.createUnsafe(this)
            override val lifecycle: Lifecycle get() = registry
        }
        // Starting at RESUMED lets ON_PAUSE and then ON_STOP be dispatched.
        owner.registry.currentState = Lifecycle.State.RESUMED
        val view = View(context)
        val notified = mutableListOf<String>()
        val listener = object : AnimatorListenerAdapter() {
            override fun onAnimationCancel(animation: Animator) {
                notified += "cancel"
            }
        }
        val quiet = view.createScaleAnimator(0f, 1f).apply { addListener(listener); start() }
        val loud = view.createAlphaAnimator(0f, 1f).apply { addListener(listener); start() }
        // quiet is cancelled at ON_PAUSE with its listeners kept silent, while loud waits for
        // ON_STOP and notifies as usual.
        quiet.cancelOnLifecycleEvent(owner.lifecycle, Lifecycle.Event.ON_PAUSE, withoutNotification = true)
        loud.cancelOnLifecycleEvent(owner.lifecycle, Lifecycle.Event.ON_STOP)
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        // At ON_PAUSE only quiet stops, and no cancel callback is heard.
        assertTrue(!quiet.isRunning && loud.isRunning && notified.isEmpty())
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        assertTrue(!loud.isRunning)
        // Only loud's cancellation reaches the listener.
        assertEquals(listOf("cancel"), notified)
        quiet.setCurrentFraction(0.5f)
        // updateScale copies the animator's current value, 0.5 of the way from 0 to 1, into the
        // view's scale.
        view.updateScale(quiet)
        assertEquals(0.5f, view.scaleX)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun dialogWindowShrinksToTheScreenLessItsMargins() {
        val window = Robolectric.buildActivity(Activity::class.java).setup().get().window
        val appWidth = window.getAppWindowWidth().toFloat().pxToDp(context)
        // A requested 1000 dp is wider than the app window, so the width becomes the window width
        // less the 32 dp margin, converted back to px.
        window.fixWidth(1000, 32)
        assertEquals((appWidth - 32).dpToPx(context), window.attributes.width)
        // 200 dp fits, so it is kept as is: 200 × 3 = 600 px.
        window.fixWidth(200, 32)
        assertEquals(600, window.attributes.width)
    }

    @Test
    fun noncesAreFreshAndAcceptedOnce() = runBlocking {
        // Two nonces in a row differ. An issued nonce validates once and is then rejected, and a
        // string that was never issued is rejected.
        val first = NonceProvider.getNonce()!!
        assertNotEquals(first, NonceProvider.getNonce())
        assertTrue(NonceProvider.validateNonce(first))
        assertFalse(NonceProvider.validateNonce(first))
        assertFalse(NonceProvider.validateNonce("never-issued"))
    }

    private fun appCompatActivity() = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java)
        .apply { get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light) }.setup().get()

    @Test
    fun askedPermissionsAreHeardGrantedOrDenied() {
        val activity = appCompatActivity()
        val heard = ArrayList<Boolean>()
        // With READ_CONTACTS already granted, the callback hears true once the main looper has run
        // its pending work.
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_CONTACTS)
        PremiumHelperFacade.requestPermissions(activity, listOf(Manifest.permission.READ_CONTACTS)) { heard += it }
        shadowOf(Looper.getMainLooper()).idle()

        // WRITE_CONTACTS is denied, so the helper asks the system, and the test answers that
        // request by hand with PERMISSION_DENIED.
        shadowOf(activity.application).denyPermissions(Manifest.permission.WRITE_CONTACTS)
        PremiumHelperFacade.requestPermissions(activity, listOf(Manifest.permission.WRITE_CONTACTS)) { heard += it }
        val asked = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.WRITE_CONTACTS), asked.requestedPermissions)
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        // Callbacks arrive in request order: first the grant, then the denial.
        assertEquals(listOf(true, false), heard)
    }

    @Test
    fun afterADenialTheThemedDialogAsksFirstAndItsCancelIsHeardAsDenied() {
        val activity = appCompatActivity()
        val heard = ArrayList<Boolean>()
        // With a rationale due, the helper shows a dialog in the given theme before it asks the
        // system.
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_CONTACTS, true)
        val ask = { PremiumHelperFacade.requestPermissionsWithTheme(activity, listOf(Manifest.permission.WRITE_CONTACTS),
            androidx.appcompat.R.style.Theme_AppCompat_Dialog_Alert) { heard += it } }
        // The first dialog is dismissed with its negative button. That counts as a denial, and no
        // system request is made.
        ask()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(false), heard)
        assertNull(shadowOf(activity).lastRequestedPermission)
        // The second dialog is accepted, and only then is WRITE_CONTACTS requested from the
        // system.
        ask()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Manifest.permission.WRITE_CONTACTS, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
    }
}

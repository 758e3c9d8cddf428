package com.welterex.audioeditor

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LibraryResourcesTest {

    /** A library's R, written from its R.txt, must name the ids of the one table that aapt built. */
    @Test
    fun libraryLayoutInflatesWithItsOwnIds() {
        val context = ContextThemeWrapper(
            ApplicationProvider.getApplicationContext<Context>(),
            androidx.appcompat.R.style.Theme_AppCompat
        )
        val view = LayoutInflater.from(context).inflate(androidx.appcompat.R.layout.abc_screen_simple, null)
        assertNotNull(view.findViewById(androidx.appcompat.R.id.action_bar_activity_content))
    }
}

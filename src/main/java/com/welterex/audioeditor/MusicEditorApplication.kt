package com.welterex.audioeditor

import android.app.Application
import android.content.Context
import unnamed.PremiumHelperFacade

class MusicEditorApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        PremiumHelperFacade.initialize(this)
    }

    companion object {
        @JvmStatic
        lateinit var instance: MusicEditorApplication
            private set

        /** True until the main screen has been created once in this process. */
        var isFirstLaunch = true

        /** FFmpeg commands that ended in success and in failure, counted by CommandTask. */
        @JvmField
        var successCount = 0

        @JvmField
        var failureCount = 0

        @JvmStatic
        fun applicationContext(): Context = instance.applicationContext
    }
}

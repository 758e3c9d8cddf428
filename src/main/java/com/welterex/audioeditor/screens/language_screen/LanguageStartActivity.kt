/*
 * Shows a first-run language picker. onCreate builds a fixed list of languages, moves the one that
 * matches the device locale to the front, and passes the list to a Compose screen inside the app
 * theme. Picking a language records that a choice was made, applies the chosen locale, turns
 * tracking on and opens the main screen in a fresh task. Back only finishes this activity.
 */
package com.welterex.audioeditor.screens.language_screen

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import com.welterex.audioeditor.screens.main_screen.MainScreenActivity
import java.util.Locale
import unnamed.AudioEditorAppTheme
import unnamed.LanguageOption
import unnamed.LanguageStartScreen
import unnamed.LocaleHelper
import unnamed.PrefKeys
import unnamed.PremiumHelperFacade
import unnamed.TinyDB

class LanguageStartActivity : AppCompatActivity() {

    private lateinit var tinyDB: TinyDB
    /**
     * Read once, when the activity is constructed. loadLanguages uses it only to decide which
     * entry goes first.
     */
    private var currentLanguage: String = Locale.getDefault().language

    private fun onLanguageSelected(activity: LanguageStartActivity, selectedLang: String) {
        // Stores only that a choice was made; the language code itself goes to LocaleHelper.
        activity.tinyDB.putBoolean(PrefKeys.LANGUAGE_SELECTED, true)
        LocaleHelper.setLocale(activity, selectedLang)

        PremiumHelperFacade.setTracking(true)
        // NEW_TASK together with CLEAR_TASK removes the current task, so this picker and anything
        // beneath it are gone and Back from the main screen cannot return here.
        activity.startActivity(
            Intent(activity, MainScreenActivity::class.java).addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            )
        )
    }

    private fun exitActivity(activity: LanguageStartActivity) {
        activity.finish()
    }

    @Composable
    private fun renderLanguageContent(languages: List<LanguageOption>, activity: LanguageStartActivity) {
        AudioEditorAppTheme {
            renderLanguageList(languages, activity)
        }
    }

    @Composable
    private fun renderLanguageList(languages: List<LanguageOption>, activity: LanguageStartActivity) {
        LanguageStartScreen(
            languages = languages,
            onDoneClick = { langCode -> onLanguageSelected(activity, langCode) },
            onBackClick = { exitActivity(activity) }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        tinyDB = TinyDB(this)

        val languages = loadLanguages()
        Log.d("LanguageStartActivity", "Languages loaded: ${languages.size}")

        // Captured once so the composable lambdas below call back into this instance.
        val activity = this@LanguageStartActivity
        setContent {
            renderLanguageContent(languages, activity)
        }
    }

    fun loadLanguages(): List<LanguageOption> {
        val languages = mutableListOf(
            LanguageOption("हिन्दी", "hi"),
            LanguageOption("English", "en"),
            LanguageOption("中文", "zh"),
            LanguageOption("Français", "fr"),
            LanguageOption("Deutsch", "de"),
            LanguageOption("Bahasa Indonesia", "id"),
            LanguageOption("Português", "pt"),
            LanguageOption("Español", "es"),
            LanguageOption("日本語", "ja"),
            LanguageOption("Русский", "ru")
        )

        // sortBy with a Boolean key puts false before true and keeps equal keys in their order. If
        // the default locale is "ja", 日本語 gets false and moves to the front, and the rest keep
        // their listed order. If nothing matches, the order does not change. Both sides pass
        // through Locale, so any code normalization Locale applies affects both sides the same
        // way.
        if (languages.size > 1) {
            // The language of the current locale comes first
            languages.sortBy { Locale(it.code).language != Locale(currentLanguage).language }
        }

        return languages
    }
}

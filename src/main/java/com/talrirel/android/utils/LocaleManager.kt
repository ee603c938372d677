/*
 * Applies a language code to the running process without storing it: the JVM default Locale and
 * LocaleList, the per-app locale on API 33 and up, and the application resources' configuration.
 * Languages lists the codes callers store. setAppLanguage has to run again after every change for
 * the new code to take effect.
 */
package com.talrirel.android.utils

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import org.koin.core.context.GlobalContext
import java.util.Locale

/**
 * Applies the app's language. The choice itself is stored by the callers; this only applies it.
 */
object LocaleManager {

    /**
     * value is the stored code; SYSTEM follows the device's language.
     */
    enum class Languages(val value: String) {
        SYSTEM("system"),
        EN("en"),
        AR("ar")
    }

    /**
     * Takes a language tag ("en", "ar", ...); SYSTEM's value or an empty code goes back to the
     * device's languages. Sets the default Locale and the application resources' locale; from
     * API 33 also the per-app locale, which the system keeps and applies to activities. Below
     * API 33 an Activity shows it once it is recreated with the new configuration.
     */
    fun setAppLanguage(code: String) {
        // Blank counts as SYSTEM, so a preference that was never saved follows the device.
        val followSystem = code.isBlank() || code == Languages.SYSTEM.value
        val locales = if (followSystem) {
            Resources.getSystem().configuration.locales
        } else {
            LocaleList.forLanguageTags(code)
        }
        // With no locales nothing changes, which also keeps locales[0] from failing.
        if (locales.isEmpty) return
        Locale.setDefault(locales[0])
        LocaleList.setDefault(locales)

        // Before Koin starts, or with no Context bound in it, only the process defaults above
        // change.
        val context = GlobalContext.getOrNull()?.getOrNull<Context>() ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // An empty per-app list hands the choice back to the system settings.
            context.getSystemService(android.app.LocaleManager::class.java)?.applicationLocales =
                if (followSystem) LocaleList.getEmptyLocaleList() else locales
        }
        val resources = context.applicationContext.resources
        val configuration = Configuration(resources.configuration).apply { setLocales(locales) }
        @Suppress("DEPRECATION")
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }
}

/*
 * Backs the language picker screen: it holds a fixed catalog of languages, the selected language
 * code, and a search-filtered view of the catalog. UI callbacks are wrapped as intents and passed
 * to sendIntent, and onIntent sends each intent kind to setLanguage, filterLanguages or a back
 * navigation. loadCurrentLanguage must be called to begin reading the stored language. Until then,
 * the current language stays at the system value. Both load and set rebuild and publish a
 * LanguageViewState. The filtered list is exposed only through filteredLanguages, so the published
 * state always carries the full catalog.
 */
package com.talrirel.android.screens.language

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.talrirel.android.data.dataStore.MenaDataStore
import com.talrirel.android.utils.LocaleManager
import com.talrirel.android.worker.SendUserPreferredLanguageWorker
import com.talrirel.android.viewModel.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class LanguageViewModel : BaseViewModel<LanguageViewState, LanguageIntent, LanguageAction>(), KoinComponent {

    /**
     * Koin's inject is lazy, so the store is resolved on first use inside a coroutine, not when
     * the view model is built.
     */
    private val dataStore: MenaDataStore by inject()

    /**
     * Holds the system code until loadCurrentLanguage or setLanguage replaces it.
     */
    private val _currentLanguage = MutableStateFlow(LocaleManager.Languages.SYSTEM.value)
    val currentLanguage: StateFlow<String> = _currentLanguage.asStateFlow()

    /**
     * This must be declared before _filteredLanguages, because property initializers run in order
     * and the next line reads this value.
     */
    private val _allLanguages = MutableStateFlow(getAllLanguages())

    private val _filteredLanguages = MutableStateFlow(_allLanguages.value)
    val filteredLanguages: StateFlow<List<LanguageData>> = _filteredLanguages.asStateFlow()

    /**
     * This is a getter, so every read builds a fresh state from the flows' current values rather
     * than from the values at construction.
     */
    override val initialState: LanguageViewState get() {
        return LanguageViewState(
            currentLanguage = _currentLanguage.value,
            languages = _allLanguages.value
        )
    }

    /**
     * The collect call keeps running for the life of viewModelScope. Each call to this method
     * starts another collector, and each collector publishes its own states.
     */
    fun loadCurrentLanguage() {
        viewModelScope.launch {
            dataStore.getLanguage().collect { language ->
                _currentLanguage.value = language.ifEmpty { LocaleManager.Languages.SYSTEM.value }
                publishViewState(
                    LanguageViewState(
                        currentLanguage = _currentLanguage.value,
                        languages = _allLanguages.value
                    )
                )
            }
        }
    }

    /**
     * Steps run in this order: persist, update the flow, apply the locale, optionally schedule the
     * worker, then publish. If saveLanguage throws, none of the later steps run.
     */
    fun setLanguage(languageCode: String, context: Context? = null) {
        viewModelScope.launch {
            dataStore.saveLanguage(languageCode)
            _currentLanguage.value = languageCode
            LocaleManager.setAppLanguage(languageCode)
            // The backend is told the new language.
            context?.let { SendUserPreferredLanguageWorker.run(it) }

            publishViewState(
                LanguageViewState(
                    currentLanguage = _currentLanguage.value,
                    languages = _allLanguages.value
                )
            )
        }
    }

    override fun onIntent(intent: LanguageIntent) {
        when (intent) {
            is LanguageIntent.OnLanguageSelected -> {
                setLanguage(intent.languageCode, intent.context)
            }
            is LanguageIntent.OnSearchQueryChanged -> {
                filterLanguages(intent.query)
            }
            is LanguageIntent.OnBackClick -> {
                // The pop runs inside viewModelScope, so it does not happen if that scope has
                // already been cancelled.
                viewModelScope.launch {
                    router.popBackStack()
                }
            }
        }
    }

    /**
     * Pass a Context to also schedule the worker; without one the choice is only stored and
     * applied locally.
     */
    fun onLanguageSelected(languageCode: String, context: Context? = null) {
        sendIntent(LanguageIntent.OnLanguageSelected(languageCode, context))
    }

    fun onSearchQueryChanged(query: String) {
        sendIntent(LanguageIntent.OnSearchQueryChanged(query))
    }

    fun onBackClick() {
        sendIntent(LanguageIntent.OnBackClick)
    }

    /**
     * Matching is a case-insensitive substring test on the English name, native name and code. For
     * example, "ar" keeps Arabic through its code and Bulgarian through "Bulgarian". An empty
     * query restores the full list. A query of spaces is not empty, so it is matched literally and
     * keeps only names containing a space.
     */
    fun filterLanguages(query: String) {
        if (query.isEmpty()) {
            _filteredLanguages.value = _allLanguages.value
        } else {
            _filteredLanguages.value = _allLanguages.value.filter { language ->
                language.englishName.contains(query, ignoreCase = true) ||
                        language.nativeName.contains(query, ignoreCase = true) ||
                        language.code.contains(query, ignoreCase = true)
            }
        }
    }

    /**
     * The system option comes first and the list order is the display order. Because this runs
     * once per instance, the list is shared by _allLanguages and the initial _filteredLanguages.
     */
    private fun getAllLanguages(): List<LanguageData> {
        return mutableListOf(
            LanguageData(
                code = LocaleManager.Languages.SYSTEM.value,
                englishName = "System Default",
                nativeName = "System Default"
            ),
            LanguageData(code = "en", englishName = "English", nativeName = "English"),
            LanguageData(code = "ar", englishName = "Arabic", nativeName = "العربية"),
            LanguageData(code = "af", englishName = "Afrikaans", nativeName = "Afrikaans"),
            LanguageData(code = "az", englishName = "Azerbaijani", nativeName = "Azərbaycan"),
            LanguageData(code = "be", englishName = "Belarusian", nativeName = "Беларуская"),
            LanguageData(code = "bg", englishName = "Bulgarian", nativeName = "Български"),
            LanguageData(code = "bn", englishName = "Bengali", nativeName = "বাংলা"),
            LanguageData(code = "ca", englishName = "Catalan", nativeName = "Català"),
            LanguageData(code = "cs", englishName = "Czech", nativeName = "Čeština"),
            LanguageData(code = "da", englishName = "Danish", nativeName = "Dansk"),
            LanguageData(code = "de", englishName = "German", nativeName = "Deutsch"),
            LanguageData(code = "el", englishName = "Greek", nativeName = "Ελληνικά"),
            LanguageData(code = "es", englishName = "Spanish", nativeName = "Español"),
            LanguageData(code = "et", englishName = "Estonian", nativeName = "Eesti"),
            LanguageData(code = "eu", englishName = "Basque", nativeName = "Euskara"),
            LanguageData(code = "fi", englishName = "Finnish", nativeName = "Suomi"),
            LanguageData(code = "fr", englishName = "French", nativeName = "Français"),
            LanguageData(code = "gl", englishName = "Galician", nativeName = "Galego"),
            LanguageData(code = "hi", englishName = "Hindi", nativeName = "हिन्दी"),
            LanguageData(code = "hr", englishName = "Croatian", nativeName = "Hrvatski"),
            LanguageData(code = "hu", englishName = "Hungarian", nativeName = "Magyar"),
            LanguageData(code = "id", englishName = "Indonesian", nativeName = "Bahasa Indonesia"),
            LanguageData(code = "it", englishName = "Italian", nativeName = "Italiano"),
            LanguageData(code = "iw", englishName = "Hebrew", nativeName = "עברית"),
            LanguageData(code = "ja", englishName = "Japanese", nativeName = "日本語"),
            LanguageData(code = "ka", englishName = "Georgian", nativeName = "ქართული"),
            LanguageData(code = "ko", englishName = "Korean", nativeName = "한국어"),
            LanguageData(code = "lt", englishName = "Lithuanian", nativeName = "Lietuvių"),
            LanguageData(code = "lv", englishName = "Latvian", nativeName = "Latviešu"),
            LanguageData(code = "ms", englishName = "Malay", nativeName = "Bahasa Melayu"),
            LanguageData(code = "nb", englishName = "Norwegian", nativeName = "Norsk Bokmål"),
            LanguageData(code = "nl", englishName = "Dutch", nativeName = "Nederlands"),
            LanguageData(code = "pl", englishName = "Polish", nativeName = "Polski"),
            LanguageData(code = "pt", englishName = "Portuguese", nativeName = "Português"),
            LanguageData(code = "ro", englishName = "Romanian", nativeName = "Română"),
            LanguageData(code = "ru", englishName = "Russian", nativeName = "Русский"),
            LanguageData(code = "sk", englishName = "Slovak", nativeName = "Slovenčina"),
            LanguageData(code = "sl", englishName = "Slovenian", nativeName = "Slovenščina"),
            LanguageData(code = "sq", englishName = "Albanian", nativeName = "Shqip"),
            LanguageData(code = "sr", englishName = "Serbian", nativeName = "Српски"),
            LanguageData(code = "sv", englishName = "Swedish", nativeName = "Svenska"),
            LanguageData(code = "sw", englishName = "Swahili", nativeName = "Kiswahili"),
            LanguageData(code = "th", englishName = "Thai", nativeName = "ไทย"),
            LanguageData(code = "tl", englishName = "Tagalog", nativeName = "Tagalog"),
            LanguageData(code = "tr", englishName = "Turkish", nativeName = "Türkçe"),
            LanguageData(code = "uk", englishName = "Ukrainian", nativeName = "Українська"),
            LanguageData(code = "ur", englishName = "Urdu", nativeName = "اردو"),
            LanguageData(code = "vi", englishName = "Vietnamese", nativeName = "Tiếng Việt"),
            LanguageData(code = "zh", englishName = "Chinese", nativeName = "中文")
        )
    }


}

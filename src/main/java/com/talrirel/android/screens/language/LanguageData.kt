package com.talrirel.android.screens.language

/** Language item data model. */
data class LanguageData(
	val code: String,
	val englishName: String,
	val nativeName: String,
)

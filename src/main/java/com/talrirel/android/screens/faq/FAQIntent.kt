/*
 * FAQ screen user events: a visibility click on the item at an index, and back navigation.
 */
package com.talrirel.android.screens.faq

import com.talrirel.android.viewModel.UiIntent

sealed class FAQIntent : UiIntent {
    data class OnFAQVisibilityClick(val index: Int) : FAQIntent()
    data object OnBackClick : FAQIntent()
}

/*
 * Holds the FAQ screen's state: its list of entries, empty until supplied.
 */
package com.talrirel.android.screens.faq

import com.talrirel.android.screens.faq.composable.FAQAnimatedVisibilityData
import com.talrirel.android.viewModel.UiViewState

data class FAQViewState(
    val faqItems: List<FAQAnimatedVisibilityData> = emptyList(),
): UiViewState

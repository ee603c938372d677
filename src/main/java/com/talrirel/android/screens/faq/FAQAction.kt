/*
 * Sealed base type for FAQ screen actions; no cases are declared here.
 */
package com.talrirel.android.screens.faq

import com.talrirel.android.viewModel.UiAction

sealed class FAQAction : UiAction

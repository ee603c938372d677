/*
 * Holds two composable lambdas for the language search field: a localized placeholder text and a
 * Search icon. The icon has a null content description, so it is treated as decorative.
 */
package com.talrirel.android.screens.language

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.talrirel.android.R

object ComposableSingletonsLanguageScreen {
	
	// Placeholder of the search field
	internal val searchPlaceholder: @Composable () -> Unit =
		{
			Text(text = stringResource(R.string.search_language))
		}
	
	// Leading icon of the search field
	internal val searchIcon: @Composable () -> Unit =
		{
			Icon(Icons.Default.Search, contentDescription = null)
		}
}

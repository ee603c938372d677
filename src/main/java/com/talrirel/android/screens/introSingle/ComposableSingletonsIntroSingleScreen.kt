/*
 * Holds a composable lambda that shows the localized continue text with 24dp horizontal padding,
 * in the onPrimary color and bodyLarge style, for a RowScope content slot.
 */
package com.talrirel.android.screens.introSingle

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.talrirel.android.R

/**
 * Because the lambda is a val on an object, every caller reuses one instance.
 */
object ComposableSingletonsIntroSingleScreen {

	// Label of the continue button
	internal val continueButtonContent: @Composable RowScope.() -> Unit =
		{
			Text(
				text = stringResource(R.string.continueTitle),
				modifier = Modifier.padding(horizontal = 24.dp),
				color = MaterialTheme.colorScheme.onPrimary,
				style = MaterialTheme.typography.bodyLarge,
			)
		}
}

/*
 * Shows the full-width validate button, which sends OnValidateClick when clicked.
 */
package com.talrirel.android.screens.referral

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.talrirel.android.R
import com.talrirel.android.ui.composables.MenaPrimaryButtonMaxWidth

internal class ValidateButtonContent(private val vm: ReferralViewModel) {
	@Composable
	fun Content() {
		// The current state is read so that its isLoading flag can be passed to the button on each
		// composition.
		val state = vm.viewState.value
		MenaPrimaryButtonMaxWidth(
			iconRes = R.drawable.ic_user,
			textRes = R.string.validate,
			onClick = remember(vm) { {
				vm.sendIntent(intent = ReferralIntent.OnValidateClick)
			} },
			isLoading = state.isLoading
		)
	}
}

/*
 * Renders the enter-code tab from the view model's current state and sends each edit of the code
 * field to the view model as an intent.
 */
package com.talrirel.android.screens.referral

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.talrirel.android.screens.referral.composable.EnterCodeTab

internal class EnterCodeTabContent(private val vm: ReferralViewModel) {
	@Composable
	fun Content() {
		val state = vm.viewState.value
		EnterCodeTab(
			enterReferralCode = state.enterReferralCode,
			onEnterReferralCodeChange = remember(vm) { { value: String ->
				vm.sendIntent(intent = ReferralIntent.OnEnterReferralCodeChange(value))
			} }
		)
	}
}

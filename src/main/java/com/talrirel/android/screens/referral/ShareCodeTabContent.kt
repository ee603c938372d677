/*
 * Renders the share-code tab with the title and referral code from current state, and the copy
 * button sends OnCopyCodeClick.
 */
package com.talrirel.android.screens.referral

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.talrirel.android.screens.referral.composable.ShareCodeTab

internal class ShareCodeTabContent(private val vm: ReferralViewModel) {
	@Composable
	fun Content() {
		val state = vm.viewState.value
		ShareCodeTab(
			title = state.title2,
			code = state.referralCode,
			onClickCopy = remember(vm) { {
				vm.sendIntent(intent = ReferralIntent.OnCopyCodeClick)
			} }
		)
	}
}

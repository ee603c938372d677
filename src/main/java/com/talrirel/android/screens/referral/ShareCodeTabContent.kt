package com.talrirel.android.screens.referral

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.talrirel.android.screens.referral.composable.ShareCodeTab

internal class ShareCodeTabContent(private val vm: ReferralViewModel) {
	@Composable
	fun Content() {
		val state = vm.viewState.value
		ShareCodeTab(
			title2 = state.title2,
			referralCode = state.referralCode,
			onCopyClick = remember(vm) { {
				vm.sendIntent(intent = ReferralIntent.OnCopyCodeClick)
			} }
		)
	}
}

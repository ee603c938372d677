/*
 * Shows a full-width share button whose click sends an OnShareClick intent to the view model.
 */
package com.talrirel.android.screens.referral

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.talrirel.android.R
import com.talrirel.android.ui.composables.MenaPrimaryButtonMaxWidth

internal class ShareButtonContent(private val vm: ReferralViewModel) {
	@Composable
	fun Content() {
		MenaPrimaryButtonMaxWidth(
			iconRes = R.drawable.ic_user,
			textRes = R.string.shareCode,
			onClick = remember(vm) { {
				vm.sendIntent(intent = ReferralIntent.OnShareClick)
			} }
		)
	}
}

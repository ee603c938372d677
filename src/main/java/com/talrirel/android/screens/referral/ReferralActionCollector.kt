/*
 * Carries out the one-off referral actions it collects: copying text to the clipboard, sharing the
 * code, or showing a toast.
 */
package com.talrirel.android.screens.referral

import android.content.Context
import com.talrirel.android.R
import com.talrirel.android.utils.copyToClipboard
import com.talrirel.android.utils.shareText
import com.talrirel.android.worker.AnalyticsReporterWorker
import com.talrirel.v2ray.extension.toast
import kotlinx.coroutines.flow.FlowCollector

internal class ReferralActionCollector(private val context: Context) : FlowCollector<ReferralAction> {
	override suspend fun emit(value: ReferralAction) {
		when (value) {
			is ReferralAction.Copy -> {
				val label = context.getString(R.string.referralCodeCopiedLabel)
				copyToClipboard(context = context, value = value.message, label = label)
				// The toast reuses the clipboard label as its confirmation text.
				context.toast(label)
			}

			is ReferralAction.ShareCode -> {
				// The share press is reported to analytics before the code text is shared.
				AnalyticsReporterWorker.reportShareCodePressed()
				shareText(context, value.code)
			}

			is ReferralAction.ShowToast -> {
				// A non-null message wins, and the string resource is read only when message is
				// null.
				val message = value.message ?: context.getString(value.messageRes)
				context.toast(message)
			}
		}
	}
}

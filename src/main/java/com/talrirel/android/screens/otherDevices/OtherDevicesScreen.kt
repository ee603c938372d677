/*
 * Shows a scrollable list of other devices under a back-button header and turns each item's clicks
 * into intents sent to OtherDevicesViewModel. A one-time effect reports the page visit, then
 * collects the model's actions for as long as the screen stays composed. A copy action puts its
 * text on the clipboard under the login-code label and shows that label as a toast.
 */
package com.talrirel.android.screens.otherDevices

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.talrirel.android.R
import com.talrirel.android.screens.otherDevices.composable.OtherDeviceItem
import com.talrirel.android.ui.composables.HeaderWithBackButton
import com.talrirel.android.ui.theme.TalriRelTheme
import com.talrirel.android.utils.copyToClipboard
import com.talrirel.android.viewModel.viewModelByFactory
import com.talrirel.android.worker.AnalyticsReporterWorker
import com.talrirel.v2ray.extension.toast

@Composable
fun OtherDevicesScreen(modifier: Modifier = Modifier, model: OtherDevicesViewModel = viewModelByFactory { OtherDevicesViewModel() }) {
    val context = LocalContext.current

    // Keyed on Unit, so the report and the collector start once each time the screen enters
    // composition, not on every recomposition.
    LaunchedEffect(Unit) {
        AnalyticsReporterWorker.reportOtherDevicesPageVisited()
        model.actions.collect { action ->
            when (action) {
                is OtherDevicesAction.CopyAction -> {
                    val label = context.getString(R.string.loginCodeLabel)
                    copyToClipboard(context, action.text, label)
                    toast(context, label)
                }
            }
        }
    }
    LazyColumn(modifier) {
        item {
            // Back is passed to the model as an intent rather than handled here.
            HeaderWithBackButton { model.sendIntent(OtherDevicesIntent.OnBackClick) }
            Spacer(Modifier.height(32.dp))
        }
        items(model.viewState.value.items) {
            OtherDeviceItem(
                it,
                { model.sendIntent(OtherDevicesIntent.OnLearnMoreClick(it)) },
                { model.sendIntent(OtherDevicesIntent.OnCopyClick(it)) },
            )
        }
    }
}

@Preview
@Composable
private fun OtherDevicesScreenPreview() {
    TalriRelTheme {
        // Uses the default factory argument, so the preview builds a real OtherDevicesViewModel.
        OtherDevicesScreen()
    }
}

/*
 * Lays out the partner screen as a back header, empty space and a full-width green button at the
 * bottom. Clicks go to ResellerViewModel as intents, and its one-off actions come back on
 * model.actions, which this screen turns into opening WhatsApp with the given phone.
 */
package com.talrirel.android.screens.reseller

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.talrirel.android.ui.composables.HeaderWithBackButton
import com.talrirel.android.ui.theme.supportGreen
import com.talrirel.android.utils.openWhatsApp
import com.talrirel.android.viewModel.viewModelByFactory

/**
 * Become-a-partner screen: back, and a button that opens a WhatsApp chat with the number the
 * splash gives (ResellerViewModel keeps it).
 */
@Composable
fun ResellerScreen(model: ResellerViewModel = viewModelByFactory { ResellerViewModel() }) {
    // Read during composition, where LocalContext is available, and captured by the effect below.
    val context = LocalContext.current

    // Collects for as long as the screen is composed; opening WhatsApp needs the context.
    LaunchedEffect(Unit) {
        // Keyed on Unit, this collection starts once and stops when the screen leaves composition;
        // passing a different model later would not restart it.
        model.actions.collect { action ->
            when (action) {
                is ResellerAction.OpenWhatsApp -> openWhatsApp(context, action.phone, "")
            }
        }
    }

    Column(modifier = Modifier.fillMaxSize()) {
        HeaderWithBackButton(onBackClick = { model.sendIntent(ResellerIntent.OnBackClick) })
        // weight(1f) takes all spare height in the Column, pushing the button to the bottom.
        Spacer(modifier = Modifier.weight(1f))
        Button(
            onClick = { model.sendIntent(ResellerIntent.OnWhatsappClick) },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 24.dp),
            colors = ButtonDefaults.buttonColors(containerColor = supportGreen),
            content = ComposableSingletonsResellerScreen.whatsappButtonLabel
        )
    }
}

/*
 * Shows the protocol list held in the view model's state as tappable cards, each with a title and
 * a radio button. Every tap, and the header's back action, goes to the model as an intent rather
 * than changing state here; the screen only redraws from `viewState`. An analytics report is sent
 * when the screen first enters composition.
 */
package com.talrirel.android.screens.protocol

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.talrirel.android.R
import com.talrirel.android.screens.protocol.viewmodel.ProtocolIntent
import com.talrirel.android.ui.composables.HeaderText
import com.talrirel.android.viewModel.viewModelByFactory
import com.talrirel.android.worker.AnalyticsReporterWorker

@Composable
fun ProtocolScreen(modifier: Modifier = Modifier, model: ProtocolsViewModel = viewModelByFactory { ProtocolsViewModel() }) {
    // Keyed on `Unit`, so the report runs once per entry into composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        AnalyticsReporterWorker.reportProtocolPageVisited()
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Back handling is left to the model through `OnBackClick`.
        HeaderText(text = R.string.protocols) { model.sendIntent(ProtocolIntent.OnBackClick) }
        Spacer(modifier = Modifier.height(32.dp))
        // The list position is the only identifier passed in `OnProtocolClick` and compared with
        // `selectedIndex`, so the protocol order must stay the same between state updates.
        model.viewState.value.protocols.forEachIndexed { index, protocolType ->
            Card(onClick = {
                model.sendIntent(ProtocolIntent.OnProtocolClick(index))
            }, modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 6.dp)) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // `weight(1f)` gives the title all leftover width, which pushes the radio
                    // button to the row's end.
                    Text(
                        text = stringResource(protocolType.title),
                        modifier = Modifier
                            .weight(1f)
                            .padding(start = 16.dp)
                    )
                    // The button sends the same intent as the card, so tapping either one selects
                    // the row. A `selectedIndex` outside the list leaves every button unselected.
                    // Both colours are the same, so only the fill of the dot marks the choice.
                    RadioButton(
                        selected = index == model.viewState.value.selectedIndex,
                        onClick = {
                            model.sendIntent(ProtocolIntent.OnProtocolClick(index))
                        },
                        colors = RadioButtonDefaults.colors(
                            selectedColor = MaterialTheme.colorScheme.secondary,
                            unselectedColor = MaterialTheme.colorScheme.secondary
                        ),
                    )
                }
            }
        }
    }
}

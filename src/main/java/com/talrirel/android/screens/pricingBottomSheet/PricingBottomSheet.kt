/*
 * Shows a modal bottom sheet where the user picks one plan from a list supplied by
 * PricingViewModel and pays for it. The sheet reads its data from the model's viewState, turns
 * taps into PricingIntent values sent through sendIntent, and listens to the model's actions flow.
 * Closing the sheet does not call onDismiss directly; it sends OnDismiss, and onDismiss runs only
 * when the model emits DismissBottomSheet. DoPurchase is received but ignored here.
 */
package com.talrirel.android.screens.pricingBottomSheet

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talrirel.android.R
import com.talrirel.android.ui.composables.MenaButtonPrimaryBorderMaxWidth
import com.talrirel.android.ui.theme.LocalMenaDarkTheme
import com.talrirel.android.ui.theme.pricingBottomSheetBorderDark
import com.talrirel.android.ui.theme.pricingBottomSheetBorderLight
import com.talrirel.android.viewModel.viewModelByFactory

@Orientations
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PricingBottomSheet(
    modifier: Modifier = Modifier,
    model: PricingViewModel = viewModelByFactory { PricingViewModel() },
    onDismiss: () -> Unit
) {
    // Keyed on Unit, the collector starts once when the sheet enters composition and is cancelled
    // when it leaves, so recompositions do not restart it.
    LaunchedEffect(Unit) {
        model.actions.collect { action ->
            when(action) {
                is PricingAction.DoPurchase -> Unit
                PricingAction.DismissBottomSheet -> onDismiss()
            }
        }
    }

    // The sheet data is taken once per composition and shared by the list, the selection check and
    // the pay button below.
    val bottomSheetData = model.viewState.value.bottomSheetData
    // Skipping the partially expanded state makes the sheet open straight to full height, with no
    // half-open stop.
    val state = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Keyed on model, the same dismiss lambda is reused across recompositions and is rebuilt only
    // if a different model is passed.
    val onDismissRequest = remember(model) {{ model.sendIntent(PricingIntent.OnDismiss) }}
    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        sheetState = state
    ) {
        Column(
            modifier = modifier,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(stringResource(R.string.pickYourPlan), fontSize = 24.sp, fontWeight = FontWeight.Bold)
            Spacer(modifier = Modifier.padding(top = 16.dp))
            // Everything below the title appears only when there are items, which also keeps the
            // items[selectedIndex] lookup below from running on an empty list.
            if (model.viewState.value.bottomSheetData.items.isNotEmpty()) {
                bottomSheetData.reasonsToBuy.forEach {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        Icon(painterResource(R.drawable.ic_tick),"", modifier = Modifier
                            .padding(end = 8.dp)
                            .size(24.dp))
                        Text(it)
                    }
                }
                Spacer(modifier = Modifier.padding(top = 16.dp))

                // Each card sends its own position in items on tap, so the model's selectedIndex
                // and this index refer to the same list.
                bottomSheetData.items.forEachIndexed { index, it ->
                    val itemModifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 8.dp)
                        .clip(RoundedCornerShape(16.dp))
                        .clickable { model.sendIntent(PricingIntent.OnItemClick(index)) }
                    // With selectedIndex 1, the second card gets the secondary color border and
                    // every other card gets the dark or light border chosen by LocalMenaDarkTheme.
                    val borderColor = if (index == bottomSheetData.selectedIndex)
                        MaterialTheme.colorScheme.secondary
                    else
                        if (LocalMenaDarkTheme.current) pricingBottomSheetBorderDark else pricingBottomSheetBorderLight
                    // The card is clipped before clickable so the ripple follows the rounded
                    // corners, and the border comes before padding(12.dp) so the padding sits
                    // inside the border.
                    PricingBottomSheetItem(
                        modifier = itemModifier
                            .border(1.dp, borderColor, RoundedCornerShape(16.dp))
                            .padding(12.dp),
                        itemData = it
                    )
                }

                // selectedIndex must lie within items; an index outside it throws
                // IndexOutOfBoundsException even when items is non-empty.
                val payButtonText = bottomSheetData.items[bottomSheetData.selectedIndex].payButtonText
                // The label follows the selected plan, but OnPayClick carries no index, so the
                // model pays for whatever it holds as selected.
                MenaButtonPrimaryBorderMaxWidth(
                    Modifier.fillMaxWidth().padding(top = 8.dp),
                    null,
                    payButtonText,
                    onClick = { model.sendIntent(PricingIntent.OnPayClick) }
                )

                Spacer(Modifier.height(32.dp))
            }
        }
    }
}

@Portraits
@Composable
private fun PricingBottomSheetPre() {
    // The preview fills the screen with horizontal padding, ignores dismissal and builds its model
    // through the default viewModelByFactory.
    PricingBottomSheet(Modifier.fillMaxSize().padding(horizontal = 16.dp), onDismiss = {})
}

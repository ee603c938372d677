/*
 * Builds the referral redeem screen in Compose: a rounded header with a back button, image, title
 * and message, then tab buttons over a tab body, and an action button pinned to the bottom. All
 * text and the selected tab are read from ReferralViewModel's viewState during composition. User
 * input reaches the model through BackClickAction and TabSelectAction, while one-off actions the
 * model emits are collected into ReferralActionCollector for as long as the screen stays composed.
 * A single selected-tab index drives both animated switchers, so the tab body and bottom button
 * change together.
 */
package com.talrirel.android.screens.referral

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import com.talrirel.android.R
import com.talrirel.android.screens.referral.composable.ReferralAnimatedContent
import com.talrirel.android.ui.composables.HeaderWithBackButton
import com.talrirel.android.ui.composables.TabButtons
import com.talrirel.android.ui.theme.LocalMenaDarkTheme
import com.talrirel.android.ui.theme.TalriRelTheme
import com.talrirel.android.viewModel.viewModelByFactory
import com.talrirel.android.worker.AnalyticsReporterWorker

/**
 * The model defaults to one obtained through viewModelByFactory, which lets callers such as the
 * preview pass nothing but a modifier.
 */
@Composable
fun ReferralScreen(
    modifier: Modifier = Modifier,
    model: ReferralViewModel =
        viewModelByFactory { ReferralViewModel() },
) {
    val context = LocalContext.current
    // Keyed on Unit, this effect starts once when the screen enters composition and is cancelled
    // when it leaves. The visit is therefore reported once per entry rather than on every
    // recomposition, and the suspending collect keeps handling model actions only while the screen
    // is shown.
    LaunchedEffect(Unit) {
        AnalyticsReporterWorker.reportRedeemPageVisited()
        model.actions.collect(ReferralActionCollector(context))
    }
    ConstraintLayout(
        modifier = modifier
            .background(MaterialTheme.colorScheme.background),
    ) {
        // The header is linked to the parent's top and the tabs to the header's bottom. The bottom
        // buttons are linked only to the parent's bottom.
        val (header, tabs, content) = createRefs()
        val isDark = LocalMenaDarkTheme.current

        // The header uses the surface color in the dark theme and primary otherwise. The 64dp
        // bottom padding leaves room under the rounded bottom-start corner.
        Column(
            modifier = Modifier
                .constrainAs(header) {
                    top.linkTo(parent.top)
                }
                .fillMaxWidth()
                .clip(RoundedCornerShape(bottomStart = 64.dp))
                .background(
                    if (isDark) {
                        MaterialTheme.colorScheme.surface
                    } else {
                        MaterialTheme.colorScheme.primary
                    }
                )
                .padding(bottom = 64.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            HeaderWithBackButton(
                tint = Color.White,
                onBackClick = BackClickAction(model),
            )
            Image(
                painter = painterResource(id = R.drawable.im_redeem_code),
                contentDescription = null,
                modifier = Modifier
                    .padding(top = 16.dp)
                    .fillMaxWidth()
                    .size(150.dp),
            )
            Text(
                text = model.viewState.value.title1,
                modifier = Modifier.padding(top = 16.dp),
                color = MaterialTheme.colorScheme.onPrimary,
                fontSize = 24.sp,
            )
            Text(
                text = model.viewState.value.message,
                modifier = Modifier
                    .padding(top = 16.dp)
                    .padding(horizontal = 16.dp),
                color = MaterialTheme.colorScheme.onPrimary,
                textAlign = TextAlign.Center,
            )
        }
        // This Box is painted with the same theme-dependent color as the header. The inner
        // column's rounded top-end corner then shows that color behind it, so the header curve
        // appears to flow into the tab panel.
        Box(
            modifier = Modifier
                .constrainAs(tabs) {
                    top.linkTo(header.bottom)
                }
                .fillMaxWidth()
                .background(
                    if (isDark) {
                        MaterialTheme.colorScheme.surface
                    } else {
                        MaterialTheme.colorScheme.primary
                    }
                ),
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(topEnd = 64.dp))
                    .background(MaterialTheme.colorScheme.background)
                    .padding(top = 24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                TabButtons(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    data = model.viewState.value.tab,
                    onTabClick = TabSelectAction(model),
                )
                // The selected tab index chooses between the share-code slot (first lambda) and
                // the enter-code slot (second lambda).
                ReferralAnimatedContent(
                    Modifier
                        .padding(horizontal = 16.dp, vertical = 24.dp),
                    model.viewState.value.tab.selectedItemIndex, {
                        ShareCodeTabContent(model).Content()
                    }, {
                        EnterCodeTabContent(model).Content()
                    },
                )
            }
        }
        // It reuses the same index as the tab body above, so the share button shows with
        // share-code content and the validate button with enter-code content.
        ReferralAnimatedContent(
            modifier = Modifier.constrainAs(content) {
                bottom.linkTo(parent.bottom)
            },
            model.viewState.value.tab.selectedItemIndex, {
                ShareButtonContent(model).Content()
            }, {
                ValidateButtonContent(model).Content()
            },
        )
    }
}

@Preview
@Composable
private fun ReferralScreenPrev() {
    // The preview wraps the screen in the app theme and relies on the default factory-built model.
    TalriRelTheme {
        ReferralScreen()
    }
}

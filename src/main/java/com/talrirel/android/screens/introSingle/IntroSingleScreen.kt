/*
 * Builds a one-page intro screen: a centred logo, two headings, a scrolling list of message cards
 * and a continue button. They are stacked with ConstraintLayout. The view model is built from
 * boxesJson and exposes the boxes as a StateFlow. The screen collects that flow and draws each box
 * with BoxItemCard, and the button hands control back to the view model through gotoApp. An
 * analytics report is sent once when the screen first enters composition.
 */
package com.talrirel.android.screens.introSingle

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import coil3.compose.rememberAsyncImagePainter
import coil3.request.ImageRequest
import coil3.request.crossfade
import com.talrirel.android.R
import com.talrirel.android.domain.IntroMessageBoxModel
import com.talrirel.android.ui.theme.LocalMenaDarkTheme
import com.talrirel.android.viewModel.viewModelByFactory
import com.talrirel.android.worker.AnalyticsReporterWorker

/**
 * boxesJson is read only by the default vm lambda, so a caller that passes its own vm gets no
 * effect from boxesJson.
 */
@Composable
fun IntroSingleScreen(
    modifier: Modifier = Modifier
        .fillMaxSize(),
    boxesJson: String = "",
    vm: IntroSingleViewModel = viewModelByFactory { IntroSingleViewModel(boxesJson) },
) {
    // collectAsState without an initial value reads the StateFlow's current value, and each new
    // emission recomposes the screen with the new list.
    val boxes by vm.boxes.collectAsState()
    // The context is read once here and passed down so each card can build its Coil image request
    // with it.
    val context = LocalContext.current

    // Keying on Unit runs the report once per entry into composition, not on every recomposition;
    // it runs again only if the screen leaves composition and returns.
    LaunchedEffect(Unit) {
        AnalyticsReporterWorker.reportSingleIntroVisited()
    }

    ConstraintLayout(modifier) {
        // Exactly five references are destructured, and each one is used by a single constrainAs
        // block below.
        val (logo, title, usages, list, continueButton) = createRefs()

        // App Logo
        Image(
            painter = painterResource(id = R.drawable.app_logo_name),
            contentDescription = "Mena VPN Logo",
            modifier = Modifier
                .constrainAs(logo) {
                    // Linking both start and end to the parent centres the half-width logo
                    // horizontally.
                    top.linkTo(parent.top, 24.dp)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
                .fillMaxWidth(0.5f)
                .padding(vertical = 16.dp),
            contentScale = ContentScale.FillWidth
        )

        // Title
        Text(
            text = "Why you should use Talrirel",
            modifier = Modifier
                .constrainAs(title) {
                    // Only start is linked, so the title stays left-aligned, and its 24dp
                    // horizontal padding insets the text from that edge.
                    top.linkTo(logo.bottom, 16.dp)
                    start.linkTo(parent.start)
                }
                .padding(horizontal = 24.dp),
            style = MaterialTheme.typography.titleLarge,
            textAlign = TextAlign.Start
        )

        // Usages Header
        Text(
            text = "TalriRel Usages",
            modifier = Modifier
                .constrainAs(usages) {
                    top.linkTo(title.bottom, 8.dp)
                    start.linkTo(parent.start)
                }
                .padding(horizontal = 24.dp),
            style = MaterialTheme.typography.titleMedium,
            textAlign = TextAlign.Start
        )

        // Boxes List
        LazyColumn(
            modifier = Modifier
                .constrainAs(list) {
                    // The list is pinned between the usages header and the button, so with
                    // fillToConstraints its height is whatever space is left and its content
                    // scrolls inside that gap.
                    top.linkTo(usages.bottom, 16.dp)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    // Linking to continueButton's top works even though the button is declared
                    // later, because all references come from createRefs up front.
                    bottom.linkTo(continueButton.top)
                    height = Dimension.fillToConstraints
                }
                .padding(horizontal = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // No key is given, so cards are matched to boxes by position when the list changes.
            items(boxes) { box ->
                BoxItemCard(boxModel = box, context)
            }
        }

        // Continue Button
        Button(
            onClick = { vm.gotoApp() },
            modifier = Modifier
                .constrainAs(continueButton) {
                    // The button is anchored 24dp above the bottom, and fillToConstraints
                    // stretches it between the parent edges before the 24dp padding insets it.
                    bottom.linkTo(parent.bottom, 24.dp)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    width = Dimension.fillToConstraints
                }
                .padding(horizontal = 24.dp),
            shape = RoundedCornerShape(16.dp),
            colors = ButtonDefaults.buttonColors().copy(
                containerColor = introContinueColor()
            )
        ) {
            Text(text = stringResource(R.string.next))
        }
    }
}

/**
 * The continue button's container colour is the theme's primary colour.
 */
@Composable
internal fun introContinueColor() = MaterialTheme.colorScheme.primary

@Composable
private fun getCardBackgroundColor(): Color {
    // Dark mode comes from the app's own composition local, not from the system setting. The card
    // surface is drawn at 0.2 alpha in dark mode and 0.7 in light mode.
    val isDarkTheme = LocalMenaDarkTheme.current
    return if (isDarkTheme) {
        MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.2f)
    } else {
        MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.7f)
    }
}

@Composable
internal fun BoxItemCard(boxModel: IntroMessageBoxModel, context: Context) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp),
        colors = CardDefaults.cardColors(containerColor = getCardBackgroundColor())
    ) {
        Row(
            modifier = Modifier
                .padding(16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // When the icon is empty, no image slot is laid out, and the text starts right after
            // the card's 16dp padding plus its own 16dp start padding.
            if (boxModel.icon.isNotEmpty()) {
                // The painter loads whatever boxModel.icon holds with a crossfade, then crops it
                // into an 80dp square with rounded corners.
                Image(
                    painter = rememberAsyncImagePainter(ImageRequest.Builder(context)
                        .data(boxModel.icon)
                        .crossfade(true)
                        .build()),
                    contentDescription = null,
                    modifier = Modifier
                        .size(80.dp)
                        .clip(RoundedCornerShape(16.dp)),
                    contentScale = ContentScale.Crop
                )
            }
            Text(
                text = boxModel.message,
                modifier = Modifier.padding(start = 16.dp),
                style = MaterialTheme.typography.bodyLarge,
                textAlign = TextAlign.Start
            )
        }
    }
}

@Composable
fun IntroSingleScreenPreview() {
    // This uses every default, so the view model is built with empty boxesJson.
    IntroSingleScreen()
}

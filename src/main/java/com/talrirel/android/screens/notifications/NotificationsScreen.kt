/*
 * Renders the notifications screen: a logo pinned to the top and, under it, either an empty-state
 * message or a lazily built list of notification cards taken from the view model's state. When the
 * screen enters composition, one effect reports the page visit and then collects the view model's
 * action stream with a collector built from the current context. That collection runs for as long
 * as the screen stays in composition. NotificationItem wraps one activity model in a bordered card
 * and hands the button callback to the shared item content. The previews compose an item whose
 * fields are all empty strings.
 */
package com.talrirel.android.screens.notifications

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.talrirel.android.R
import com.talrirel.android.domain.ActivitiesModel
import com.talrirel.android.domain.TextColorModel
import com.talrirel.android.domain.TextLinkModel
import com.talrirel.android.ui.theme.getBgColor
import com.talrirel.android.worker.AnalyticsReporterWorker

@Composable
fun NotificationsScreen(vm: NotificationsViewModel) {
    val context = LocalContext.current

    // Keyed on Unit, so it starts once each time the screen enters composition. collect suspends
    // this coroutine, which is why the analytics report is placed before it.
    LaunchedEffect(Unit) {
        AnalyticsReporterWorker.reportActivityPageVisited()

        vm.actions.collect(NotificationsScreenOpenWebCollector(context))
    }

    ConstraintLayout(modifier = Modifier.fillMaxSize()) {
        val (logo, list) = createRefs()

        // The logo is centred at the top.
        Image(
            painter = painterResource(R.drawable.app_logo_name),
            contentDescription = null,
            modifier = Modifier
                .constrainAs(logo) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
                .fillMaxWidth(.4f)
                .padding(top = 32.dp),
            contentScale = ContentScale.FillWidth
        )

        // With no notifications, a full-size centred box shows the empty message in place of the
        // list. It has no constraints, so it centres over the whole layout, logo included.
        if (vm.viewState.value.notifications.isEmpty())
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(text = stringResource(R.string.thereIsNoAnyResult))
            }
        else LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .fillMaxWidth()
                .constrainAs(list) {
                    // The list starts directly under the logo and ends at the bottom, so its
                    // last button can be scrolled clear of the bottom bar.
                    top.linkTo(logo.bottom)
                    // fillToConstraints sizes the list to the gap between the logo's bottom and
                    // the parent's bottom, taking precedence over fillMaxSize.
                    bottom.linkTo(parent.bottom); height = Dimension.fillToConstraints
                },
            contentPadding = PaddingValues(bottom = 80.dp),
            content = NotificationsScreenLazyColumnContent(vm)
        )
    }
}

@Composable
fun NotificationItem(data: ActivitiesModel, onButtonClick: (String) -> Unit) {
    // The card uses the background from getBgColor, a 1 dp border in the theme's surface colour
    // and 16 dp of outer padding on every side.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        colors = CardDefaults.cardColors().copy(
            containerColor = getBgColor(),
        ), border = BorderStroke(1.dp, MaterialTheme.colorScheme.surface)
    ) {
        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
        ) { notificationItemContent(data, onButtonClick) }
    }
}


@Composable
@Preview(device = "spec:orientation=landscape,shape=Normal,width=720,height=360,unit=dp,dpi=480")
fun NotificationItemPrev() {
    // The seven positional arguments are empty strings or empty text models, which is enough to
    // lay out the card in the preview.
    val model = ActivitiesModel(
        TextColorModel("", ""),
        TextColorModel("", ""),
        "",
        "",
        "",
        "",
        TextLinkModel("", "")
    )
    // The empty lambda means button clicks do nothing in the preview.
    NotificationItem(model) {}
}


@Composable
@Preview(device = "spec:orientation=landscape,shape=Normal,width=720,height=360,unit=dp,dpi=480")
fun NotificationsScreenPrev() {

}

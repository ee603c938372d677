/*
 * Draws the expired-account message as one column, centred both ways with 16dp side padding: the
 * logo, a gold crown, a bold heading, a gray plan prompt and the subscribe button. The logo and
 * button match those in NotActiveScreen, so both no-subscription states look alike at top and
 * bottom.
 */
package com.talrirel.android.screens.home.composable.states.expired

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.talrirel.android.R
import com.talrirel.android.ui.composables.MenaPrimaryButtonMaxWidth
import com.talrirel.android.ui.theme.gold

/**
 * Home content for a user whose subscription has run out: it asks to pick a plan again, and the
 * button opens the paywall through [onClick].
 */
@Composable
fun ExpiredAccountView(onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The logo takes 40% of the column's width, and its height follows from its own
        // proportions; a 360dp wide column gives a 144dp wide logo.
        Image(
            painter = painterResource(id = R.drawable.app_logo_name),
            contentDescription = "",
            modifier = Modifier.fillMaxWidth(.4f),
            contentScale = ContentScale.FillWidth,
        )
        // Gaps of 32, 16, 8 and 32dp keep the crown and the two texts together as one group, set
        // apart from the logo above and the button below.
        Spacer(modifier = Modifier.height(32.dp))
        Icon(
            painter = painterResource(id = R.drawable.ic_crown),
            contentDescription = "",
            tint = gold,
            modifier = Modifier.size(48.dp)
        )
        Spacer(modifier = Modifier.height(16.dp))
        // Centre alignment matters only once a line wraps, because the column already centres a
        // single short line.
        Text(
            text = "Your subscription has expired",
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = stringResource(R.string.pickYourPlan),
            color = Color.Gray,
            textAlign = TextAlign.Center
        )
        Spacer(modifier = Modifier.height(32.dp))
        // A tap goes straight to onClick; this view keeps no state of its own.
        MenaPrimaryButtonMaxWidth(
            iconRes = R.drawable.ic_crown,
            textRes = R.string.subscribeToday,
            onClick = onClick
        )
    }
}

/*
 * Renders the About screen's information card as a set of bordered rows followed by a closing
 * description text. AboutContent emits its rows straight into the caller's layout, so their
 * stacking comes from that parent. The corner shapes split the work: the first row rounds only its
 * top corners, the middle rows are square, and the description text rounds only the bottom
 * corners, so together they read as one card. Each row is a private AboutItem that lays out an
 * icon beside a title and a value.
 */
package com.talrirel.android.screens.about.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.talrirel.android.R
import com.talrirel.android.ui.theme.TalriRelTheme

@Composable
fun AboutContent(email: String, username: String, appVersion: String, remainedDays: String?) {
    // Only the email row gets rounded top corners, so putting a row above it means moving this
    // shape to the new first row.
    val shape8 = RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp)
    AboutItem(
        shape = shape8,
        icon = R.drawable.ic_email,
        title = R.string.yourEmail,
        content = email
    )
    AboutItem(
        shape = RoundedCornerShape(0.dp),
        icon = R.drawable.ic_user,
        title = R.string.username,
        content = username
    )
    AboutItem(
        shape = RoundedCornerShape(0.dp),
        icon = R.drawable.ic_diamond,
        title = R.string.appVersion,
        content = appVersion
    )
    // Display remained days only if it exists
    remainedDays?.let {
        AboutItem(
            shape = RoundedCornerShape(0.dp),
            icon = R.drawable.ic_about,
            title = R.string.remainedDays,
            content = remainedDays
        )
    }
    // Closes the card whatever rows came before, including when the remaining-days row is skipped.
    // Its clip and border use the same bottom-only shape so the corners match, and its 16dp
    // horizontal padding lines it up with the rows.
    Text(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .clip(RoundedCornerShape(bottomEnd = 8.dp, bottomStart = 8.dp))
            .background(color = MaterialTheme.colorScheme.surface)
            .border(
                width = 1.dp,
                color = MaterialTheme.colorScheme.outlineVariant,
                shape = RoundedCornerShape(bottomEnd = 8.dp, bottomStart = 8.dp),
            )
            .padding(16.dp),
        text = stringResource(id = R.string.aboutDescription),
        color = MaterialTheme.colorScheme.onSurface,
    )
}

@Composable
private fun AboutItem(shape: Shape, icon: Int, title: Int, content: String) {
    // Modifier order matters: the first padding is an outer margin, then clip, background and
    // border are drawn within the shape, and the last 12dp padding is inner spacing.
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .clip(shape)
            .background(color = MaterialTheme.colorScheme.surface)
            .border(
                width = 1.dp,
                color = MaterialTheme.colorScheme.outlineVariant,
                shape = shape,
            )
            .padding(12.dp)
    ) {
        val (iconRef, titleRef, contentRef) = createRefs()
        // Groups title and content as a vertical chain to the right of the icon.
        createVerticalChain(titleRef, contentRef)
        Icon(
            modifier = Modifier.constrainAs(iconRef) {
                // Linking both top and bottom to the parent centres the icon vertically in the
                // row.
                top.linkTo(parent.top)
                start.linkTo(parent.start)
                bottom.linkTo(parent.bottom)
            },
            painter = painterResource(id = icon),
            contentDescription = "",
            tint = MaterialTheme.colorScheme.onSurface,
        )
        Text(
            modifier = Modifier.constrainAs(titleRef) {
                top.linkTo(parent.top)
                start.linkTo(iconRef.end, 8.dp)
            },
            text = stringResource(id = title),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Text(
            modifier = Modifier.constrainAs(contentRef) {
                bottom.linkTo(parent.bottom)
                // Content starts 12dp after the icon while the title starts 8dp after it, so the
                // two texts do not share a left edge.
                start.linkTo(iconRef.end, 12.dp)
            },
            text = content,
            color = MaterialTheme.colorScheme.onSurface,
        )
    }
}

@Preview
@Composable
private fun AboutItemPreview() {
    TalriRelTheme {
    }
}

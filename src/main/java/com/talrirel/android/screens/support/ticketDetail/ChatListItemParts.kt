/*
 * Text pieces and a no-ripple click helper for chat bubbles. Each piece applies the caller's
 * modifier first and appends its own padding, so spacing inside a bubble is fixed here; subject,
 * body and sender share 16dp side padding and 8dp on top.
 */
package com.talrirel.android.screens.support.ticketDetail

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talrirel.android.utils.isWebUrl

/**
 * Makes the element clickable without the press ripple, like the ticket cards.
 */
fun Modifier.clickableNoRipple(onClick: () -> Unit): Modifier =
    clickable(interactionSource = null, indication = null, onClick = onClick)

/**
 * The bold heading at the top of a chat bubble.
 */
@Composable
fun ConstraintLayoutSubject(subjectStr: String, modifier: Modifier) {
    // Padding stacks: 16dp left and right, 8dp on top, nothing below.
    Text(
        text = subjectStr,
        modifier = modifier.padding(horizontal = 16.dp).padding(top = 8.dp),
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.titleSmall,
    )
}

/**
 * The message text of a chat bubble; a body that is a web address is underlined, as links are in
 * the chat list.
 */
@Composable
fun ConstraintLayoutBodyText(body: String, modifier: Modifier) {
    // The 32dp bottom padding leaves room under the message; a web-address body is only
    // underlined, not made clickable here.
    Text(
        text = body,
        modifier = modifier.padding(horizontal = 16.dp).padding(top = 8.dp, bottom = 32.dp),
        style = MaterialTheme.typography.bodyMedium.copy(
            textDecoration = if (body.isWebUrl) TextDecoration.Underline else null,
        ),
    )
}

/**
 * Names the side that wrote the message: "You" for the viewer, "Support" for the server.
 */
@Composable
fun ConstraintLayoutSenderLabelRaw(item: TicketDetailViewState.Item, modifier: Modifier) {
    // getContentColor takes the same isFromViewer flag, so label text and color always agree.
    Text(
        text = if (item.isFromViewer) "You" else "Support",
        modifier = modifier.padding(horizontal = 16.dp).padding(top = 8.dp),
        color = getContentColor(item.isFromViewer),
        fontSize = 12.sp,
        fontWeight = FontWeight.W500,
    )
}

/**
 * A small caption such as the message time.
 */
@Composable
fun ConstraintLayoutCaption(modifier: Modifier, value: String) {
    // Padding here is 8dp on all four sides, with no 16dp horizontal inset like the other pieces.
    Text(
        text = value,
        modifier = modifier.padding(8.dp),
        style = MaterialTheme.typography.bodySmall,
    )
}

/*
 * Renders each ticket in a lazy list as a tappable card. TicketListItemContent adds one list item
 * per ticket and gives TicketItem a remembered callback from TicketClickAction, so a tap sends
 * that ticket's subject and id to the view model. TicketItem reads the system dark-theme flag,
 * wraps the body in a rounded, padded Card and passes the flag down. TicketItemContent then uses
 * ConstraintLayout references to place the subject, the open date, the status and a "View ticket"
 * label.
 */
package com.talrirel.android.screens.support.ticketsList

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.talrirel.android.R
import com.talrirel.android.domain.TicketModel
import com.talrirel.android.utils.formatISOTimeToAmPmWithDate

fun LazyListScope.TicketListItemContent(
    viewModel: TicketsListViewModel,
    items: List<TicketModel>
) {
    // The click lambda is remembered per viewModel and ticket pair, so it is rebuilt only when one
    // of them changes, not on every recomposition.
    items(items = items) { ticket ->
        TicketItem(
            ticket = ticket,
            action = remember(viewModel, ticket) { TicketClickAction(viewModel, ticket) }
        )
    }
}

/**
 * The whole card is the click target through Card's onClick, and animateContentSize animates the
 * card when its content changes height.
 */
@Composable
private fun TicketItem(
    ticket: TicketModel,
    action: () -> Unit
) {
    // The flag is read in composable scope and passed to TicketItemContent as a plain Boolean.
    val isDark = isSystemInDarkTheme()
    Card(
        onClick = action,
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.inverseSurface),
        modifier = Modifier
            .fillMaxWidth()
            .animateContentSize(),
        content = {
            ConstraintLayout(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .padding(vertical = 20.dp)
            ) { TicketItemContent(ticket, isDark) }
        }
    )
}

/**
 * The body of a ticket card, laid out in the card's ConstraintLayout. isDark picks the "View
 * ticket" label's background.
 */
@Composable
fun ConstraintLayoutScope.TicketItemContent(ticket: TicketModel, isDark: Boolean) {
                // There is one reference per positioned child. The statusIcon reference is
                // attached to the status Text, not to an icon.
                val (subject, date, viewBtn, icon, statusIcon) = createRefs()
                Text(
                    ticket.subject,
                    modifier = Modifier.constrainAs(subject) {
                        // Subject and date both link to the parent's top, so they share the first
                        // row at opposite ends.
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                    },
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium
                )

                Text(
                    ticket.open_at.formatISOTimeToAmPmWithDate(),
                    modifier = Modifier.constrainAs(date) {
                        top.linkTo(parent.top)
                        end.linkTo(parent.end)
                    },
                    color = Color(0xAA889BB6),
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.bodySmall
                )

                // The padding comes before constrainAs, so it counts as part of the constrained
                // box. The visible icon therefore sits 16dp below the subject's bottom.
                Icon(
                    painter = painterResource(R.drawable.ic_info_circle),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(top = 16.dp)
                        .size(18.dp)
                        .constrainAs(icon) {
                            top.linkTo(subject.bottom)
                            start.linkTo(parent.start)
                        },
                    tint = Color(0xAA46648F)
                )

                Text(
                    ticket.status,
                    modifier = Modifier
                        .padding(start = 8.dp, top = 14.dp)
                        .constrainAs(statusIcon) {
                            // Both tops link to the edge of the padded box. The status text's 14dp
                            // padding against the icon's 16dp puts the text 2dp above the icon
                            // glyph, and it starts 8dp after the 18dp icon.
                            top.linkTo(icon.top)
                            start.linkTo(icon.end)
                        },
                    // Status color is chosen by the prefix of the lowercased status
                    color = when {
                        // The first matching branch wins. For example, "Waiting on reply"
                        // lowercases to "waiting on reply" and takes the second color. An empty or
                        // unmatched status such as "Pending" falls through to onBackground.
                        ticket.status.lowercase().startsWith("open") -> Color(0xFF619AEE)
                        ticket.status.lowercase().startsWith("wait") -> Color(0xFFE08E3B)
                        ticket.status.lowercase().startsWith("answer") -> Color(0xFF38AB23)
                        ticket.status.lowercase().startsWith("close") -> Color(0xFFEF1616)
                        else -> MaterialTheme.colorScheme.onBackground
                    },
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.bodyMedium
                )

                // The background is applied before the padding, so the colored pill covers the
                // 32dp horizontal and 4dp vertical padding around the text.
                Text(
                    text = "View ticket",
                    modifier = Modifier
                        .background(
                            color = Color(if (isDark) 0xFF4A4A4A else 0xFFB6CEF1),
                            shape = RoundedCornerShape(20.dp)
                        )
                        .padding(horizontal = 32.dp, vertical = 4.dp)
                        .constrainAs(viewBtn) {
                            // Only this label links to the parent's bottom, which pins it to the
                            // card's bottom-end corner.
                            bottom.linkTo(parent.bottom)
                            end.linkTo(parent.end)
                        },
                    style = MaterialTheme.typography.bodyMedium,
                )
}

/*
 * Builds one support-ticket row inside a ConstraintLayout: the subject, the formatted open time,
 * an info icon, a status label coloured by its prefix, and a View ticket pill. The suppression
 * lets the code use the constraint library's internal members. Each call writes contentTracker so
 * the measure policy sharing that state remeasures. It resets the scope before creating refs, and
 * after composition it reports a changed scope hash over the channel.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.talrirel.android.screens.support.ticketsList

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.Ref
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.talrirel.android.R
import com.talrirel.android.domain.TicketModel
import com.talrirel.android.utils.formatISOTimeToAmPmWithDate
import kotlinx.coroutines.channels.Channel

/**
 * Holds the states shared with the measure policy and the change channel; start keeps the last
 * reported scope hash and end the current one.
 */
internal class TicketItemConstraintLayoutContent(
    private val contentTracker: MutableState<Unit>,
    private val compositionSource: Ref<CompositionSource>,
    private val scope: ConstraintLayoutScope,
    private val channel: Channel<Int>,
    private val start: MutableState<Int>,
    private val end: MutableState<Int>,
    private val ticket: TicketModel,
    private val isDark: Boolean
) {
    @Composable
    operator fun invoke() {
        // Marks the content as recomposed so the measure policy re-reads it
        contentTracker.value = Unit

        // Only the first composition tags the source as Content; a value already set is left
        // alone.
        if (compositionSource.value == CompositionSource.Unknown) {
            compositionSource.value = CompositionSource.Content
        }
        // Clears refs and constraints from the previous pass so createRefs below starts fresh
        // instead of adding to them.
        scope.reset()

        with(scope) {
            val (topTitleRef, timeRef, viewButtonRef, infoIconRef, statusRef) = createRefs()
            Text(
                text = ticket.subject,
                modifier = Modifier.constrainAs(topTitleRef) {
                    // Linking both top and bottom to the parent centres the subject vertically.
                    linkTo(
                        parent.top,
                        parent.bottom
                    )
                },
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium
            )

            val timeString = formatISOTimeToAmPmWithDate(ticket.open_at)
            Text(
                text = timeString,

                modifier = Modifier.constrainAs(timeRef) {
                    linkTo(
                        parent.top,
                        parent.bottom
                    )
                },

                color = Color(0xAA889BB6),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.bodySmall
            )

            Icon(
                painter = painterResource(id = R.drawable.ic_info_circle),
                "",
                modifier = Modifier
                    .padding(top = 16.dp)
                    .size(18.dp)
                    .constrainAs(infoIconRef) {
                        // Sits below the subject at the left edge, and the 16dp top padding adds
                        // to that gap.
                        top.linkTo(topTitleRef.bottom)
                        start.linkTo(parent.start)
                    },
                tint = Color(0xAA46648F)
            )

            // Status colour is picked by the status text prefix
            val text = ticket.status.lowercase()
            // The first matching prefix wins, checked on lowercase text. Answered becomes answered
            // and takes the third colour, while a status such as Pending matches none and falls
            // back to the theme's onBackground.
            val color = when {
                text.startsWith("open") -> Color(0xFF619AEE)
                ticket.status.lowercase().startsWith("wait") -> Color(0xFFE08E3B)
                ticket.status.lowercase().startsWith("answer") -> Color(0xFF38AB23)
                ticket.status.lowercase().startsWith("close") -> Color(0xFFEF1616)
                else -> MaterialTheme.colorScheme.onBackground
            }

            Text(
                ticket.status,

                modifier = Modifier
                    .padding(start = 8.dp, top = 14.dp)
                    .constrainAs(statusRef) {
                        // Placed right of the icon with an 8dp gap from padding, and 6dp plus 14dp
                        // of padding below the parent top.
                        start.linkTo(infoIconRef.end)
                        top.linkTo(
                            parent.top,
                            6.dp
                        )
                    },

                color = color,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.bodyMedium
            )


            // Background comes before padding, so the rounded fill also covers the 32dp by 4dp
            // padding; the pill is pinned to the bottom-end corner.
            Text(
                text = "View ticket",
                modifier = Modifier
                    .background(
                        color = if (isDark) Color(0xFF4A4A4A) else Color(0xFFB6CEF1),
                        shape = RoundedCornerShape(20.dp)
                    )
                    .padding(horizontal = 32.dp, vertical = 4.dp)
                    .constrainAs(viewButtonRef) {
                        bottom.linkTo(parent.bottom)
                        end.linkTo(parent.end)
                    },
                style = MaterialTheme.typography.bodyMedium
            )
        }

        // The lambda is remembered per scope and channel and runs after each successful
        // composition. It sends the scope hash only when it differs from the last one sent, then
        // stores it in start so the same hash is not resent; trySend does not suspend.
        SideEffect(remember(scope, channel) {
            {
                end.value = scope.hashCode()
                if (start.value != end.value) {
                    channel.trySend(end.value)
                    start.value = end.value
                }
            }
        })
    }
}

/*
 * Renders the support tab in one of three modes: reseller contact details, an FAQ list, or the
 * user's support tickets with a button to start a new one. TicketsListScreen reads the view
 * model's viewState and picks the mode from its flags. Every user action goes back to the view
 * model as a TicketsListIntent through sendIntent; this screen changes no shared state itself.
 * FaqView owns the only local state, which is the index of the expanded question. It passes that
 * index down to each FaqItemRow, and each row animates its arrow and answer from a single Boolean.
 */
package com.talrirel.android.screens.support.ticketsList

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.talrirel.android.R
import com.talrirel.android.domain.FaqItemModel
import com.talrirel.android.domain.TicketModel
import com.talrirel.android.ui.theme.LocalMenaDarkTheme
import com.talrirel.android.utils.openWebUrl
import com.talrirel.android.viewModel.UiIntent

/**
 * Top-level screen for the tickets list. It loads tickets once, then draws whichever branch the
 * current view state selects: reseller panel, FAQ view, or ticket list.
 */
@Composable
fun TicketsListScreen(viewModel: TicketsListViewModel) {
    // Takes the current state value. Every branch below is chosen from its isEnabled, showFaqView,
    // isLoading, error and tickets fields.
    val state = viewModel.viewState.value
    val context = LocalContext.current

    // Keyed on Unit, so loadTickets runs when the screen enters composition and not on later
    // recompositions. It runs again only if the screen leaves composition and comes back.
    LaunchedEffect(Unit) {
        viewModel.loadTickets()
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(32.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // The checks are ordered. When isEnabled is false the reseller panel shows even if
        // showFaqView is true, and the ticket list shows only when both checks fail.
        if (!state.isEnabled) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .fillMaxSize()
                    .padding(bottom = 80.dp)
            ) {
                // The reseller message is laid out right-to-left regardless of the device locale.
                Text(
                    state.resellerMessage,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    fontSize = 16.sp,
                    style = TextStyle(textDirection = TextDirection.Rtl),
                )
                // Each price string becomes its own bold right-to-left line, in list order. An
                // empty list draws nothing between the message and the contact buttons.
                state.resellerPrices.forEach {
                    Text(
                        it,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp, vertical = 8.dp),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        style = TextStyle(textDirection = TextDirection.Rtl),
                    )
                }


                // The Telegram button exists only when resellerTelegram is non-null. Its label
                // shows the item's text, and a tap hands the item's link to openWebUrl on the
                // current context.
                state.resellerTelegram?.let {
                    Button(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp, vertical = 8.dp),
                        onClick = {
                            context.openWebUrl(it.link)
                        }
                    ) {
                        Text("Telegram : ${it.text}")
                    }
                }

                // Same pattern as the Telegram button. With both contacts null, the panel ends
                // after the prices.
                state.resellerWhatsapp?.let {
                    Button(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp, vertical = 8.dp),
                        onClick = {
                            context.openWebUrl(it.link)
                        }
                    ) {
                        Text("Whatsapp : ${it.text}")
                    }
                }


            }
        } else if (state.showFaqView) {
            // The FAQ view's contact-support callback sends ShowTicketsList. That is how a user
            // moves from the FAQ to their tickets and the new-ticket button.
            FaqView(state.faqItems) { viewModel.sendIntent(TicketsListIntent.ShowTicketsList) }
        } else {

            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier
                    .fillMaxSize()
            ) {
                Image(
                    painter = painterResource(id = R.drawable.app_logo_name),
                    contentDescription = "",
                    modifier = Modifier
                        .fillMaxWidth(.4f)
                        .align(Alignment.CenterHorizontally),
                    contentScale = ContentScale.FillWidth
                )
                Spacer(modifier = Modifier.height(50.dp))

                Text(
                    text = "For more accurate assistance, please create a new ticket.",
                    modifier = Modifier.padding(bottom = 16.dp),
                    style = MaterialTheme.typography.bodyLarge
                )

                // Only sends OnNewTicket. Any navigation or ticket creation that follows is left
                // to the view model.
                Button(
                    onClick = { viewModel.sendIntent(TicketsListIntent.OnNewTicket) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 16.dp)
                ) {
                    Text(stringResource(R.string.new_ticket))
                }

                // A 1dp-high Spacer with a 30% onBackground fill serves as a horizontal divider
                // under the new-ticket button.
                Spacer(
                    modifier = Modifier
                        .height(1.dp)
                        .fillMaxWidth()
                        .background(color = MaterialTheme.colorScheme.onBackground.copy(alpha = .3f))
                )

                // Checked in order: loading beats error, error beats tickets, and the empty
                // message shows only when not loading, error is null and the list is empty.
                if (state.isLoading) {
                    CircularProgressIndicator(modifier = Modifier.padding(16.dp))
                } else if (state.error != null) {
                    Text(
                        text = state.error,
                        modifier = Modifier.padding(16.dp),
                        color = MaterialTheme.colorScheme.error,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodyMedium
                    )
                } else if (state.tickets.isNotEmpty()) {
                    LazyColumn {
                        // Each row's click sends both the ticket's subject and id, so the receiver
                        // gets the title without another lookup.
                        items(state.tickets) { ticket ->
                            TicketItem(ticket = ticket, onClick = {
                                viewModel.sendIntent(TicketsListIntent.OnClickTicket(ticket.subject, ticket.id))
                            })
                        }

                        // A trailing 16dp item keeps the last card from sitting flush against the
                        // bottom edge.
                        item {
                            Spacer(modifier = Modifier.height(16.dp))
                        }
                    }
                } else {
                    Text(
                        text = "No tickets found",
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }

            }
        }
    }


}

/**
 * Card for one ticket. Passing null as the indication removes the ripple, so a tap gives no visual
 * feedback beyond what onClick triggers. The interaction source is remembered so it survives
 * recomposition.
 */
@Composable
private fun TicketItem(ticket: TicketModel, onClick: () -> Unit) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 16.dp)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClick
            ),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.background
        ),
        border = BorderStroke(width = 1.dp, color = MaterialTheme.colorScheme.onBackground.copy(.3f))
    ) {
        // Reads the app's dark-theme flag from the composition local and passes it into
        // TicketItemContent, which does the actual layout inside the ConstraintLayout.
        val darkTheme = LocalMenaDarkTheme.current

        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)
        ) {
            TicketItemContent(ticket, darkTheme)
        }
    }
}

/**
 * FAQ list with a logo and heading. At most one question is expanded at a time. The
 * contact-support button at the end of the list calls onContactSupport.
 */
@Composable
fun FaqView(items: List<FaqItemModel>, onContactSupport: () -> Unit) {
    // -1 means nothing is expanded. The index is re-initialised whenever a different items list is
    // passed in. For example, a fresh list of 3 starts with index 0 open; tapping row 2 sets it to
    // 2 and closes row 0. Tapping the open row sets the same index again, so rows do not toggle
    // closed.
    var expandedIndex by remember(items) { mutableStateOf(if (items.isNotEmpty()) 0 else -1) }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 4.dp),
    ) {
        Image(
            painter = painterResource(id = R.drawable.app_logo_name),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth(.5f)
                .align(Alignment.CenterHorizontally)
                .padding(top = 8.dp),
            contentScale = ContentScale.FillWidth
        )
        Spacer(modifier = Modifier.height(24.dp))

        Text(
            text = "Don't Leave Your Questions Unanswered",
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.titleMedium
        )

        Spacer(modifier = Modifier.height(6.dp))

        Text(
            text = "Easily Find Frequently Asked Questions From The List Below.",
            color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.8f),
            style = MaterialTheme.typography.bodyMedium
        )

        Spacer(modifier = Modifier.height(24.dp))

        // With no FAQ items, only the message is shown. The contact-support button lives inside
        // the list branch, so it does not appear in this case.
        if (items.isEmpty()) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(24.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "No FAQs available.",
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        } else {
            LazyColumn(modifier = Modifier.fillMaxSize().padding(bottom = 24.dp)) {
                // Iterating indices rather than the items lets each row compare its position with
                // expandedIndex and report that position back when tapped.
                val indexes = items.indices.toList()
                // The click lambda captures this row's index and writes it to expandedIndex. That
                // recomposes FaqView, so the old row collapses and the new one expands in the same
                // pass.
                items(indexes) { index ->
                    FaqItemRow(
                        items[index],
                        expandedIndex == index,
                    ) { expandedIndex = index }
                }

                // The contact-support button is a list item, so it scrolls with the questions and
                // sits after the last one.
                item {
                    Spacer(modifier = Modifier.height(8.dp))
                    Button(
                        onClick = onContactSupport,
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Text(text = stringResource(R.string.contact_support_button))
                    }
                }

                item {
                    Spacer(modifier = Modifier.height(16.dp))
                }
            }
        }
    }
}

/**
 * One collapsible FAQ card. It holds no expansion state of its own: isExpanded comes from the
 * parent, and a tap only calls onClick. The parent decides what changes.
 */
@Composable
internal fun FaqItemRow(
    item: FaqItemModel,
    isExpanded: Boolean,
    onClick: () -> Unit,
) {
    // The arrow turns from 0 to 90 degrees over 200ms linearly when the row opens, and back when
    // it closes. This matches the 200ms used for the size and answer animations.
    val arrowAngle by animateFloatAsState(
        targetValue = if (isExpanded) 90f else 0f,
        animationSpec = tween(200, easing = LinearEasing),
        label = "arrowRotation"
    )

    // The container colour switches at once, not through an animation. A closed row gets a 4%
    // onBackground tint, and an open row uses the plain background.
    val animatedBg = if (isExpanded) MaterialTheme.colorScheme.background else
        MaterialTheme.colorScheme.onBackground.copy(0.04f)



    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = { onClick() }
            ),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = animatedBg
        ),
        border = BorderStroke(
            width = 1.dp,
            color = MaterialTheme.colorScheme.onBackground.copy(.1f)
        ),
    ) {
        // animateContentSize smooths the card's height change as the answer appears or disappears,
        // using the same 200ms linear timing.
        Column(
            modifier = Modifier
                .padding(horizontal = 8.dp, vertical = 14.dp)
                .animateContentSize(animationSpec = tween(200, easing = LinearEasing)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // --- Row: icon + question ---
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ) {
                // The right-pointing drop-down icon is rotated by arrowAngle, so at 90 degrees it
                // points down while the answer is open.
                Icon(
                    painter = painterResource(id = R.drawable.ic_drop_down_right),
                    contentDescription = null,
                    modifier = Modifier
                        .size(24.dp)
                        .rotate(arrowAngle),
                    tint = MaterialTheme.colorScheme.onSurface
                )

                Spacer(modifier = Modifier.width(10.dp))

                Text(
                    text = item.question,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }

            // --- Animated answer & divider (only when expanded) ---
            AnimatedVisibility(
                visible = isExpanded,
                enter = expandVertically(animationSpec = tween(200, easing = LinearEasing), expandFrom = Alignment.Top) +
                        fadeIn(animationSpec = tween(200, easing = LinearEasing)),
                exit = shrinkVertically(animationSpec = tween(200, easing = LinearEasing)) +
                        fadeOut(animationSpec = tween(150, easing = LinearEasing))
            ) {
                // The revealed block is a 12dp gap, a 1dp divider at 12% onBackground, another
                // 12dp gap, then the answer text. All of it enters and leaves together.
                Column {
                    Spacer(Modifier.height(12.dp))
                    Spacer(
                        modifier = Modifier
                            .height(1.dp)
                            .fillMaxWidth()
                            .background(MaterialTheme.colorScheme.onBackground.copy(0.12f))
                    )
                    Spacer(Modifier.height(12.dp))

                    // The answer is drawn at 85% onBackground and 15sp, a step lighter and smaller
                    // than the 16sp semi-bold question. On collapse its 150ms fade ends 50ms
                    // before the 200ms shrink finishes.
                    Text(
                        text = item.answer,
                        color = MaterialTheme.colorScheme.onBackground.copy(0.85f),
                        fontSize = 15.sp
                    )
                }
            }
        }
    }
}

/*
 * Draws one notification card inside a ConstraintLayout scope. It is a composable lambda, so it
 * can be passed straight in as the layout's content. Each call writes the content tracker and
 * resets the scope, then creates six references and places the children with constraint helper
 * objects. Those children are a Coil-loaded image, a dark overlay over it, two stacked titles, and
 * an optional message and link button. After all children register their constraints, the scope's
 * helpers hash is compared with the value taken before the reset. If the two differ,
 * onHelpersChanged is scheduled to run after composition commits.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.talrirel.android.screens.notifications

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import coil3.compose.rememberAsyncImagePainter
import com.talrirel.android.domain.ActivitiesModel

/**
 * The caller that owns the ConstraintLayout supplies the tracker, the scope and the
 * helpers-changed callback; the model and onButtonClick only feed the card's content.
 */
class NotificationItemConstraintLayoutContent(
    private val contentTracker: MutableState<Unit>,
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val model: ActivitiesModel,
    private val onButtonClick: (String) -> Unit
) :
    @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Writing the tracker marks the layout content as changed so measurement runs again
        contentTracker.value = Unit
        // The hash is read before the reset so it can be compared at the end with the hash
        // produced by this pass's constraints.
        val helpersHashCode = scope.helpersHashCode
        // Clearing the scope first makes this pass rebuild the references and constraints from
        // scratch rather than adding to those of the previous composition.
        scope.reset()
        // All six references are created even when the message or button is skipped, so
        // ButtonConstraints may receive a text reference that no composable is bound to.
        val (cardImage, title2, title1, text, button, cardLayer) = scope.createRefs()
        with(scope) {
            // The aspect ratio is applied before the padding, so a 320dp-wide slot gets a
            // 280dp-tall box (320 / 1.142857143), and the image then sits 8dp inside it; the
            // background is drawn before the clip, and the clip rounds the cropped picture.
            Image(
                painter = rememberAsyncImagePainter(model.image), contentDescription = null,
                modifier = Modifier.constrainAs(cardImage, TopStartEndToParent())
                    .aspectRatio(1.142857143f)
                    .padding(8.dp)
                    .background(
                        MaterialTheme.colorScheme.onSurface,
                        RoundedCornerShape(8.dp)
                    )
                    .clip(
                        RoundedCornerShape(8.dp),
                    ),
                contentScale = ContentScale.Crop
            )
            // The overlay takes the image's bounds and repeats the same 8dp padding and corner
            // radius, so the 75% black layer lines up with the visible picture.
            Box(modifier = Modifier.constrainAs(cardLayer) { MatchImageBounds(cardImage)(this) }
                .padding(8.dp)
                .background(
                    Color.Black.copy(alpha = 0.75f),
                    RoundedCornerShape(8.dp)
                ))
            Text(
                text = model.title1.text, modifier = Modifier.constrainAs(title1) {
                    // The small title is positioned relative to the large title instead of the
                    // image, so it moves whenever title2's size changes.
                    TitleConstraints(title2)(this)
                }.padding(horizontal = 32.dp), style = TextStyle(
                    color = Color.White.copy(alpha = 0.7f),
                    fontSize = 12.sp, textAlign = TextAlign.Start,
                    shadow = Shadow(
                        color = Color.Black,
                        offset = Offset.Zero,
                        blurRadius = 8f
                    )
                ),
            )
            Text(
                text = model.title2.text, modifier = Modifier.constrainAs(title2) {
                    // The large title is pinned to the image's sides and bottom, and its 32dp
                    // bottom padding lifts the text up from the image's lower edge.
                    SidesBottomToImage(cardImage)(this)
                }.padding(horizontal = 32.dp).padding(top = 8.dp, bottom = 32.dp),
                style = TextStyle(
                    color = Color.White.copy(alpha = 0.7f),
                    fontSize = 26.sp,
                    fontWeight = FontWeight.Bold, textAlign = TextAlign.Start,
                    shadow = Shadow(
                        color = Color.Black,
                        offset = Offset.Zero,
                        blurRadius = 8f
                    )
                )
            )
            // An empty message emits no Text node at all, so the text reference stays
            // unconstrained.
            if (model.message.isNotEmpty()) {
                Text(
                    text = model.message,
                    modifier = Modifier.constrainAs(text) { TopBelowImage(cardImage)(this) }.padding(
                        horizontal = 16.dp,
                        vertical = 8.dp
                    ),
                    fontSize = 14.sp
                )
            }
            // The button exists only when the model carries a link.
            if (model.button.link.isNotEmpty()) {
                Button(
                    onClick = remember(
                        onButtonClick,
                        model
                    ) { ButtonClick(onButtonClick, model) },
                    modifier = Modifier.constrainAs(button) { ButtonConstraints(model, text, cardImage)(this) }
                        .padding(horizontal = 8.dp)
                        .padding(bottom = 8.dp),
                    content = { ButtonText(model).invoke(this) }
                )
            }
        }
        // SideEffect defers the callback until the composition is applied, so the owner reacts to
        // a changed helper set outside of composition.
        if (scope.helpersHashCode != helpersHashCode) {
            SideEffect(onHelpersChanged)
        }
    }

}

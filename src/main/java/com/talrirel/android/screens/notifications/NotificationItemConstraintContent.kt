/*
 * Supplies the composable body of a notification item laid out with ConstraintLayout. Each run
 * writes contentTracker, resets the shared scope, creates fresh references and places an image, a
 * dark overlay and two titles, plus a message and a button when the data has them.
 * NotificationItemMeasurePolicy reads the same contentTracker state while measuring. After all
 * children are declared, a SideEffect hands the scope, the start and end states and the channel to
 * ConstraintSetUpdater, which runs once composition succeeds.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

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
import androidx.compose.ui.node.Ref
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import coil3.compose.rememberAsyncImagePainter
import com.talrirel.android.domain.ActivitiesModel
import kotlinx.coroutines.channels.Channel

class NotificationItemConstraintContent(
    private val contentTracker: MutableState<Unit>,
    private val compositionSource: Ref<CompositionSource>,
    private val scope: ConstraintLayoutScope,
    private val channel: Channel<RawConstraintSet>,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val data: ActivitiesModel,
    private val onButtonClick: (String) -> Unit
) : @Composable () -> Unit {
    @Composable override fun invoke() {
        // Signals the measure policy that the content has been recomposed
        contentTracker.value = Unit
        // The source is set only while it is still Unknown, so a source already recorded elsewhere
        // is not overwritten.
        if (compositionSource.value == CompositionSource.Unknown) {
            compositionSource.value = CompositionSource.Content
        }
        // Clears whatever the previous pass collected in the scope, so createRefs and constrainAs
        // start fresh instead of adding to old entries.
        scope.reset()
        with(scope) {
            // All six references are created on every pass, even when the message or the button is
            // skipped, because the button constraints take messageText.
            val (image, subtitle, title, messageText, button, background) = createRefs()
            // With aspectRatio 1.1428572f, a width of 320 dp gives a height of 280 dp. Padding
            // comes before background and clip, so the rounded backdrop sits 8 dp inside the
            // constrained bounds.
            Image(
                painter = rememberAsyncImagePainter(data.image),
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.constrainAs(image, TopStartEndToParent()).aspectRatio(1.1428572f)
                    .padding(8.dp).background(MaterialTheme.colorScheme.onSurface, RoundedCornerShape(8.dp))
                    .clip(RoundedCornerShape(8.dp))
            )
            // This box is declared after the image, so it draws over it with a 75% black fill that
            // keeps the white text readable.
            Box(modifier = Modifier.constrainAs(background, MatchImageBounds(image)).padding(8.dp).background(Color.Black.copy(.75f), RoundedCornerShape(8.dp)))

            // The title is constrained against subtitle, which is declared below it; references
            // resolve no matter in which order the children are declared.
            Text(
                text = data.title1.text,
                modifier = Modifier.constrainAs(title, TitleConstraints(subtitle)).padding(horizontal = 32.dp),
                style = TextStyle(
                    color = Color.White.copy(.7f),
                    fontSize = 12.sp,
                    textAlign = TextAlign.Start,
                    shadow = Shadow(
                        color = Color.Black,
                        offset = Offset.Zero,
                        blurRadius = 8f
                    )
                )
            )

            // The 32 dp bottom padding keeps the large subtitle text up from the edge it is
            // constrained to.
            Text(
                text = data.title2.text,
                modifier = Modifier.constrainAs(subtitle, SidesBottomToImage(image)).padding(horizontal = 32.dp)
                    .padding(top = 8.dp, bottom = 32.dp),
                style = TextStyle(
                    color = Color.White.copy(.7f),
                    fontSize = 26.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Start,
                    shadow = Shadow(
                        color = Color.Black,
                        offset = Offset.Zero,
                        blurRadius = 8f
                    )
                )
            )

            // With an empty message no Text is emitted, but the messageText reference still exists
            // for the button constraints.
            if (data.message.isNotEmpty()) {
                Text(
                    text = data.message,
                    modifier = Modifier.constrainAs(messageText, TopBelowImage(image))
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    fontSize = 14.sp,
                )
            }

            // The button appears only when a link is present, and ButtonClick receives both the
            // callback and the data.
            if (data.button.link.isNotEmpty()) {
                Button(
                    onClick = ButtonClick(onButtonClick, data),
                    modifier = Modifier.constrainAs(button, ButtonConstraints(data, messageText, image))
                        .padding(horizontal = 8.dp).padding(bottom = 8.dp)
                ) {
                    // Called with the Button's RowScope receiver, so ButtonText lays out its
                    // content inside the button row.
                    ButtonText(data).invoke(this)
                }
            }
            // The remember keys are scope and channel only, so a new start or end state object
            // alone does not create a new updater.
            SideEffect(remember(scope, channel) { ConstraintSetUpdater(scope, start, end, channel) })
        }
    }
}

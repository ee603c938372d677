/*
 * Lays out a notification card inside the caller's ConstraintLayout scope. Each element is bound
 * with a constraint object that remember keeps, keyed on the references or data it reads, so the
 * object is rebuilt only when those change. The image anchors everything: the overlay matches its
 * bounds, the subtitle is placed against it, the title is placed from the subtitle, and the
 * message and button follow below.
 */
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
 * Body of one notification card, laid out in the card's ConstraintLayout: the image with a dark
 * overlay and both titles over it, the message below the image when there is one, and a button
 * that hands the button's link to onButtonClick when there is a link.
 */
@Composable
fun ConstraintLayoutScope.notificationItemContent(data: ActivitiesModel, onButtonClick: (String) -> Unit) {
    val (image, subtitle, title, messageText, button, background) = createRefs()
    // The image is cropped to fill its area. Its height is its width divided by 1.1428572, so a
    // 320dp wide image is 280dp tall. Padding comes before background and clip, so the rounded
    // fill and the clip apply inside the 8dp inset.
    Image(
        painter = rememberAsyncImagePainter(data.image),
        contentDescription = null,
        contentScale = ContentScale.Crop,
        modifier = Modifier.constrainAs(image, TopStartEndToParent()).aspectRatio(1.1428572f)
            .padding(8.dp).background(MaterialTheme.colorScheme.onSurface, RoundedCornerShape(8.dp))
            .clip(RoundedCornerShape(8.dp))
    )
    // Emitted after the image so it draws above it, keeping the white titles readable.
    Box(
        modifier = Modifier.constrainAs(background, remember(image) { MatchImageBounds(image) }).padding(8.dp)
            .background(Color.Black.copy(.75f), RoundedCornerShape(8.dp))
    )

    // The title is a small, translucent white line. A black shadow with zero offset and a blur of
    // 8 gives an even halo that keeps it legible over light parts of the image.
    Text(
        text = data.title1.text,
        modifier = Modifier.constrainAs(title, remember(subtitle) { TitleConstraints(subtitle) })
            .padding(horizontal = 32.dp),
        style = TextStyle(
            color = Color.White.copy(.7f),
            fontSize = 12.sp,
            textAlign = TextAlign.Start,
            shadow = Shadow(color = Color.Black, offset = Offset.Zero, blurRadius = 8f)
        )
    )

    Text(
        text = data.title2.text,
        modifier = Modifier.constrainAs(subtitle, remember(image) { SidesBottomToImage(image) })
            .padding(horizontal = 32.dp)
            .padding(top = 8.dp, bottom = 32.dp),
        style = TextStyle(
            color = Color.White.copy(.7f),
            fontSize = 26.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Start,
            shadow = Shadow(color = Color.Black, offset = Offset.Zero, blurRadius = 8f)
        )
    )

    // The message is skipped when it is empty. ButtonConstraints makes the same check, so the
    // button never links to a message that was not laid out.
    if (data.message.isNotEmpty()) {
        Text(
            text = data.message,
            modifier = Modifier.constrainAs(messageText, remember(image) { TopBelowImage(image) })
                .padding(horizontal = 16.dp, vertical = 8.dp),
            fontSize = 14.sp,
        )
    }

    // With no link the button is left out entirely, so a card can end at the image or at the
    // message.
    if (data.button.link.isNotEmpty()) {
        Button(
            onClick = remember(onButtonClick, data) { ButtonClick(onButtonClick, data) },
            modifier = Modifier
                .constrainAs(button, remember(data, messageText, image) { ButtonConstraints(data, messageText, image) })
                .padding(horizontal = 8.dp)
                .padding(bottom = 8.dp)
        ) {
            // ButtonText is built from the data and invoked in the button's RowScope to draw its
            // label.
            ButtonText(data).invoke(this)
        }
    }
}

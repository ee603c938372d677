/*
 * Renders one server-list row as a tappable card, with a round image loaded asynchronously from a
 * URL on the left, the title beside it and a favorite icon on the right. The row holds no state of
 * its own. It reads a ServerItemData and reports taps through two callbacks, so the icon changes
 * only when the caller passes an updated item.
 */
package com.talrirel.android.screens.servers.composable

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.ConstraintLayout

import coil3.compose.rememberAsyncImagePainter

import com.talrirel.android.R
import com.talrirel.android.ui.theme.LocalMenaDarkTheme
import com.talrirel.android.ui.theme.TalriRelTheme

@Composable
fun ServerItem(
	modifier: Modifier = Modifier,
	server: ServerItemData,
	onItemClick: () -> Unit,
	onFavoriteClick: () -> Unit
) {

	// The whole card is the target for onItemClick. The IconButton inside handles its own taps, so
	// tapping the heart reports through onFavoriteClick.
	Card(
		onClick = onItemClick,
		modifier = modifier
			.fillMaxWidth()
			.padding(horizontal = 16.dp, vertical = 4.dp)
	) {


		ConstraintLayout (
			modifier = Modifier.fillMaxWidth()
		) {

			val (titleRef, imageRef, favoriteRef) = createRefs()

			createVerticalChain(titleRef, chainStyle = ChainStyle.Packed)

			// Linking both top and bottom to the parent centers the image vertically. Padding
			// comes before size, so the clipped circle is 42dp and the padding adds space around
			// it.
			Image(
				painter = rememberAsyncImagePainter(server.image),
				contentDescription = "",
				modifier = Modifier
					.constrainAs(imageRef) {
						top.linkTo(parent.top)
						bottom.linkTo(parent.bottom)
						start.linkTo(parent.start)
					}
					.padding(start = 4.dp, top = 8.dp, end = 8.dp, bottom = 8.dp)
					.size(42.dp)
					.clip(CircleShape),
				contentScale = ContentScale.Crop
			)

			Text(
				text = server.title,
				modifier = Modifier.constrainAs(titleRef) {
					start.linkTo(imageRef.end)
					top.linkTo(parent.top)
				},
				fontSize = 12.sp,
				color = if (LocalMenaDarkTheme.current) Color.White else Color.Black
			)

			IconButton(
				onClick = onFavoriteClick,
				modifier = Modifier.constrainAs(favoriteRef) {
					top.linkTo(parent.top)
					bottom.linkTo(parent.bottom)
					end.linkTo(parent.end)
				}
			) {
				// A filled heart is shown when isFavorite is true and an outline otherwise. The
				// tint follows LocalMenaDarkTheme.
				Icon(
					painter = (if (server.isFavorite) painterResource(R.drawable.ic_favorite_filled) else painterResource(R.drawable.ic_favorite_outline)),
					contentDescription = "",
					tint = if (LocalMenaDarkTheme.current) MaterialTheme.colorScheme.secondary else MaterialTheme.colorScheme.primary
				)
			}
		}

	}
}

@Preview
@Composable
private fun ServerItemPreview() {
	TalriRelTheme {
		ServerItem(
			server = ServerItemData.empty().copy(
				title = "USA TCP",
				image = "https://images.example/i5nm0k55"
			),
			onItemClick = {},
			onFavoriteClick = {},
		)
	}
}

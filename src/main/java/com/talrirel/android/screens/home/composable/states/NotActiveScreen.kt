/*
 * Draws the no-subscription home screen as one centred column: the logo, an optional muted looping
 * video and the subscribe button, separated by 24dp gaps. The video is a platform VideoView
 * wrapped in AndroidView. The factory builds the view once, update loads a new link, and release
 * stops playback.
 */
package com.talrirel.android.screens.home.composable.states

import android.net.Uri
import android.widget.VideoView
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.talrirel.android.R
import com.talrirel.android.ui.composables.MenaPrimaryButtonMaxWidth

/**
 * Home content for a user without an active subscription: the promotion video from the splash
 * (when the link is not blank, played in a loop without sound) and a button that opens the
 * paywall through [onClick].
 */
@Composable
fun NotActiveScreen(videoLink: String, onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = R.drawable.app_logo_name),
            contentDescription = "",
            modifier = Modifier.fillMaxWidth(.4f),
            contentScale = ContentScale.FillWidth,
        )
        Spacer(modifier = Modifier.height(24.dp))

        // A blank or whitespace-only link drops both the video and its trailing spacer, so the
        // logo's gap leads straight to the button.
        if (videoLink.isNotBlank()) {
            // A 16:9 ratio sets the height from the full width, so a 360dp wide column gives a
            // 202.5dp tall video.
            AndroidView(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(16f / 9f),
                factory = { context ->
                    VideoView(context).apply {
                        // Playback starts only once the player is prepared, and looping and zero
                        // volume on both channels are set on that player before it starts.
                        setOnPreparedListener { player ->
                            player.isLooping = true
                            player.setVolume(0f, 0f)
                            start()
                        }
                    }
                },
                update = { view ->
                    // Only a changed link reloads the video, not every recomposition.
                    if (view.tag != videoLink) {
                        // The tag starts null, so the first update always loads the link;
                        // afterwards the tag holds the link that was loaded last.
                        view.tag = videoLink
                        view.setVideoURI(Uri.parse(videoLink))
                    }
                },
                onRelease = { view -> view.stopPlayback() }
            )
            Spacer(modifier = Modifier.height(24.dp))
        }

        MenaPrimaryButtonMaxWidth(
            iconRes = R.drawable.ic_crown,
            textRes = R.string.subscribeToday,
            onClick = onClick
        )
    }
}

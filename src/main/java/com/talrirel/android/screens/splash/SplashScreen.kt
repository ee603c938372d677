/*
 * Draws the splash screen as layers in a centred Box: a full-screen background, a logo, and a
 * column with state-dependent content and the app version. SplashScreen reads the view model's
 * view state, and in the error case shows a message and a retry button that sends
 * SplashIntent.OnRetryClick back to the view model. SplashScreenPreview repeats the layout but
 * takes the state and version as parameters, so previews need no view model. The preview functions
 * feed it Loading or Error states.
 */
package com.talrirel.android.screens.splash

import android.content.res.Configuration
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talrirel.android.R
import com.talrirel.android.ui.composables.MenaPrimaryButtonMaxWidth
import com.talrirel.android.ui.theme.LocalMenaDarkTheme

@Composable
fun SplashScreen(vm: SplashViewModel) {
    // Later children draw over earlier ones, so the order is background, then logo, then text and
    // controls.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        // The image is chosen from LocalMenaDarkTheme rather than the system uiMode. Crop fills
        // the screen and trims the edges when the aspect ratios differ.
        Image(
            painter = painterResource(if (LocalMenaDarkTheme.current) R.drawable.splash_bg_dark else R.drawable.splash_bg_light),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        // The logo is the screen width minus 112dp, with 56dp on each side, and its height scales
        // to match. On a 400dp-wide screen it is 288dp wide.
        Image(
            painter = painterResource(if (LocalMenaDarkTheme.current) R.drawable.mena_logo_dark else R.drawable.mena_logo_light),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 56.dp),
            contentScale = ContentScale.FillWidth
        )

        // The Box centres the whole Column, so the 250dp top padding pushes its content below the
        // centred logo instead of measuring from the top of the screen.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 250.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Loading and DebugMode add nothing, so in those states only the version line appears.
            when (val state = vm.viewState.value.state) {
                SplashContentState.Loading -> {
                }

                is SplashContentState.Error -> {
                    // A literal message takes priority, and messageRes is used only when message
                    // is null.
                    Text(text = state.message ?: stringResource(id = state.messageRes))
                    // The retry button only sends an intent. Any reload and state change is left
                    // to the view model.
                    MenaPrimaryButtonMaxWidth(
                        modifier = Modifier.padding(horizontal = 64.dp, vertical = 16.dp),
                        null,
                        textRes = R.string.retry,
                        onClick = { vm.sendIntent(SplashIntent.OnRetryClick) }
                    )
                }

                is SplashContentState.DebugMode -> {
                }
            }

            // The version line is drawn in every state, after any error content.
            Text(
                text = "Version: ${vm.viewState.value.versionName}",
                fontSize = 14.sp
            )
        }

    }
}

/**
 * Unlike SplashScreen, the logo here is always app_logo_name whatever the theme, and the retry
 * click does nothing.
 */
@Composable
private fun SplashScreenPreview(
    state: SplashContentState = SplashContentState.Loading,
    versionName: String = "1.0.0-preview"
) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        Image(
            painter = painterResource(if (LocalMenaDarkTheme.current) R.drawable.splash_bg_dark else R.drawable.splash_bg_light),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        Image(
            painter = painterResource(R.drawable.app_logo_name),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 56.dp),
            contentScale = ContentScale.FillWidth
        )

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 250.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            when (state) {
                SplashContentState.Loading -> {
                }

                is SplashContentState.Error -> {
                    Text(text = state.message ?: stringResource(id = state.messageRes))
                    MenaPrimaryButtonMaxWidth(
                        modifier = Modifier.padding(horizontal = 64.dp, vertical = 16.dp),
                        null,
                        textRes = R.string.retry,
                        onClick = {}
                    )
                }

                is SplashContentState.DebugMode -> {
                }
            }

            Text(
                text = "Version: $versionName",
                fontSize = 14.sp
            )
        }

    }
}

//=========================== Preview

@PreviewLightDark
@Composable
fun SplashScreenLoadingPreview() {
    SplashScreenPreview(SplashContentState.Loading)
}

@PreviewLightDark
@Composable
fun SplashScreenErrorPreview() {
    // The retry label doubles as the error message, so the preview shows that text above the retry
    // button.
    SplashScreenPreview(SplashContentState.Error(messageRes = R.string.retry))
}

/**
 * The same Loading layout is rendered with the system night mode set explicitly off here and on in
 * the dark variant.
 */
@Preview(name = "Splash Light", uiMode = Configuration.UI_MODE_NIGHT_NO, showBackground = true)
@Composable
fun SplashScreenLightThemePreview() {
    SplashScreenPreview(SplashContentState.Loading)
}

@Preview(name = "Splash Dark", uiMode = Configuration.UI_MODE_NIGHT_YES, showBackground = true)
@Composable
fun SplashScreenDarkThemePreview() {
    SplashScreenPreview(SplashContentState.Loading)
}

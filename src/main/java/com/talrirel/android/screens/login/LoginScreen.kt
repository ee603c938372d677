/*
 * Draws the login screen as a scrolling Compose list: a header, an email field, a sign-in button,
 * a Google sign-in button and, when opened from the intro, a guest button. User input reaches the
 * model only as LoginIntent values through sendIntent. The model answers in two ways: through
 * viewState, which supplies the email text and two loading flags, and through its actions flow. A
 * LaunchedEffect collects that flow with a LoginActionCollector for as long as the screen stays
 * composed. The Credential Manager and its request are built once and handed to that collector,
 * which runs the Google sign-in and sends the result back to the model.
 */
package com.talrirel.android.screens.login

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.talrirel.android.R
import com.talrirel.android.ui.composables.HeaderWithBackButton
import com.talrirel.android.ui.composables.HeaderWithoutBackButton
import com.talrirel.android.ui.composables.MenaTextField
import com.talrirel.android.ui.theme.LocalMenaDarkTheme
import com.talrirel.android.ui.theme.TalriRelTheme
import com.talrirel.android.ui.theme.darkPrimary
import com.talrirel.android.ui.theme.lightSecondary
import com.talrirel.android.viewModel.viewModelByFactory

/**
 * Without an explicit model, one is obtained through viewModelByFactory.
 */
@Composable
fun LoginScreen(
    modifier: Modifier = Modifier,
    hideBackButton: Boolean,
    openFromIntro: Boolean = false,
    model: LoginViewModel = viewModelByFactory { LoginViewModel() }
) {

    val context = LocalContext.current

    // The server client id comes from resources and is put into the Google ID option.
    val serverClientId = stringResource(R.string.default_web_client_id)
    // This option is rebuilt on every recomposition, but only the first build reaches the
    // remembered request below.
    val googleIdOption = GetGoogleIdOption.Builder()
        .setFilterByAuthorizedAccounts(true)
        .setFilterByAuthorizedAccounts(false)
        .setServerClientId(serverClientId)
        .build()

    // Create the Credential Manager request.
    val googleSignInRequest = remember {
        // remember has no keys, so the request is built once and keeps the option and client id
        // from the first composition.
        GetCredentialRequest.Builder()
            .addCredentialOption(googleIdOption)
            .build()
    }

    // A single manager is created for the screen, bound to the context of the first composition.
    val credentialManager = remember { CredentialManager.create(context) }

    // With a Unit key the effect starts once when the screen enters composition and is cancelled
    // when it leaves. Actions are therefore handled only while the screen is shown, and that
    // cancellation is what the collector rethrows.
    LaunchedEffect(key1 = Unit) {
        // openFromIntro reaches the model only here, before collection begins. A later change to
        // the parameter is not passed on, although the guest item below reads it directly.
        model.setOpenFromIntro(openFromIntro)
        // collect suspends the effect for as long as the flow keeps emitting, handling each action
        // in order.
        model.actions.collect(
            LoginActionCollector(
                context = context,
                credentialManager = credentialManager,
                googleSignInRequest = googleSignInRequest,
                model = model,
            )
        )
    }

    LazyColumn(modifier = modifier.padding(horizontal = 4.dp)) {
        item {
            // Only the header with a back button sends OnBackClick.
            if (hideBackButton) HeaderWithoutBackButton()
            else HeaderWithBackButton(onBackClick = { model.sendIntent(LoginIntent.OnBackClick) })
            Text(
                text = stringResource(R.string.login),
                modifier = Modifier.padding(start = 16.dp, top = 16.dp),
                fontWeight = FontWeight.Bold,
            )

            Text(
                text = stringResource(R.string.loginDescription),
                modifier = Modifier.padding(start = 16.dp, top = 8.dp, end = 16.dp),
            )

            Text(
                text = stringResource(R.string.loginTitle),
                modifier = Modifier.padding(
                    start = 16.dp,
                    top = 24.dp,
                    bottom = 24.dp
                ),
            )

            // The field shows the email held in viewState. Each keystroke is sent as
            // OnUsernameChange, so the text changes only once the model updates that state.
            MenaTextField(
                value = model.viewState.value.email,
                label = stringResource(R.string.emailOrPhoneNumber),
                onValueChange = { model.sendIntent(LoginIntent.OnUsernameChange(it)) }
            )

            // Clicks send OnLoginClick even while a login is loading. A spinner replaces the label
            // during that time.
            Button(
                onClick = { model.sendIntent(LoginIntent.OnLoginClick) },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 16.dp)
            ) {
                if(model.viewState.value.isLoginLoading)
                    CircularProgressIndicator(
                        color = MaterialTheme.colorScheme.onPrimary
                    )
                else
                    Text(stringResource(R.string.signIn))
            }


            HorizontalDivider(modifier= Modifier.padding(horizontal = 16.dp), thickness = 1.dp)


            // The theme flag picks the Google button colours, a dark container with white text or
            // a light one with black text.
            val isDarkTheme = LocalMenaDarkTheme.current
            // Taps are ignored while isGoogleLoading is set, so a second Google intent cannot be
            // sent during a pending sign-in.
            Button(
                onClick = {
                    if (!model.viewState.value.isGoogleLoading)
                        model.sendIntent(LoginIntent.OnLoginWithGoogleClick)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 16.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (isDarkTheme) darkPrimary else lightSecondary,
                    contentColor = if (isDarkTheme) Color.White else Color.Black
                )
            ) {
                if (model.viewState.value.isGoogleLoading)
                    CircularProgressIndicator(
                        modifier = Modifier.size(30.dp),
                        color = Color.White
                    )
                else {
                    // The empty content description marks the logo as decorative, since the text
                    // next to it carries the meaning.
                    Image(
                        painter = painterResource(id = R.drawable.ic_google),
                        contentDescription = "",
                        modifier = Modifier
                            .padding(end = 8.dp)
                            .size(24.dp)
                    )
                    Text(stringResource(R.string.SignInGoogle))
                }
            }
        }

        // Guest login option
        item {
            // The guest option, with its spacer, appears only when the screen was opened from the
            // intro. Otherwise this item is empty.
            if (openFromIntro) {
                Spacer(modifier = Modifier.height(16.dp))
                Button(
                    onClick = { model.sendIntent(LoginIntent.OnGuestLoginClick) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 16.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.surface,
                        contentColor = MaterialTheme.colorScheme.onSurface
                    ),
                    border = BorderStroke(1.dp, Color.Gray)
                ) {
                    ComposableSingletonsLoginScreen.guestLoginButtonContent(this)
                }
            }
        }
    }
}

/**
 * Shows the screen in the IDE inside the app theme with a white background and system UI.
 */
@Composable
@Preview(showBackground = true, showSystemUi = true)
private fun LoginScreenPrev() {
    TalriRelTheme {
        ComposableSingletonsLoginScreen.preview()
    }
}

/*
 * Renders the one-time-code entry screen for an email, with OTPViewModel owning its state. Text
 * edits, the Enter key and button taps are turned into OTPIntent values and sent to the model.
 * One-off OTPAction events from the model's actions flow are handled here with a Context, either
 * to show a toast or to start GetSplashWorker. The code text and loading flag are read from the
 * model's viewState while composing.
 */
package com.talrirel.android.screens.otp

import android.widget.Toast
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.talrirel.android.R
import com.talrirel.android.screens.otp.vm.OTPAction
import com.talrirel.android.screens.otp.vm.OTPIntent
import com.talrirel.android.ui.composables.HeaderWithBackButton
import com.talrirel.android.viewModel.viewModelByFactory
import com.talrirel.android.worker.GetSplashWorker

@Composable
fun OTPScreen(
    modifier: Modifier = Modifier,
    email: String,
    openFromIntro: Boolean = false,
    model: OTPViewModel = viewModelByFactory {
        OTPViewModel(email, openFromIntro)
    }
) {
    val context = LocalContext.current
    // Keyed on Unit, so the collector starts once when the screen enters composition and is not
    // restarted on recomposition. It is cancelled when the screen leaves.
    LaunchedEffect(Unit) {
        model.actions.collect { action ->
            when (action) {
                is OTPAction.ShowToast -> {
                    // A literal message wins, and the string resource is resolved only when
                    // message is null.
                    val message = action.message ?: context.getString(action.messageRes)
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                }

                OTPAction.RunGetSplashWorker -> GetSplashWorker.run(context, "login_otp")
            }
        }
    }
    // All content sits in one item, so the column scrolls as a single block rather than composing
    // each element lazily.
    LazyColumn(modifier = modifier.padding(horizontal = 4.dp)) {
        item {
            HeaderWithBackButton(onBackClick = {
                model.sendIntent(OTPIntent.OnBackClick)
            })
            Text(
                text = stringResource(R.string.otp),
                modifier = Modifier.padding(start = 16.dp, top = 16.dp),
                fontWeight = FontWeight.Bold,
            )
            Text(
                text = stringResource(R.string.OtpDescription),
                modifier = Modifier.padding(start = 16.dp, top = 8.dp, end = 16.dp),
            )
            Text(
                text = stringResource(R.string.OtpTitle),
                modifier = Modifier.padding(start = 16.dp, top = 24.dp, bottom = 24.dp),
            )
            // The field shows the model's code, not local state, so a typed character appears only
            // after OnCodeChange updates code in the model.
            val code = model.viewState.value.code
            OtpTextField(
                Modifier.fillMaxWidth(),
                otpText = code,
                onOtpTextChange = { newText, _ -> model.sendIntent(OTPIntent.OnCodeChange(newText)) },
                onEnterPress = { model.sendIntent(OTPIntent.OnContinueClick) },
            )
            Button(
                onClick = {
                    model.sendIntent(OTPIntent.OnContinueClick)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 16.dp)
            ) {
                if (model.viewState.value.isLoading) {
                    // Material3 buttons use the primary color as their container by default, so
                    // onPrimary keeps the spinner visible against it.
                    CircularProgressIndicator(color = MaterialTheme.colorScheme.onPrimary)
                } else {
                    Text(text = stringResource(R.string.continueTitle))
                }
            }
        }
    }
}

@Composable
@Preview(showSystemUi = true)
private fun OTPScreenPreview() {
    OTPScreen(modifier = Modifier.fillMaxSize(), email = "")
}

/*
 * Draws the forgot-password form as one scrollable column: a header with a back button, a title, a
 * description, a prompt, an email-or-phone field and a continue button. No logic lives here; every
 * user action becomes a ForgotPasswordIntent sent to the view model. The field shows the model's
 * viewState email, so typed text is displayed only after the model publishes the updated state. A
 * preview renders the screen inside the app theme.
 */
package com.talrirel.android.screens.forgetPassword

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.talrirel.android.R
import com.talrirel.android.screens.forgetPassword.vm.ForgotPasswordIntent
import com.talrirel.android.ui.composables.HeaderWithBackButton
import com.talrirel.android.ui.composables.MenaTextField
import com.talrirel.android.ui.theme.TalriRelTheme
import com.talrirel.android.viewModel.viewModelByFactory

@Composable
fun ForgotPasswordScreen(
    modifier: Modifier = Modifier,
    model: ForgotPasswordViewModel = viewModelByFactory{ ForgotPasswordViewModel() }
) {
    LazyColumn(modifier = modifier
        .padding(horizontal = 4.dp)) {
        // All content sits in a single item, so the column lays it out as one block rather than
        // composing pieces lazily.
        item {
            HeaderWithBackButton(
                onBackClick = { model.sendIntent(ForgotPasswordIntent.OnBackClick) }
            )
            Text(
                text = stringResource(R.string.forgotPassword),
                modifier = Modifier.padding(start = 16.dp, top = 16.dp),
                fontWeight = FontWeight.Bold
            )
            Text(
                text = stringResource(R.string.forgotPasswordDescription),
                modifier = Modifier.padding(start = 16.dp, top = 8.dp, end = 16.dp)
            )
            Text(
                text = stringResource(R.string.forgotPasswordTitle),
                modifier = Modifier.padding(start = 16.dp, top = 24.dp, bottom = 24.dp),
            )
            // The field is controlled: its value is read from the model's state, and each edit
            // goes back as OnEmailChange rather than being stored locally.
            MenaTextField(
                value = model.viewState.value.email,
                label = stringResource(R.string.emailOrPhoneNumber),
                onValueChange = {
                    model.sendIntent(ForgotPasswordIntent.OnEmailChange(it))
                }
            )
            // No check on the email happens here; the model navigates with whatever email its
            // state holds when the intent arrives.
            Button(
                onClick = {
                    model.sendIntent(ForgotPasswordIntent.OnContinueClick)
                }, modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 16.dp)) {
                Text(text = stringResource(R.string.continueTitle))
            }
        }
    }
}

@Preview
@Composable
private fun ForgotPasswordScreenPreview() {
    TalriRelTheme {
        // The preview passes only a modifier, so it relies on the default factory-built model.
        ForgotPasswordScreen(modifier =Modifier.fillMaxSize() )
    }
}

/*
 * Renders the sign-up form as a scrolling Compose column whose contents come entirely from the
 * RegisterViewModel that is passed in or created by default. Every field value and both password
 * visibility flags are read from model.viewState.value. Every edit, visibility toggle and button
 * press becomes a RegisterIntent sent through model.sendIntent, so the screen holds no state of
 * its own. The RegisterType carried by each intent tells the model which of the five fields an
 * edit belongs to, or which of the two password fields a toggle belongs to.
 */
package com.talrirel.android.screens.register

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.talrirel.android.R
import com.talrirel.android.screens.register.vm.RegisterIntent
import com.talrirel.android.screens.register.vm.RegisterType
import com.talrirel.android.ui.composables.HeaderWithBackButton
import com.talrirel.android.ui.composables.MenaTextField
import com.talrirel.android.ui.composables.MenaTextFieldPassword
import com.talrirel.android.ui.theme.TalriRelTheme
import com.talrirel.android.ui.theme.darkPrimary
import com.talrirel.android.ui.theme.lightSecondary
import com.talrirel.android.ui.theme.LocalMenaDarkTheme
import com.talrirel.android.ui.theme.menaTextButtonColors
import com.talrirel.android.viewModel.viewModelByFactory

/**
 * Callers may pass their own model; otherwise the one obtained through viewModelByFactory is used,
 * which is also what the preview below relies on.
 */
@Composable
fun RegisterScreen(
  modifier: Modifier = Modifier,
  model: RegisterViewModel = viewModelByFactory {
      // The first instance is stored for the owner and later ones are discarded, so
      // recomposition does not reset the form.
      RegisterViewModel()
    },
) {
    // This horizontal 4.dp adds to the 16.dp start padding the Text rows set, so those rows sit
    // 20.dp from the screen edge.
    LazyColumn(
        modifier = modifier
            .padding(horizontal = 4.dp),
    ) {
        // The whole form is a single lazy item, so it is composed and scrolled as one block rather
        // than element by element.
        item {
            // The back press is only reported as OnBackClick; any navigation is left to the model.
            HeaderWithBackButton(
              onBackClick = {
                model.sendIntent(RegisterIntent.OnBackClick)
              }
            )
            Text(
                text = stringResource(R.string.signUp),
                modifier = Modifier.padding(start = 16.dp, top = 16.dp),
                fontWeight = FontWeight.Bold
            )
            Text(
                text = stringResource(R.string.signUpDescription),
                modifier = Modifier.padding(start = 16.dp, top = 8.dp, end = 16.dp),
            )
            // The 24.dp bottom padding is the only gap before the first field, which, unlike the
            // later fields, sets no top padding of its own.
            Text(
                text = stringResource(R.string.createAccount),
                modifier = Modifier.padding(start = 16.dp, top = 24.dp, bottom = 24.dp),
            )
            // As with every field below, the text shown is the model's stored value, and typed
            // text is handed over only as an OnValueChange intent tagged with the field's
            // RegisterType.
            MenaTextField(
              value = model.viewState.value.firstName,
              label = stringResource(R.string.firstName),
              onValueChange = {
                model.sendIntent(RegisterIntent.OnValueChange(it, type = RegisterType.firstName))
              }
            )
            MenaTextField(
              modifier = Modifier.padding(top = 12.dp),
              value = model.viewState.value.lastName,
              label = stringResource(R.string.lastName),
              onValueChange = {
                model.sendIntent(RegisterIntent.OnValueChange(it, type = RegisterType.lastName))
              }
            )
            MenaTextField(
              modifier = Modifier.padding(top = 12.dp),
              value = model.viewState.value.email,
              label = stringResource(R.string.emailOrPhoneNumber),
              onValueChange = {
                model.sendIntent(RegisterIntent.OnValueChange(it, type = RegisterType.email))
              }
            )
            // Value and visibility come from separate state fields, and the toggle carries
            // RegisterType.password to tell it apart from the confirm field's otherwise identical
            // toggle intent.
            MenaTextFieldPassword(
              modifier = Modifier.padding(top = 12.dp),
              value = model.viewState.value.password,
              label = stringResource(R.string.createPassword),
              passwordVisible = model.viewState.value.passwordVisible,
              onValueChange = {
                model.sendIntent(RegisterIntent.OnValueChange(it, type = RegisterType.password))
              },
              onTogglePasswordVisibility = {
                model.sendIntent(
                  RegisterIntent.TogglePasswordVisibility(
                    type = RegisterType.password,
                  ),
                )
              },
            )
            // The screen never compares this value with password; it only forwards edits tagged
            // passwordConfirm and reads passwordConfirmVisible for its visibility.
            MenaTextFieldPassword(
              modifier = Modifier.padding(top = 12.dp),
              value = model.viewState.value.passwordConfirm,
              label = stringResource(R.string.confirmPassword),
              passwordVisible = model.viewState.value.passwordConfirmVisible,
              onValueChange = {
                model.sendIntent(RegisterIntent.OnValueChange(it, type = RegisterType.passwordConfirm))
              },
              onTogglePasswordVisibility = {
                model.sendIntent(
                  RegisterIntent.TogglePasswordVisibility(
                    type = RegisterType.passwordConfirm,
                  ),
                )
              },
            )
            // OnSignupClick carries no field values, so the model has to work from what is already
            // in its state; the button sets no enabled flag and so stays clickable with empty
            // fields.
            Button(
                onClick = {
                    model.sendIntent(RegisterIntent.OnSignupClick)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 16.dp),
                content = {
                    Text(
                        text = stringResource(R.string.signUp),
                    )
                }
            )
            // Separates the email sign-up button from the Google option below it; the divider's
            // 16.dp side inset matches the buttons' horizontal padding.
            HorizontalDivider(
                modifier = Modifier.padding(horizontal = 16.dp),
                thickness = 1.dp,
            )
            // The colors read LocalMenaDarkTheme.current during composition, so this button
            // recolors whenever that flag changes.
            Button(
                onClick = {
                    model.sendIntent(RegisterIntent.OnLoginWithGoogleClick)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 16.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (LocalMenaDarkTheme.current) darkPrimary else lightSecondary,
                    contentColor = if (LocalMenaDarkTheme.current) Color.White else Color.Black,
                ),
                content = {
                    Text(
                        text = stringResource(R.string.signUpWithGoogle),
                    )
                }
            )
            // The prompt and the login button are centered together as one horizontal group,
            // aligned on their vertical centers.
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center,
            ) {
                Text(
                  text = stringResource(R.string.haveAnAccount),
                )
                // Sends OnLoginClick with no payload, so switching to the login flow is decided by
                // the model, and menaTextButtonColors supplies the colors.
                TextButton(
                    onClick = {
                        model.sendIntent(RegisterIntent.OnLoginClick)
                    },
                    colors = menaTextButtonColors(),
                    content = {
                        Text(
                            text = stringResource(R.string.login),
                        )
                    }
                )
            }
        }
    }
}

/**
 * The preview wraps the screen in TalriRelTheme and passes no model, so the default from
 * viewModelByFactory is used.
 */
@Composable
@Preview
private fun RegisterScreenPreview() {
  TalriRelTheme {
    RegisterScreen()
  }
}

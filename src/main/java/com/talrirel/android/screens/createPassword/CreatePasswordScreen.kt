/*
 * Builds the create-password screen as a scrolling column with a header, three text blocks, a
 * password field and a continue button. Every user action becomes a CreatePasswordIntent handed to
 * the model through sendIntent. The screen keeps no state of its own: the field reads the password
 * and its visibility from the model's viewState.
 */
package com.talrirel.android.screens.createPassword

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
import com.talrirel.android.screens.createPassword.vm.CreatePasswordIntent
import com.talrirel.android.ui.composables.HeaderWithBackButton
import com.talrirel.android.ui.composables.MenaTextFieldPassword
import com.talrirel.android.viewModel.viewModelByFactory

/**
 * The model defaults to one obtained through viewModelByFactory, so callers such as the preview
 * can pass only a modifier.
 */
@Composable
fun CreatePasswordScreen(
    modifier: Modifier = Modifier,
    model: CreatePasswordViewModel = viewModelByFactory { CreatePasswordViewModel() }
) {
    LazyColumn(
        modifier = modifier
            .padding(horizontal = 4.dp)
    ) {
        // All content sits in a single item, so the lazy column treats it as one block rather than
        // separate rows.
        item {
            // The back action only sends OnBackClick; the model decides what happens next.
            HeaderWithBackButton {
                model.sendIntent(CreatePasswordIntent.OnBackClick)
            }

            Text(
                stringResource(R.string.createPassword),
                modifier = Modifier.padding(start = 16.dp, top = 16.dp),
                fontWeight = FontWeight.Bold
            )
            Text(
                stringResource(R.string.createPasswordDescription),
                modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 8.dp),
            )
            Text(
                stringResource(R.string.createPasswordMessage),
                modifier = Modifier.padding(start = 16.dp, top = 24.dp, bottom = 24.dp)
            )
            // The field is controlled: each keystroke sends OnPasswordChange, and the text shown
            // is whatever password the model's viewState then holds.
            MenaTextFieldPassword(
                value = model.viewState.value.password,
                label = stringResource(R.string.createPasswordTextFieldPlaceHolder),
                passwordVisible = model.viewState.value.passwordVisibility,
                onValueChange = {
                    model.sendIntent(CreatePasswordIntent.OnPasswordChange(it))
                },
                onTogglePasswordVisibility = {
                    model.sendIntent(CreatePasswordIntent.OnPasswordVisibilityChange)
                }
            )
            // The screen runs no check on the password before sending OnContinueClick; that is
            // left to the model.
            Button(
                onClick = {
                    model.sendIntent(CreatePasswordIntent.OnContinueClick)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 16.dp)
            ) {
                Text(stringResource(R.string.continueTitle))
            }
        }
    }
}

@Preview
@Composable
private fun CreatePasswordScreenPreview() {
    // Only a modifier is passed, so the preview builds its model through the default factory.
    CreatePasswordScreen(modifier = Modifier.fillMaxSize())
}

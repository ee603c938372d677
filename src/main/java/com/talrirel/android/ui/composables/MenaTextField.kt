/*
 * Offers two single-line outlined fields with the same look, a plain one and a password one. Both
 * are controlled: the caller owns the text and the visibility flag, passes them in and stores
 * whatever the callbacks report. Nothing changes on screen until the caller does so.
 */
package com.talrirel.android.ui.composables

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp

/**
 * Single-line form field used by the sign-in screens. It holds no text of its own: it shows value
 * and reports every edit through onValueChange.
 */
@Composable
fun MenaTextField(
    modifier: Modifier = Modifier,
    value: String,
    label: String,
    onValueChange: (String) -> Unit
) {
    // With an empty value the label fills the text area, and it moves above the field once there
    // is text or focus.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        label = { Text(label) },
        singleLine = true,
        shape = RoundedCornerShape(12.dp)
    )
}

/**
 * Password variant of MenaTextField. The text is masked unless passwordVisible is true; the lock
 * button at the end asks the caller to flip that flag through onTogglePasswordVisibility.
 */
@Composable
fun MenaTextFieldPassword(
    modifier: Modifier = Modifier,
    value: String,
    label: String,
    passwordVisible: Boolean,
    onValueChange: (String) -> Unit,
    onTogglePasswordVisibility: () -> Unit
) {
    // Masking is only a display transform: value and onValueChange still carry the plain text, so
    // the caller holds the real password either way.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        label = { Text(label) },
        singleLine = true,
        shape = RoundedCornerShape(12.dp),
        visualTransformation =
            if (passwordVisible) VisualTransformation.None else PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
        trailingIcon = {
            IconButton(onClick = onTogglePasswordVisibility) {
                // The outlined lock shows while the text is visible and the filled lock while it
                // is masked; the icon has no content description.
                Icon(
                    imageVector = if (passwordVisible) Icons.Outlined.Lock else Icons.Filled.Lock,
                    contentDescription = null
                )
            }
        }
    )
}

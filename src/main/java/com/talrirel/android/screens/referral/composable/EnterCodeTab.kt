/*
 * Draws one full-width outlined field for a referral code that keeps no text of its own: the
 * caller must store each value passed to onEnterReferralCodeChange and pass it back as
 * enterReferralCode, or typed characters will not appear.
 */
package com.talrirel.android.screens.referral.composable

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction

import com.talrirel.android.R

/**
 * The referral code field of the "Enter code" tab; every edit is handed to
 * onEnterReferralCodeChange, and the field shows enterReferralCode as given.
 */
@Composable
fun EnterCodeTab(enterReferralCode: String, onEnterReferralCodeChange: (String) -> Unit) {
    // singleLine stops Enter from adding line breaks, and ImeAction.Done sets the keyboard's
    // action key to Done.
    OutlinedTextField(
        value = enterReferralCode,
        onValueChange = onEnterReferralCodeChange,
        modifier = Modifier.fillMaxWidth(),
        label = { Text(stringResource(R.string.enterCode)) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done)
    )
}

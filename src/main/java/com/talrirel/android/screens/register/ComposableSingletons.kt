package com.talrirel.android.screens.register

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.talrirel.android.R

/**
 * Shared composable lambdas used by the register screen.
 */
internal object ComposableSingletons {

    /**
     * Target for the composable for the register screen
     */
    val registerScreen: @Composable () -> Unit = @Composable {
        // Fill the whole host area so the register screen is not sized to its content.
        RegisterScreen(
            modifier = Modifier.fillMaxSize()
        )
    }

    /**
     * Content of the login text button.
     */
    val loginButtonLabel: @Composable RowScope.() -> Unit = @Composable {
        // The RowScope receiver matches a button's content slot, so this label can be passed
        // straight in as the button's content.
        Text (
            stringResource(id = R.string.login)
        )
    }


    /**
     * Content of the sign up [androidx.compose.material3.Button].
     */
    val signUpButtonLabel: @Composable RowScope.() -> Unit = @Composable {
        Text (
            stringResource(id = R.string.signUp)
        )
    }

    /**
     * Content of the Google sign-in button: icon followed by its label.
     */
    val googleSignInButtonLabel: @Composable RowScope.() -> Unit = @Composable {
        // The 8 dp end padding keeps the 24 dp icon apart from the label that follows it in the
        // button row.
        Image(
            painterResource(id = R.drawable.ic_google),
            contentDescription = "",
            modifier = Modifier
                .padding(end = 8.dp)
                .size(24.dp)
        )
        Text (stringResource(id = R.string.SignInGoogle))
    }
}

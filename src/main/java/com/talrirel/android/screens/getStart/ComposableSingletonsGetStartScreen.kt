/*
 * Supplies the get-start screen's button labels and a preview that draws GetStartScreen at full
 * size. Each label is a single Text read from a string resource.
 */
package com.talrirel.android.screens.getStart

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.talrirel.android.R

/**
 * Holds each lambda once, so every composition reuses the same instance.
 */
internal object ComposableSingletonsGetStartScreen {
  /**
   * The label is looked up during composition, so this one shared lambda still shows the text for
   * the current locale.
   */
  internal val restorePurchaseButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.restorePurchase))
  }

  internal val loginButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.login))
  }

  internal val getStartedButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.getStarted))
  }

  /**
   * Full-size screen with empty callbacks, so sign-in and sign-up taps do nothing.
   */
  internal val preview: @Composable () -> Unit = {
    GetStartScreen(modifier = Modifier.fillMaxSize(), onSignIn = {}, onSignUp = {})
  }
}

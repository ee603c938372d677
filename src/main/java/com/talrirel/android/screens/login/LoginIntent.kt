/*
 * Lists the user events and results the login screen sends as UiIntent, covering field edits,
 * toggles, navigation clicks, login attempts and the outcome of a Google credential request.
 */
package com.talrirel.android.screens.login

import androidx.credentials.GetCredentialResponse
import com.talrirel.android.viewModel.UiIntent

public sealed class LoginIntent : UiIntent {
  public data object OnBackClick : LoginIntent()

  public data class OnUsernameChange(
    public val email: String,
  ) : LoginIntent()

  public data class OnPasswordChange(
    public val password: String,
  ) : LoginIntent()

  public data object OnPasswordVisibilityClick : LoginIntent()

  public data object OnRememberMeClick : LoginIntent()

  public data object OnForgotPasswordClick : LoginIntent()

  public data object OnLoginWithGoogleClick : LoginIntent()

  public data object OnLoginClick : LoginIntent()

  public data object OnGuestLoginClick : LoginIntent()

  public data object OnSignUpClick : LoginIntent()

  /**
   * Carries the credential response and the error from a Google sign-in request; both are
   * nullable, so handling code must cope with either one being absent.
   */
  public data class GoogleResult(
    public val result: GetCredentialResponse?,
    public val err: Exception?,
  ) : LoginIntent()
}

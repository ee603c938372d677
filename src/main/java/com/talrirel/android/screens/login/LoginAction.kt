/*
 * Defines the one-off actions the login flow emits as UiAction.
 */
package com.talrirel.android.screens.login

import com.talrirel.android.viewModel.UiAction

public sealed class LoginAction : UiAction {
  public data object GoogleLogin : LoginAction()

  public data object RunUpdateSplashWorker : LoginAction()

  /**
   * messageRes has no default, so a resource id must be passed even when a message string is
   * given.
   */
  public data class ShowToast(
    public val message: String? = null,
    public val messageRes: Int,
  ) : LoginAction()
}

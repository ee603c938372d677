/*
 * Holds the login form's immutable UI state, which starts with empty fields, the password hidden
 * and nothing loading.
 */
package com.talrirel.android.screens.login

import com.talrirel.android.viewModel.UiViewState

/**
 * Separate loading flags let Google sign-in and password login show progress independently.
 */
public data class LoginViewState(
  public val email: String = "",
  public val password: String = "",
  public val passwordVisibility: Boolean = false,
  public val rememberMe: Boolean = false,
  public val isGoogleLoading: Boolean = false,
  public val isLoginLoading: Boolean = false,
) : UiViewState

/*
 * A function object that passes every invocation straight to the stored callback.
 */
package com.talrirel.android.screens.getStart

internal class SignInClickAction(private val onSignInClick: () -> Unit) : () -> Unit {
  override fun invoke() {
    onSignInClick()
  }
}

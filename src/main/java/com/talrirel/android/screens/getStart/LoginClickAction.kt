/*
 * Wraps a callback as a function object that forwards each call to it.
 */
package com.talrirel.android.screens.getStart

internal class LoginClickAction(private val onLoginClick: () -> Unit) : () -> Unit {
  override fun invoke() {
    onLoginClick()
  }
}

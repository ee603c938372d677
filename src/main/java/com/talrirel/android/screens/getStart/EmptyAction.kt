/*
 * A do-nothing click handler, shared as one instance wherever an action is required.
 */
package com.talrirel.android.screens.getStart

internal object EmptyAction : () -> Unit {
  override fun invoke() {}
}

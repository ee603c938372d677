/*
 * Marker for one-off events a view model emits via sendAction.
 */
package com.talrirel.android.viewModel

interface UiAction { }

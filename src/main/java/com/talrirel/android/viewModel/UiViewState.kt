/*
 * Marker for the screen state a view model publishes to Compose.
 */
package com.talrirel.android.viewModel

interface UiViewState { }

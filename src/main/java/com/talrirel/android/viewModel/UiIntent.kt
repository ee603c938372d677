/*
 * Marker for user inputs a screen hands to sendIntent.
 */
package com.talrirel.android.viewModel

interface UiIntent { }

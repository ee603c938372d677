/*
 * Reseller screen view state; the class declares no properties.
 */
package com.talrirel.android.screens.reseller

import com.talrirel.android.viewModel.UiViewState

class ResellerViewState : UiViewState

/*
 * Builds a view model from a composable lambda and stores it through a factory that returns that
 * exact instance.
 */
package com.talrirel.android.viewModel

import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel

@Composable
inline fun <reified VM : ViewModel> viewModelByFactory(
    key: String? = null,
    vm: @Composable () -> VM
): VM {
    // Runs on every recomposition, but once the store holds a model for this key, this new one
    // goes unused.
    val model = vm()
    // Factory that hands out the already built instance
    val factory = object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return model as T
        }
    }
    return viewModel<VM>(key = key, factory = factory)
}

package com.talrirel.android.vpn

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.viewModel

/**
 * A composable function that remembers and retrieves a [TalriRelViewModel] instance
 * scoped to the current activity, using the activity's default creation extras.
 *
 * @return A [TalriRelViewModel] instance.
 */
@Composable
fun rememberVpnViewModel(): TalriRelViewModel {
    // The cast throws ClassCastException when the local context is not a ComponentActivity, so
    // this only works where the content is hosted directly by one.
    val localContext = LocalContext.current as ComponentActivity
    val creationExtras = if (localContext is HasDefaultViewModelProviderFactory)
        (localContext as HasDefaultViewModelProviderFactory).defaultViewModelCreationExtras
    else
        CreationExtras.Empty
    // The activity is the store owner, so every composable in that activity shares one view model
    // instance.
    return viewModel(
        viewModelStoreOwner = localContext,
        creationExtras = creationExtras,
    )
}

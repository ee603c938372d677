/*
 * Drives the other-devices screen. On creation it publishes a two-item list with a placeholder
 * code. It then asks the repository for a linker code on viewModelScope and republishes the whole
 * list with that code. Copy clicks become an action that carries the item's code, and back clicks
 * pop the router's back stack.
 */
package com.talrirel.android.screens.otherDevices

import androidx.lifecycle.viewModelScope
import com.talrirel.android.R
import com.talrirel.android.domain.MenaRepository
import com.talrirel.android.screens.otherDevices.composable.OtherDeviceItemData
import com.talrirel.android.screens.otherDevices.composable.OtherDeviceItemType
import com.talrirel.android.viewModel.BaseViewModel
import kotlinx.coroutines.launch
import org.koin.core.component.inject

class OtherDevicesViewModel : BaseViewModel<OtherDevicesViewState, OtherDevicesIntent, OtherDevicesAction>() {

    /**
     * Koin resolves this lazily on first use, which happens inside loadCode during init.
     */
    private val repo: MenaRepository by inject()

    /**
     * Builds a new empty state on each read; init replaces it at once with the placeholder list.
     */
    override val initialState: OtherDevicesViewState
        get() = OtherDevicesViewState()

    init {
        // Published before loadCode so the items show without waiting for the repository call.
        publishViewState(OtherDevicesViewState(items = getItems(code = "-----")))
        loadCode()
    }

    private fun loadCode() {
        viewModelScope.launch {
            // Only a non-null data value replaces the state, and each success rebuilds both items
            // around the same code.
            repo.generateDeviceLinkerCode().also { result ->
                result.data?.let { code ->
                    publishViewState(OtherDevicesViewState(items = getItems(code = code)))
                }

                // Errors are ignored; the placeholder code stays on screen.
                result.err?.let {

                }
            }
        }
    }

    override fun onIntent(intent: OtherDevicesIntent) {
        when (intent) {
            is OtherDevicesIntent.OnCopyClick -> sendAction(OtherDevicesAction.CopyAction(intent.itemData.code))
            // "Learn more" does nothing yet for any device type.
            is OtherDevicesIntent.OnLearnMoreClick -> when (intent.itemData.type) {
                OtherDeviceItemType.Windows -> Unit
                OtherDeviceItemType.Mac -> Unit
                OtherDeviceItemType.IOS -> Unit
                OtherDeviceItemType.Android -> Unit
            }
            // Navigation runs in a coroutine on viewModelScope, so it is cancelled if the view
            // model is cleared first.
            OtherDevicesIntent.OnBackClick -> viewModelScope.launch {
                router.popBackStack()
            }
        }
    }

    /**
     * Both entries share one code. The enum's IOS and Android values get no entry in this list.
     */
    private fun getItems(code: String) = listOf(
        OtherDeviceItemData(
            icon = R.drawable.ic_windows,
            title = R.string.windowsTitle,
            firstMessage = R.string.windowsLinkFirstLineMessage,
            secondMessage = R.string.windowsLinkSecondLineMessage,
            code = code,
            type = OtherDeviceItemType.Windows
        ),
        OtherDeviceItemData(
            icon = R.drawable.ic_apple,
            title = R.string.macTitle,
            firstMessage = R.string.macLinkFirstLineMessage,
            secondMessage = R.string.macLinkSecondLineMessage,
            code = code,
            type = OtherDeviceItemType.Mac
        )
    )
}

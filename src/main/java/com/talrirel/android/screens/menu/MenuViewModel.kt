/*
 * Builds the menu screen state from three data store flows and turns user intents into navigation,
 * one-off actions or a logout. Each collector started in init caches its latest values in fields
 * and then rebuilds the whole item list through updateViewState, so the list always reflects the
 * newest login and support data. Taps arrive in onIntent: most launch a router call in
 * viewModelScope, while theme and support send a MenuAction for the screen to handle. Logout takes
 * two steps: the Logout item only opens a dialog, and confirming it runs the logout sequence.
 */
package com.talrirel.android.screens.menu

import androidx.lifecycle.viewModelScope
import com.talrirel.android.BuildConfig
import com.talrirel.android.R
import com.talrirel.android.data.dataStore.MenaDataStore
import com.talrirel.android.domain.MenaRepository
import com.talrirel.android.navigation.MenaScreens
import com.talrirel.android.screens.menu.composable.MenuItemData
import com.talrirel.android.screens.menu.composable.MenuType
import com.talrirel.android.viewModel.BaseViewModel
import com.talrirel.android.worker.GetSplashWorker
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Shared item definitions; each pairs a string resource and icon with the MenuType that onIntent
 * dispatches on.
 */
internal val subscribeTodayItem = MenuItemData(
    title = R.string.subscribeToday,
    icon = R.drawable.ic_crown,
    type = MenuType.SubscribedToday
)

private val changeLanguageItem = MenuItemData(
    title = R.string.changeLanguage,
    icon = R.drawable.ic_language_24,
    type = MenuType.ChangeLanguage
)

internal val linkDeviceItem = MenuItemData(
    title = R.string.addTalriRelToYourOtherDevices,
    icon = R.drawable.ic_monitor,
    type = MenuType.AddVpnToOtherDevices
)

internal val redeemCodeItem = MenuItemData(
    title = R.string.redeemCode,
    icon = R.drawable.ic_redeem_code,
    type = MenuType.RedeemCode
)

internal val supportItem = MenuItemData(
    title = R.string.whatsAppSupport,
    icon = R.drawable.ic_whatsapp,
    type = MenuType.WhatsAppSupport
)

internal val aboutItem = MenuItemData(
    title = R.string.about,
    icon = R.drawable.ic_about,
    type = MenuType.About
)

internal val loginItem = MenuItemData(
    title = R.string.login,
    icon = R.drawable.ic_logout,
    type = MenuType.Login
)

internal val logoutItem = MenuItemData(
    title = R.string.logout,
    icon = R.drawable.ic_logout,
    type = MenuType.Logout
)

internal val settingsItem = MenuItemData(
    title = R.string.settings,
    icon = R.drawable.ic_settings,
    type = MenuType.Settings
)

internal val themeItem =
    MenuItemData(
        title = R.string.changeAppTheme,
        icon = R.drawable.ic_change_theme_color,
        type = MenuType.ChangeTheme
    )

class MenuViewModel : BaseViewModel<MenuViewState, MenuIntent, MenuAction>(), KoinComponent {

    // Latest values cached from the data store flows and read by getItems and the support click;
    // until the first emissions arrive, the menu shows the logged-out variant with support hidden.
    var lastIsLogin = false
    var lastWhatsapp = ""
    var lastUserID = ""
    var lastIsSupportEnabled = false
    // Both dependencies are resolved through Koin on first access.
    private val dataStore by inject<MenaDataStore>()
    private val api: MenaRepository by inject()

    init {
        viewModelScope.launch {
            // Collection runs until viewModelScope is cancelled, so every login change rebuilds
            // the items.
            dataStore.isUserLoginFlow().collect {
                lastIsLogin = it
                updateViewState()
            }
        }
        viewModelScope.launch {
            dataStore.getSplash().collect { splash ->
                splash?.let {
                    // Only the exact value 1 enables support; a missing helpDesk counts as not
                    // flagged, so support then depends on supportEnabled alone.
                    val isSupportEnabled = splash.supportEnabled == 1
                    val isEdenredUser = splash.helpDesk?.isFaqEdenred ?: false
                    // Support is hidden for Edenred help desk users
                    lastIsSupportEnabled = isSupportEnabled && !isEdenredUser
                    lastWhatsapp = splash.whatsapp
                    // A missing account gives an empty user id.
                    lastUserID = splash.account?.userName.orEmpty()
                    updateViewState()
                }
            }
        }
        viewModelScope.launch {
            // The code goes through updateViewState, where a null emission keeps the last known
            // code.
            dataStore.getActivationCode().collect { activationCode ->
                updateViewState(activationCode = activationCode)
            }
        }
    }

    // The list starts empty and is filled in by the first flow emission.
    override val initialState: MenuViewState
        get() = MenuViewState(items = listOf(), appVersion = BuildConfig.VERSION_NAME)

    // Rebuilds the items from the cached fields and keeps the other state fields. The default null
    // makes the login and splash collectors keep the stored code, for example "A1" stays "A1".
    private fun updateViewState(activationCode: String? = null) {
        publishViewState(
            viewState.value.copy(
                items = getItems(),
                appVersion = BuildConfig.VERSION_NAME,
                activationCode = activationCode ?: viewState.value.activationCode,
            )
        )
    }

    override fun onIntent(intent: MenuIntent) {
        when (intent) {
            is MenuIntent.OnItemClick -> {
                when (intent.type) {
                    MenuType.Login -> {
                        viewModelScope.launch {
                            router.goto(MenaScreens.Login())
                        }
                    }

                    // Opening the dialog also clears isLoggingOut, so a failed earlier attempt
                    // leaves no progress indicator behind.
                    MenuType.Logout -> {
                        publishViewState(
                            viewState.value.copy(
                                showLogoutDialog = true,
                                isLoggingOut = false
                            )
                        )
                    }

                    MenuType.About -> {
                        viewModelScope.launch {
                            router.goto(MenaScreens.About)
                        }
                    }

                    MenuType.AddVpnToOtherDevices -> {
                        viewModelScope.launch {
                            router.goto(MenaScreens.OtherDevices)
                        }
                    }

                    MenuType.ChangeTheme -> {
                        sendAction(MenuAction.OpenChangeThemeDialog)
                    }

                    MenuType.WhatsAppSupport -> {
                        // Sends the cached contact and user id, which are still empty strings if
                        // no splash has arrived yet.
                        sendAction(MenuAction.OpenWhatsApp(lastWhatsapp, lastUserID))
                    }

                    MenuType.RedeemCode -> viewModelScope.launch { router.goto(MenaScreens.Referral) }
                    MenuType.ChangeLanguage -> viewModelScope.launch {
                        router.goto(MenaScreens.Language)
                    }

                    MenuType.BecomePartner -> viewModelScope.launch {
                        router.goto(MenaScreens.Reseller)
                    }

                    MenuType.Settings -> viewModelScope.launch {
                        router.goto(MenaScreens.Settings)
                    }

                    MenuType.SubscribedToday -> viewModelScope.launch {
                        // The literal "more" is passed unchanged as the Paywall argument.
                        router.goto(MenaScreens.Paywall("more"))
                    }
                }
            }

            MenuIntent.OnDismissLogoutDialog -> {
                publishViewState(
                    viewState.value.copy(
                        showLogoutDialog = false,
                        isLoggingOut = false
                    )
                )
            }

            MenuIntent.OnConfirmLogoutDialog -> {
                // The progress flag is published before the coroutine starts, so the UI shows it
                // before the network call runs.
                publishViewState(viewState.value.copy(isLoggingOut = true))
                viewModelScope.launch {
                    // The steps below run whatever the result is: the splash refresh, clearing the
                    // login flag and navigating to Login with the back stack cleared. Only after
                    // that is an error reported.
                    val result = api.logout()
                    GetSplashWorker.run("menu_logout")
                    dataStore.setUserLogin(false)
                    router.gotoAndClearBackStack(MenaScreens.ClearBackStack(MenaScreens.Login(true)))
                    result.err?.let {
                        // The pair holds an optional text and an optional resource; a missing
                        // resource falls back to unknownError.
                        val errorText = resolveErrorMessage(it)
                        // Resets the progress flag so a later dialog is not stuck in the
                        // logging-out state.
                        publishViewState(viewState.value.copy(isLoggingOut = false))
                        sendAction(
                            MenuAction.ShowToast(
                                message = errorText.first,
                                messageRes = errorText.second ?: R.string.unknownError
                            )
                        )
                    }
                }
            }
        }
    }

    // Builds the list in a fixed order with two conditional slots. For example, logged in with
    // support gives 8 items ending in Logout, and logged out without support gives 7 items ending
    // in Login.
    private fun getItems(): ArrayList<MenuItemData> {
        return ArrayList<MenuItemData>().apply {
            add(subscribeTodayItem)
            add(linkDeviceItem)
            add(redeemCodeItem)
            if (lastIsSupportEnabled) {
                add(supportItem)
            }
            add(aboutItem)
            add(themeItem)
            add(settingsItem)
            if (lastIsLogin) {
                add(logoutItem)
            } else {
                add(loginItem)
            }
        }
    }
}

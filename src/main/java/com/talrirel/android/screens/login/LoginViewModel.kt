/*
 * Runs the login screen. Each LoginIntent either copies the view state with one field changed,
 * sends a one-off LoginAction to the UI, or starts a viewModelScope coroutine that calls the
 * repository and router. Email login posts the typed email and opens the OTP screen when the
 * status is "ok". Google login first asks the UI for a credential through GoogleLogin, gets the
 * response back as GoogleResult, then sends the parsed ID token to the server. setOpenFromIntro
 * has to be called before these flows so that intro logins are logged and passed on to the OTP
 * screen.
 */
package com.talrirel.android.screens.login

import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialResponse
import androidx.lifecycle.viewModelScope
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException
import com.talrirel.android.R
import com.talrirel.android.data.dataStore.MenaDataStore
import com.talrirel.android.data.remote.dto.LoginWithEmailRequest
import com.talrirel.android.domain.MenaRepository
import com.talrirel.android.navigation.MenaScreens
import com.talrirel.android.viewModel.BaseViewModel
import com.talrirel.android.worker.UserIgniteInitWorker
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class LoginViewModel : BaseViewModel<LoginViewState, LoginIntent, LoginAction>(), KoinComponent {
    /**
     * The getter builds a new default LoginViewState on every read instead of keeping one
     * instance.
     */
    override val initialState: LoginViewState
        get() = LoginViewState()


    /**
     * Koin's inject is a lazy delegate, so the repository and data store are looked up on first
     * use, not at construction.
     */
    private val api by inject<MenaRepository>()
    private val dataStore by inject<MenaDataStore>()

    /**
     * Defaults to false. Unless setOpenFromIntro(true) is called, the guest and Google paths skip
     * logUserIgnite and the OTP screen receives false.
     */
    private var openFromIntro: Boolean = false
    fun setOpenFromIntro(openFromIntro: Boolean) {
        this.openFromIntro = openFromIntro
    }

    override fun onIntent(intent: LoginIntent) {
        when (intent) {

            // Navigation runs in viewModelScope, so it is cancelled if the ViewModel is cleared.
            LoginIntent.OnBackClick -> viewModelScope.launch {
                router.popBackStack()
            }


            is LoginIntent.OnPasswordChange -> publishViewState(viewState.value.copy(password = intent.password))
            // Flips the current value, so two quick clicks bring the field back to where it
            // started.
            LoginIntent.OnPasswordVisibilityClick -> publishViewState(
                viewState.value.copy(
                    passwordVisibility = !viewState.value.passwordVisibility
                )
            )

            LoginIntent.OnRememberMeClick -> publishViewState(
                viewState.value.copy(
                    rememberMe = !viewState.value.rememberMe
                )
            )

            is LoginIntent.OnUsernameChange -> publishViewState(viewState.value.copy(email = intent.email))

            // Guest login makes no server request. It marks the user as logged in and not forced
            // to log in, asks the UI to run the splash update worker, and replaces the back stack
            // with Home.
            LoginIntent.OnGuestLoginClick -> viewModelScope.launch {
                dataStore.setUserLogin(true)
                dataStore.setUserMustBeForceLogin(false)
                sendAction(LoginAction.RunUpdateSplashWorker)

                // The guest login is logged under "anonymous" only when the screen was opened from
                // the intro.
                if (openFromIntro)
                //log user is login as a guest
                    api.logUserIgnite("anonymous", "login")

                router.gotoAndClearBackStack(MenaScreens.ClearBackStack(MenaScreens.Home))
            }

            // The loading flag turns on synchronously, before the request starts. Each response
            // branch below toggles it once more, so every path must keep that pairing.
            LoginIntent.OnLoginClick -> {
                toggleIsLoginLoading()
                viewModelScope.launch {
                    // viewState.value is read when the request is built and read again when
                    // navigating. The OTP screen therefore gets the email as it stands after the
                    // response arrives.
                    api.loginWithEmail(LoginWithEmailRequest(viewState.value.email)).apply {
                        data?.apply {
                            toggleIsLoginLoading()
                            // Any status other than "ok" shows the server's message, with
                            // unknownError as the fallback resource.
                            if (status == "ok")
                                router.goto(MenaScreens.OTP(viewState.value.email, openFromIntro))
                            else
                                sendAction(
                                    LoginAction.ShowToast(
                                        message, R.string.unknownError
                                    )
                                )

                        }
                        err?.apply {
                            toggleIsLoginLoading()
                            // resolveErrorMessage yields a message and an optional string
                            // resource. unknownError replaces a missing resource.
                            val result = resolveErrorMessage(this)
                            sendAction(
                                LoginAction.ShowToast(
                                    result.first, result.second ?: R.string.unknownError
                                )
                            )
                        }
                    }
                }
            }

            LoginIntent.OnLoginWithGoogleClick -> {
                // Set before GoogleLogin is sent. It is cleared through GoogleResult, either here
                // for a null result or later in handleGoogleLogin.
                publishViewState(viewState.value.copy(isGoogleLoading = true))
                sendAction(LoginAction.GoogleLogin)
            }


            LoginIntent.OnForgotPasswordClick -> viewModelScope.launch {
                router.goto(MenaScreens.ForgetPassword)
            }


            LoginIntent.OnSignUpClick -> viewModelScope.launch {
                router.goto(MenaScreens.Register)
            }


            is LoginIntent.GoogleResult -> intent.result?.let {
                // A non-null response goes to handleGoogleLogin, which clears isGoogleLoading
                // itself. A null response only clears the flag.
                handleGoogleLogin(it)
            } ?: publishViewState(viewState.value.copy(isGoogleLoading = false))
        }
    }

    /**
     * Toggles rather than sets, so calls must come in start and finish pairs. One unmatched call
     * leaves the spinner in the opposite state.
     */
    private fun toggleIsLoginLoading() {
        publishViewState(viewState.value.copy(isLoginLoading = !viewState.value.isLoginLoading))
    }

    private fun handleGoogleLogin(result: GetCredentialResponse) {
        val credential = result.credential
        when (credential) {
            // GoogleIdToken credential
            is CustomCredential -> {
                // The credential's data bundle is parsed only when its type is the Google ID token
                // type.
                if (credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
                    try {
                        // Use googleIdTokenCredential and extract the ID to validate and
                        // authenticate on your server.
                        val googleIdTokenCredential =
                            GoogleIdTokenCredential.createFrom(credential.data)
                        val idToken = googleIdTokenCredential.idToken
                        // The account id and the ID token are sent together to
                        // loginWithVerifiedEmail.
                        val id = googleIdTokenCredential.id

                        viewModelScope.launch {
                            api.loginWithVerifiedEmail(id, idToken).apply {
                                data?.apply {
                                    // On success the token is stored first, then the login flags
                                    // are set. Unlike guest login, this path also runs
                                    // UserIgniteInitWorker and ends on Menu rather than Home.
                                    if (isSuccess) {
                                        dataStore.saveToken(token!!)
                                        sendAction(LoginAction.RunUpdateSplashWorker)
                                        dataStore.setUserLogin(true)
                                        dataStore.setUserMustBeForceLogin(false)
                                        if (openFromIntro)
                                        //log user is login by google
                                            api.logUserIgnite("google", "login")
                                        UserIgniteInitWorker.run("login", true)
                                        router.gotoAndClearBackStack(MenaScreens.ClearBackStack(MenaScreens.Menu))
                                    } else
                                        sendAction(
                                            LoginAction.ShowToast(
                                                null, R.string.unknownError
                                            )
                                        )


                                }
                                err?.apply {
                                    val result = resolveErrorMessage(this)
                                    sendAction(
                                        LoginAction.ShowToast(
                                            result.first, result.second ?: R.string.unknownError
                                        )
                                    )
                                }

                                // Runs after both the data and the err branches, so
                                // isGoogleLoading is cleared whatever the server returns.
                                publishViewState(viewState.value.copy(isGoogleLoading = false))
                            }
                        }


                    } catch (e: GoogleIdTokenParsingException) {
                        // A parse failure sends no request. It clears the loading flag and shows
                        // the generic error toast.
                        e.printStackTrace()
                        publishViewState(viewState.value.copy(isGoogleLoading = false))
                        sendAction(
                            LoginAction.ShowToast(
                                null, R.string.unknownError
                            )
                        )
                    }
                }
            }

            else -> {
                // Other credential types are ignored.
            }
        }
    }


}

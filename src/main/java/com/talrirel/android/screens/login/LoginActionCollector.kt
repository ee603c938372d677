/*
 * Turns each LoginAction from the model into an Android side effect: a long toast, a Credential
 * Manager sign-in whose outcome goes back to the model as an intent, or a start of
 * GetSplashWorker. Flow collection calls emit one action at a time, so a pending credential
 * request holds back any later actions until it returns.
 */
package com.talrirel.android.screens.login

import android.content.Context
import android.widget.Toast
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import com.talrirel.android.worker.GetSplashWorker
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.flow.FlowCollector

internal class LoginActionCollector(
    private val context: Context,
    private val credentialManager: CredentialManager,
    private val googleSignInRequest: GetCredentialRequest,
    private val model: LoginViewModel,
) : FlowCollector<LoginAction> {

    override suspend fun emit(action: LoginAction) {
        when (action) {
            is LoginAction.ShowToast -> {
                // A ready-made message takes precedence. The string resource is read only when
                // message is null.
                val message = action.message ?: context.getString(action.messageRes)
                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
            }
            LoginAction.GoogleLogin -> {
                // Both outcomes go back to the model as GoogleResult, with exactly one of result
                // and error non-null. Any exception stops here, except the cancellation of a screen
                // that has left.
                try {
                    val result = credentialManager.getCredential(
                        context = context,
                        request = googleSignInRequest
                    )
                    model.sendIntent(LoginIntent.GoogleResult(result, null))
                } catch (error: Exception) {
                    if (error is CancellationException) throw error
                    error.printStackTrace()
                    model.sendIntent(LoginIntent.GoogleResult(null, error))
                }
            }
            LoginAction.RunUpdateSplashWorker -> {
                // This only starts the worker with a fixed tag and sends nothing back to the
                // model.
                GetSplashWorker.run(context, "login_google")
            }
        }
    }
}

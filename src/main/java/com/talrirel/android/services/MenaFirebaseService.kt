/*
 * Receives refreshed messaging tokens and hands each one to the Koin-injected MenaRepository for
 * upload.
 */
package com.talrirel.android.services

import com.google.firebase.messaging.FirebaseMessagingService
import com.talrirel.android.domain.MenaRepository
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class MenaFirebaseService: FirebaseMessagingService(), KoinComponent{

    private val repo: MenaRepository by inject()
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // Launches pushToken in GlobalScope, which is not bound to the service lifetime, so the
        // callback returns at once.
        GlobalScope.launch {
            repo.pushToken(token)
        }
    }
}

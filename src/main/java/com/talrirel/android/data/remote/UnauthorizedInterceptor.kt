/*
 * Marks the user for forced login when any response has status 401 and still returns that response
 * unchanged; the write blocks the calling network thread until it finishes.
 */
package com.talrirel.android.data.remote

import com.talrirel.android.data.dataStore.MenaDataStore
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class UnauthorizedInterceptor : Interceptor, KoinComponent {

    private val menaDataStore: MenaDataStore by inject()

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (response.code == 401) {
            runBlocking {
                menaDataStore.setUserMustBeForceLogin(true)
            }
        }
        return response
    }
}

/*
 * Writes a Crashlytics breadcrumb for each HTTP call that does not end in status 200, and passes
 * every response and exception through unchanged. A completed call logs its numeric code. An
 * IOException logs a fixed marker and is rethrown, so the caller still sees the failure.
 */
package com.talrirel.android.data.remote

import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics

import java.io.IOException

import okhttp3.Interceptor

class AnalyticsResponsesLoggingInterceptor : Interceptor
{
    override fun intercept(chain: Interceptor.Chain): okhttp3.Response
    {
        val request = chain.request()
        // Only the encoded path is logged, so the host and query values stay out of the
        // breadcrumb.
        val endPoint = request.url.encodedPath
        val method = request.method
        return try
        {
            val response = chain.proceed(request)
            logToAnalytics(endPoint, method, response.code.toString())
            response
        } catch (e: IOException)
        {
            logToAnalytics(endPoint, method, "timeout_or_network_error")
            throw e
        }
    }

    private fun logToAnalytics(endPoint: String, method: String, status: String)
    {
        // Status is compared as text, so any other 2xx code, such as "204", is still logged.
        if (status == "200") return
        Firebase.crashlytics.log("Request [$method] $endPoint - Status: $status")
    }
}

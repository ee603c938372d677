/*
 * Rewrites JSON response bodies before they are parsed, so two loose server shapes reach the app
 * as null. The body is read once. Empty "servers" arrays are turned to null, then a "-" user_id is
 * turned to null, and the result is wrapped in a new body with the original content type. Each
 * helper returns its input unchanged when the text is not a JSON object, so arrays, empty bodies
 * and non-JSON pass through as read.
 */
package com.talrirel.android.data.remote

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.ResponseBody.Companion.toResponseBody

import org.json.JSONArray
import org.json.JSONObject

class BadResponseDataTypeModifierInterceptor : Interceptor
{
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): okhttp3.Response
    {
        val response = chain.proceed(chain.request())
        val body = response.body
        var editedResponse = response
        try
        {
            // The order matters only for readability: handleEmptyArrays runs first, and its output
            // feeds handleDashUserId; each touches a different top-level key.
            editedResponse = response.newBuilder()
                .body(
                    handleDashUserId(
                        handleEmptyArrays(body.string())
                    ).toResponseBody(body.contentType())
                )
                .build()
        } catch (e: IOException)
        {
            // A body that fails partway is the call's network error; its source is already spent
            throw e
        } catch (e: Exception)
        {
            // do nothing
        }
        return editedResponse
    }

    /* Replaces a user_id of '-' with null,
    * so the field is either a real id or null.
    * */
    @Suppress("SwallowedException")
    private fun handleDashUserId(jsonString: String): String
    {
        return try
        {
            val json = JSONObject(jsonString)
            // Only the top-level key is checked. For {"user_id":"-","name":"a"} the result has
            // user_id null; nested user_id fields are left alone.
            if (json.has("user_id") && json.getString("user_id") == "-")
            {
                json.put("user_id", JSONObject.NULL)
            }
            json.toString()
        } catch (e: Exception)
        {
            jsonString
        }
    }

    @Suppress("SwallowedException")
    private fun handleEmptyArrays(jsonString: String): String
    {
        return try
        {
            val json = JSONObject(jsonString)

            if (json.has("servers"))
            {
                val serversValue = json.get("servers")
                // Only an empty array is nulled. {"servers":[]} becomes {"servers":null}, while
                // {"servers":[{"id":1}]} is kept as read.
                if (serversValue is JSONArray && serversValue.length() == 0)
                {
                    json.put("servers", JSONObject.NULL)
                }
            }

            json.toString()
        } catch (e: Exception)
        {
            jsonString
        }
    }
}

/*
 * Builds one Retrofit client for the backend and registers it with Koin. Each request first gets
 * headers: the bearer token (loaded from the stored token flow when the in-memory copy is empty),
 * the device id, the OS and the app version. The request then passes the 401 check, analytics
 * logging and data-type adjustment, plus body logging in debug builds. Responses return through
 * these interceptors in reverse order. The repository single shares the one `api` instance.
 */
package com.talrirel.android.data.remote

import android.content.Context
import android.provider.Settings
import com.talrirel.android.BuildConfig
import com.talrirel.android.data.dataStore.MenaDataStore
import com.talrirel.android.data.dataStore.MenaDataStoreImpl
import com.talrirel.android.domain.MenaRepository
import com.talrirel.android.utils.accessTokenFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import timber.log.Timber

object MenaApiProvider : KoinComponent {

    // The system property "talrirel.api" points the app at another server, such as the local stand-in.
    private val BASE_URL = System.getProperty("talrirel.api") ?: "https://api.backend.example/"

    /**
     * An empty value means no token is loaded yet, so the header interceptor reads the stored one
     * on the next request; once it is non-empty it is not reloaded here.
     */
    var accessToken: String = ""

    private val androidId by lazy {
        Settings.Secure.getString(
            get<Context>().contentResolver, Settings.Secure.ANDROID_ID
        )
    }

    private val headerInterceptor = Interceptor { chain ->
        if (accessToken.isEmpty()) {
            // Blocks the OkHttp thread until the first token emission; a null becomes empty, so
            // the store is read again on every request until a token exists.
            runBlocking {
                accessToken = get<Context>().accessTokenFlow.first() ?: ""
            }
        }
        val path = chain.request().url.toUrl().path
        val request = chain
           .request()
           .newBuilder().apply {
               // ignore it when it's register request
               if (!path.contains("registerWithDevice")) {
                   addHeader("authorization", "Bearer $accessToken")
               }
               addHeader("deviceid", androidId)
               addHeader("os", "android")
               addHeader("version", BuildConfig.VERSION_NAME)
           }.build()
        chain.proceed(request)
    }

    val json = Json {
        encodeDefaults = true
        isLenient = true
        ignoreUnknownKeys = true
    }

    private val okHttpClient: OkHttpClient =
        OkHttpClient.Builder().apply {
            val loggingInterceptor = HttpLoggingInterceptor { message -> Timber.tag("OkHttp").d(message) }
                .apply {
                    level = HttpLoggingInterceptor.Level.BODY
                    redactHeader("authorization")
                }
            // Interceptors run in the order added, so the headers are already set when the later
            // interceptors see the request.
            addInterceptor(headerInterceptor)
            addInterceptor(UnauthorizedInterceptor())
            addInterceptor(AnalyticsResponsesLoggingInterceptor())
            addInterceptor(BadResponseDataTypeModifierInterceptor())
            // With CHUCKER_ENABLED false, every debug build logs full bodies; release builds never
            // do.
            if (BuildConfig.DEBUG) {
                if (!CHUCKER_ENABLED) {
                    addInterceptor(loggingInterceptor)
                }
            }
        }.build()

    val api = Retrofit.Builder()
       .baseUrl(BASE_URL)
       .client(okHttpClient)
       .addConverterFactory(json.asConverterFactory("application/json; charset=UTF8".toMediaType()))
       .build()
       .create(MenaApi::class.java)

}

val menaRepositoryModule = module(createdAtStart = false) {

    single<MenaRepository> {
        MenaRepositoryNetworkImp(MenaApiProvider.api, get())
    }
    factory<MenaDataStore> {
        MenaDataStoreImpl(get())
    }
}

private const val CHUCKER_ENABLED = false

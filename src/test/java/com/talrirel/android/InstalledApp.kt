/*
 * Sets up the Robolectric process the way an installed app finds it, runs the test, then tears
 * down the Koin and Firebase singletons the Application started. The permission grant comes before
 * anything asks for the Application context. The remaining steps, including starting Firebase's
 * init provider, run before base.evaluate, so MainActivity launches into a prepared process. Each
 * test's RuleChain uses this rule as its outer link.
 */
package com.talrirel.android

import android.Manifest
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.koin.core.context.GlobalContext
import com.google.firebase.FirebaseApp
import com.google.firebase.provider.FirebaseInitProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowInstrumentation
import org.robolectric.shadows.ShadowServiceManager

/**
 * Does what installing the app does before MenaApp is created (the test class carries
 * @LazyApplication(LazyLoad.ON)): grants the normal permissions the manifest asks for. Stops Koin after
 * the test, since MenaApp starts it for every test's new Application.
 */
class InstalledApp : TestRule {
    override fun apply(base: Statement, description: Description) = object : Statement() {
        override fun evaluate() {
            // Robolectric keeps this grant package-private until an Application exists.
            ShadowInstrumentation::class.java.getDeclaredMethod("grantPermissions", Array<String>::class.java)
                .apply { isAccessible = true }
                .invoke(shadowOf(InstrumentationRegistry.getInstrumentation()),
                    arrayOf(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE))
            // Robolectric's framework credential service never answers. Like a device without one, CredentialManager
            // then loads the provider the manifest names: Play services' one, here the sign-in stand-in.
            ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false)
            // A device always has an ANDROID_ID (the backend's deviceid header); Robolectric's has none.
            val app = ApplicationProvider.getApplicationContext<Context>()
            // The ID names the test class and method, e.g.
            // device-com.talrirel.android.AppStartTest.appStartsOnTheSplashScreen, so each test
            // sends a different device ID.
            Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-${description.className}.${description.methodName}")
            // Firebase's session service is not bound here (Robolectric would connect it with no binder).
            shadowOf(app as Application).declareComponentUnbindable(
                ComponentName(app, "com.google.firebase.sessions.SessionLifecycleService"))
            // Android creates the manifest's providers with the app; Robolectric does not. Firebase starts from its own.
            Robolectric.setupContentProvider(FirebaseInitProvider::class.java)
            try {
                base.evaluate()
            } finally {
                // This runs even when the test fails. Without it, the next test's new Application
                // would start Koin while the old context still stands. clearInstancesForTest drops
                // the FirebaseApp that the provider created.
                GlobalContext.stopKoin()
                FirebaseApp.clearInstancesForTest()
            }
        }
    }
}

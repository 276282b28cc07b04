/*
 * Delivers data payloads to MyFirebaseMessagingService as intent extras through startCommand, then
 * inspects the notifications NotificationManager holds. One test checks the custom view's texts,
 * the store link opened on tap and distinct ids for two messages. The other checks that nothing is
 * posted for an app already installed, for a payload without a title, or for a premium user.
 */
package com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator

import android.app.NotificationManager
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.preference.PreferenceManager
import android.widget.FrameLayout
import android.widget.TextView

import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.fcm.MyFirebaseMessagingService
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.utils.Constants

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushMessageTest {
    /**
     * Store link prefix; app_url ends in the package name, which the second test matches against
     * an installed package.
     */
    private val store = "https://play.google.com/store/apps/details?id="
    /**
     * A getter, so every access re-reads the active notifications after later deliveries.
     */
    private val notifications get() = shadowOf(AppHost.app.getSystemService(NotificationManager::class.java)).activeNotifications

    @Before
    fun setUp() = AppHost.setUp()

    /** Delivers a data message to the service as the messaging stand-in does. */
    private fun deliver(packageName: String, vararg leftOut: String) {
        // Builds the full payload, with icon and feature addresses based on translate_base_url,
        // and removes any key named in leftOut.
        val data = mapOf(
            "icon" to Constants.translate_base_url + "/icon.png", "title" to "Other App",
            "short_desc" to "A short line", "long_desc" to "A longer description",
            "feature" to Constants.translate_base_url + "/feature.png", "app_url" to store + packageName
        ).filterKeys { it !in leftOut }
        val intent = Intent(AppHost.app, MyFirebaseMessagingService::class.java)
        data.forEach { (key, value) -> intent.putExtra(key, value) }
        // Creates the service and starts it once, then idles the main looper so posting finishes
        // before the checks.
        Robolectric.buildService(MyFirebaseMessagingService::class.java, intent).create().startCommand(0, 1)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aDataMessagePostsItsNotification() {
        deliver("com.example.other")
        assertEquals(1, notifications.size)
        val notification = notifications[0].notification
        // Applies the notification's RemoteViews to a parent so its text fields can be read.
        val view = notification.contentView.apply(AppHost.app, FrameLayout(AppHost.app))
        assertEquals("Other App", view.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("A short line", view.findViewById<TextView>(R.id.tv_short_desc).text.toString())
        assertEquals("A longer description", view.findViewById<TextView>(R.id.tv_long_desc).text.toString())
        // Tapping the notification opens app_url.
        assertEquals(store + "com.example.other", shadowOf(notification.contentIntent).savedIntent.data.toString())

        deliver("com.example.third")
        assertEquals(2, notifications.size)
        // The second message gets its own id, so it adds a notification rather than replacing the
        // first.
        assertNotEquals(notifications[0].id, notifications[1].id)
    }

    @Test
    fun installedAppsMissingFieldsAndPremiumUsersGetNoNotification() {
        // Registers an enabled package whose name matches the app_url of the next delivery.
        val installed = PackageInfo()
        installed.packageName = "com.example.installed"
        installed.applicationInfo = ApplicationInfo()
        installed.applicationInfo!!.packageName = installed.packageName
        installed.applicationInfo!!.enabled = true
        shadowOf(AppHost.app.packageManager).installPackage(installed)
        deliver("com.example.installed")
        // Same payload without "title".
        deliver("com.example.other", "title")
        // commit writes synchronously, so the premium flag is set before the third delivery.
        PreferenceManager.getDefaultSharedPreferences(AppHost.app).edit().putBoolean("is_premium", true).commit()
        deliver("com.example.other")
        // None of the three deliveries posted anything.
        assertEquals(0, notifications.size)
    }
}

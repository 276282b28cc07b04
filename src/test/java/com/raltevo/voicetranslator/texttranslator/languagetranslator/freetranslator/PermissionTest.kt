/*
 * Walks the first-run path from splash through MainActivity to PermisstionActivity, and the checks
 * that screen makes before letting the user on. Next first demands all five permissions in `all`,
 * then the ticked checkbox; only then does it store "first" as false and start a MainActivity that
 * stays open. Other tests cover the ad setting that must still start MainActivity exactly once,
 * and the dialog shown after a denied request.
 */
package com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.CALL_PHONE
import android.Manifest.permission.READ_CONTACTS
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.pm.PackageManager
import android.os.Looper
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView

import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.activitys.MainActivity
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.activitys.PermisstionActivity
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.utils.Constants

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PermissionTest {
    /**
     * The permissions the screen must request, in this order, because assertArrayEquals compares
     * element by element.
     */
    private val all = arrayOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, CALL_PHONE, READ_CONTACTS, ACCESS_FINE_LOCATION)

    @Before
    fun setUp() = AppHost.setUp()

    /** A first start: splash, the conversation screen sends the user on to the permission screen. */
    private fun openPermissionScreen(): PermisstionActivity {
        AppHost.launch()
        // Advances the clock seven seconds so the splash moves on to MainActivity.
        AppHost.passTime(7)
        val main = AppHost.follow()!!
        // On a first start MainActivity finishes straight away and starts the permission screen.
        assertTrue(main is MainActivity && main.isFinishing)
        return AppHost.follow() as PermisstionActivity
    }

    /**
     * Reads the latest dialog's text through android.R.id.message, the view an AlertDialog shows
     * its message in.
     */
    private fun dialogMessage() = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()

    @Test
    fun firstRunNeedsThePermissionsAndTheTickedBox() {
        val screen = openPermissionScreen()
        val next = screen.findViewById<Button>(R.id.next)

        next.performClick()
        // Without grants, Next explains with a dialog, and its OK button then requests all five
        // permissions.
        assertEquals("To proceed you must allow all permissions", dialogMessage())
        AppHost.clickDialogButton("OK")
        assertArrayEquals(all, shadowOf(screen).lastRequestedPermission.requestedPermissions)

        shadowOf(AppHost.app).grantPermissions(*all)
        next.performClick()
        // With every permission granted but the box unticked, Next only shows a toast.
        assertEquals("Please Accept first", ShadowToast.getTextOfLatestToast())

        screen.findViewById<CheckBox>(R.id.check).isChecked = true
        next.performClick()
        // The flag is written to the preferences named after the package before the screen
        // finishes.
        assertFalse(AppHost.app.getSharedPreferences(AppHost.app.packageName, 0).getBoolean("first", true))
        assertTrue(screen.isFinishing)
        val main = AppHost.follow()
        assertTrue(main is MainActivity && !main.isFinishing)
        assertTrue(AppHost.texts(main!!).contains("English"))
    }

    @Test
    fun aFailedFacebookAdOpensTheConversationOnce() {
        val screen = openPermissionScreen()
        // Set after the screen has opened, so only the Next step sees this ad setting.
        Constants.splash_interstitial = "fbFirst"
        shadowOf(AppHost.app).grantPermissions(*all)
        screen.findViewById<CheckBox>(R.id.check).isChecked = true
        screen.findViewById<Button>(R.id.next).performClick()
        // Runs pending main-looper work so any ad callback completes before the intents are
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(MainActivity::class.java.name, AppHost.nextIntent()!!.component!!.className)
        // Exactly one MainActivity start, with no second one behind it.
        assertNull(AppHost.nextIntent())
        assertTrue(screen.isFinishing)
    }

    @Test
    fun refusedStoragePermissionIsExplained() {
        val screen = openPermissionScreen()
        // Calls the result callback directly with request code 1 and all five permissions denied.
        screen.onRequestPermissionsResult(1, all, IntArray(5) { PackageManager.PERMISSION_DENIED })
        // The explaining dialog appears only after the looper runs.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dialogMessage().startsWith("You need to give some mandatory permissions"))
    }
}

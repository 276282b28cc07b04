/*
 * Drives the settings screen through AppHost. openSettings says two lines on the main screen and
 * presses its settings button, and each test then checks what a settings action changes elsewhere.
 * Font size and theme carry over to the recreated main screen and to the translation list, and
 * clearing empties the conversation. The theme button cycles five themes through the THEME
 * preference. Saving writes the conversation to a text file under external storage, but only with
 * the write permission. The back path with a failing Facebook interstitial is checked to start the
 * main screen once.
 */
package com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Environment
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.SeekBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.activitys.MainActivity
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.activitys.MultipleTranslations
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.activitys.SettingActivity
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.sql.MyDatabaseHelper
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.utils.Constants

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @Before
    fun setUp() = AppHost.setUp()

    /** Two rows made on the conversation screen, then its settings button. */
    private fun openSettings(): SettingActivity {
        val main = AppHost.openMain()
        // The two speakers give rows in opposite directions: the save test's file shows the A row
        // going from en to af and the B row from af to en, each translated as the language code in
        // brackets before the text.
        AppHost.say(main, "A", "good morning")
        AppHost.say(main, "B", "hello")
        main.findViewById<View>(R.id.setting).performClick()
        return AppHost.follow() as SettingActivity
    }

    private fun primaryColor(main: MainActivity): Int {
        val value = TypedValue()
        // Passing true resolves references, so data holds the colour value that getColor returns
        // rather than a resource id.
        main.theme.resolveAttribute(R.attr.colorPrimary, value, true)
        return value.data
    }

    @Test
    fun settingsChangeSizeAndThemeAndClearTheConversation() {
        var settings = openSettings()
        settings.findViewById<SeekBar>(R.id.seekbar).progress = 50
        // textSize is in pixels, so the expected 50 matches a progress of 50 only while one scaled
        // pixel is one pixel, as at the test's default density.
        assertEquals(50f, settings.findViewById<TextView>(R.id.textFont).textSize)
        settings.findViewById<Button>(R.id.theme_btn).performClick()
        settings.onBackPressed()
        var main = AppHost.follow() as MainActivity
        // A single click moves from the first theme to the second, as the loop test shows, so the
        // main screen opened by the back press resolves colorPrimary to colorPrimary2.
        assertEquals(AppHost.app.getColor(R.color.colorPrimary2), primaryColor(main))
        val list = main.findViewById<RecyclerView>(R.id.chatRecycle)
        assertEquals(50f, AppHost.row(list, 0).findViewById<TextView>(R.id.text_input).textSize)

        main.findViewById<View>(R.id.setting).performClick()
        settings = AppHost.follow() as SettingActivity
        settings.findViewById<View>(R.id.clear_chat).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.P_yes).performClick()
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast())
        settings.findViewById<View>(R.id.back).performClick()
        main = AppHost.follow() as MainActivity
        // Zero rows after the back button shows that the clear reached the stored conversation,
        // not only the settings screen.
        assertEquals(0, main.findViewById<RecyclerView>(R.id.chatRecycle).adapter!!.itemCount)
        // The translation list uses the new size as well.
        MyDatabaseHelper(AppHost.app).insertMultiData(R.drawable.fr, "fr", "French", "[fr] hello")
        main.findViewById<View>(R.id.multi).performClick()
        val rows = (AppHost.follow() as MultipleTranslations).findViewById<RecyclerView>(R.id.mt_chatRecycle)
        assertEquals(50f, AppHost.row(rows, 0).findViewById<TextView>(R.id.mt_adapt_trans).textSize)

        // The options menu's settings come back to the conversation screen too.
        // With a Facebook ad first that fails, it comes back once and settings closes.
        Constants.setting_to_main_interstitial = "fbFirst"
        settings = AppHost.start(Intent(AppHost.app, SettingActivity::class.java).putExtra("which_activity_call", "hp_main")) as SettingActivity
        // Forgets the screens started so far, so the checks below see only what the back press
        // starts.
        shadowOf(AppHost.app).clearNextStartedActivities()
        settings.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(MainActivity::class.java.name, AppHost.nextIntent()!!.component!!.className)
        assertNull(AppHost.nextIntent())
        assertTrue(settings.isFinishing)
    }

    @Test
    fun themeButtonStepsThroughTheFiveThemes() {
        val settings = openSettings()
        val button = settings.findViewById<Button>(R.id.theme_btn)
        val preferences = AppHost.app.getSharedPreferences(AppHost.app.packageName, 0)
        val colors = listOf(R.color.colorPrimary2, R.color.colorPrimary3, R.color.colorPrimary4, R.color.colorPrimary5, R.color.colorPrimary)
        for ((step, color) in colors.withIndex()) {
            button.performClick()
            // The fifth click wraps: steps 0 to 3 expect theme2 to theme5, and step 4 gives (4 +
            // 1) % 5 + 1 = 1, which is theme1 with the base colorPrimary.
            assertEquals("theme" + ((step + 1) % 5 + 1), preferences.getString("THEME", null))
            assertEquals(AppHost.app.getColor(color), (button.background as ColorDrawable).color)
        }
    }

    @Test
    fun saveWritesTheConversationOnlyWithTheStoragePermission() {
        val settings = openSettings()
        settings.findViewById<View>(R.id.save).performClick()
        assertEquals("Please provide permission", ShadowToast.getTextOfLatestToast())

        shadowOf(AppHost.app).grantPermissions(WRITE_EXTERNAL_STORAGE)
        settings.findViewById<View>(R.id.save).performClick()
        val folder = File(Environment.getExternalStorageDirectory(), "TranslatorConv")
        assertEquals("Conversation Saved \n " + folder.path, ShadowToast.getTextOfLatestToast())
        val backup = folder.listFiles()!!.single()
        assertTrue(backup.name.endsWith("ConvBackUp.txt") && !backup.name.contains(":"))
        assertEquals(
            "[InputText: good morning | InputLanguage: en\n TranslatedText: [af] good morning | TranslatedLanguage: af\n" +
                    ", InputText: hello | InputLanguage: af\n TranslatedText: [en] hello | TranslatedLanguage: en\n]",
            backup.readText()
        )

        // A failed write is told as such.
        folder.deleteRecursively()
        // A plain file now stands where the folder was, so the save cannot create its backup
        // inside it.
        folder.writeText("")
        settings.findViewById<View>(R.id.save).performClick()
        assertEquals("Conversation not saved", ShadowToast.getTextOfLatestToast())
    }
}

/*
 * Exercises the two-speaker conversation screen under Robolectric: each test opens MainActivity
 * through AppHost, drives it with clicks, typed text and recogniser replies, and then checks the
 * rows, the shared Constants fields and the intents it starts. The assertions expect every
 * translation to come back as the input prefixed with the bracketed target code, for example "[af]
 * good morning", so each row shows which side's language was the target. Constants is global
 * mutable state, so tests read it only after the action that changes it.
 */
package com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.speech.RecognizerIntent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.activitys.ExitActivity
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.activitys.LanguageSelectionActivity
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.activitys.MainActivity
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.activitys.MultipleTranslations
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.activitys.RateUsActivity
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.activitys.SettingActivity
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.utils.Constants

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class ConversationTest {

    @Before
    fun setUp() = AppHost.setUp()

    /**
     * Converts the CharSequence to a String so assertEquals can compare it with plain string
     * literals.
     */
    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    /**
     * Returns the resource id the ImageView's drawable was created from, read through
     * Robolectric's shadow, so a flag can be compared with an R.drawable id.
     */
    private fun flag(row: View, id: Int) = shadowOf(row.findViewById<ImageView>(id).drawable).createdFromResId

    @Test
    fun speakersTranslateIntoEachOthersLanguage() {
        // A var because the screen is replaced by a freshly started MainActivity further down.
        var main = AppHost.openMain()
        AppHost.say(main, "A", "good morning")
        AppHost.say(main, "B", "hello")
        // After the typed turns A, B, A the list holds three rows; the spoken turn below makes the
        // fourth.
        AppHost.say(main, "A", "how are you")
        // B speaks the second sentence; the recogniser's result comes back to the screen.
        main.findViewById<View>(R.id.micB).performClick()
        // B's mic starts the recogniser for a result, and its EXTRA_LANGUAGE must be B's language
        // "af", not A's.
        val speech = shadowOf(main).nextStartedActivityForResult
        assertEquals("af", speech.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE))
        // Feeds a RESULT_OK reply holding one recognised phrase back to the screen, as the
        // recogniser would.
        shadowOf(main).receiveResult(
            speech.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf("fine thanks"))
        )
        // Translation finishes asynchronously, so the test waits until the fourth row is in the
        // list.
        AppHost.idleUntil { main.conversations.size == 4 }

        // The rows are still there when the screen is opened again.
        main = AppHost.start(Intent(AppHost.app, MainActivity::class.java)) as MainActivity
        val list = main.findViewById<RecyclerView>(R.id.chatRecycle)
        assertEquals(4, list.adapter!!.itemCount)
        // Row 0 is A's turn: the input as typed, the output in B's language "af", and A's us flag.
        val first = AppHost.row(list, 0)
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.userA).visibility)
        assertEquals("good morning", text(first, R.id.text_input))
        assertEquals("[af] good morning", text(first, R.id.text_output))
        assertEquals(R.drawable.us, flag(first, R.id.flag_image))
        // Row 3 is B's spoken turn, translated into A's "en" and shown with B's "af" flag.
        val fourth = AppHost.row(list, 3)
        assertEquals(View.VISIBLE, fourth.findViewById<View>(R.id.userB).visibility)
        assertEquals("[en] fine thanks", text(fourth, R.id.text_outputB))
        assertEquals(R.drawable.af, flag(fourth, R.id.flag_imageB))

        // Copy puts the translated output, not the typed input, on the clipboard.
        first.findViewById<View>(R.id.Acopyoutput).performClick()
        val clipboard = AppHost.app.getSystemService(ClipboardManager::class.java)
        assertEquals("[af] good morning", clipboard.primaryClip!!.getItemAt(0).text)
        first.findViewById<View>(R.id.sound).performClick()
        AppHost.idleUntil { main.mediaPlayer.isPlaying }
        // The speech request URL-encodes the output text ("[" as %5B, spaces as +) and sets tl to
        // the target code "af".
        val speechAddress = Constants.translate_base_url + "/translate_tts?ie=UTF-8&q=%5Baf%5D+good+morning&tl=af&client=tw-ob"
        assertEquals(DataSource.toDataSource(speechAddress), shadowOf(main.mediaPlayer).dataSource)
    }

    @Test
    fun pickingALanguageForBChangesBAndTheNextTarget() {
        val main = AppHost.openMain()
        // Tapping B's country marks B as the side being changed before the picker opens, so the
        // picked language goes to B.
        main.findViewById<View>(R.id.countryB).performClick()
        assertEquals("B", Constants.user)
        val picker = AppHost.follow() as LanguageSelectionActivity
        // "ger" narrows the list to German alone at row 0.
        picker.findViewById<EditText>(R.id.searchText).setText("ger")
        AppHost.row(picker.findViewById(R.id.LangRecycle), 0).findViewById<View>(R.id.main_layout).performClick()

        val back = AppHost.follow() as MainActivity
        assertEquals("German", back.findViewById<TextView>(R.id.countryB).text.toString())
        assertEquals(R.drawable.de, shadowOf(back.findViewById<ImageView>(R.id.flagB).drawable).createdFromResId)
        assertEquals("English", back.findViewById<TextView>(R.id.countryA).text.toString())
        AppHost.say(back, "A", "good night")
        // A's next sentence now targets B's new code "de".
        assertEquals("[de] good night", back.conversations.last().outputtext)
    }

    @Test
    fun theReturnedActionTellsTheSide() {
        // Builds the same extras the picker sends back; the action chosen below names the side
        // that receives them.
        val picked = Intent(AppHost.app, MainActivity::class.java)
            .putExtra("country", "French").putExtra("lng", "fr").putExtra("image", R.drawable.fr)
        AppHost.openMain()
        // Action "A" changes only lng1; lng2 keeps B's "af".
        AppHost.start(Intent(picked).setAction("A"))
        assertEquals("fr", Constants.lng1)
        assertEquals("af", Constants.lng2)
        // Copies the French extras and then overrides name and code for side B, leaving the fr
        // image in place.
        AppHost.start(Intent(picked).setAction("B").putExtra("country", "Italian").putExtra("lng", "it"))
        assertEquals("fr", Constants.lng1)
        assertEquals("Italian", Constants.country2)
        assertEquals("it", Constants.lng2)
    }

    @Test
    fun emptyTextAndAFailedFetchStoreNothing() {
        val main = AppHost.openMain()
        // Empty input only shows a toast.
        main.findViewById<View>(R.id.sendA).performClick()
        assertEquals("Please enter text first", ShadowToast.getTextOfLatestToast())

        // Points requests at an address the test expects to fail, so the error toast path runs.
        Constants.translate_base_url = "http://localhost:1"
        main.findViewById<EditText>(R.id.inputB).setText("hello")
        main.findViewById<View>(R.id.sendB).performClick()
        AppHost.idleUntil { ShadowToast.getTextOfLatestToast() == "No internet Avaiable" }
        // A failed fetch adds no row.
        assertEquals(0, main.conversations.size)
    }

    @Test
    fun eachRouteOpensItsScreen() {
        // Opens a fresh MainActivity for each route, runs the action and returns the intent it
        // started.
        fun opened(action: (MainActivity) -> Unit): Intent {
            val main = AppHost.openMain()
            action(main)
            return AppHost.nextIntent()!!
        }
        val settings = opened { it.findViewById<View>(R.id.setting).performClick() }
        assertEquals(SettingActivity::class.java.name, settings.component!!.className)
        // The "which_activity_call" extra tells SettingActivity which entry point was used: "main"
        // for the gear button, "hp_main" for menu item 1.
        assertEquals("main", settings.getStringExtra("which_activity_call"))
        val menuSettings = opened { shadowOf(it).clickMenuItem(1) }
        assertEquals(SettingActivity::class.java.name, menuSettings.component!!.className)
        assertEquals("hp_main", menuSettings.getStringExtra("which_activity_call"))
        assertEquals(RateUsActivity::class.java.name, opened { shadowOf(it).clickMenuItem(2) }.component!!.className)
        assertEquals(MultipleTranslations::class.java.name, opened { it.findViewById<View>(R.id.multi).performClick() }.component!!.className)
        // Back opens ExitActivity instead of closing the screen.
        assertEquals(ExitActivity::class.java.name, opened { it.onBackPressed() }.component!!.className)
    }
}

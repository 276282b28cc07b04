/*
 * Covers the language picker, the multi-select screen and the many-languages translation screen,
 * moving between them with AppHost.follow, which returns the activity the previous screen started.
 * Picked languages travel between screens as a serialised ArrayList of MyFlag under
 * "my_lang_list", and each translation is stored through MyDatabaseHelper and read back when
 * MultipleTranslations opens. Other tests cover search filtering, failed fetches shown inside
 * rows, the progress dialog on pause, and ad rows filled through myFbAdListener.
 */
package com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator

import android.content.ClipboardManager
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.Model.MyFlag
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.activitys.LanguageSelectionActivity
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.activitys.MultipleTranslations
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.activitys.SelectMultiLangsActivity
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.sql.MyDatabaseHelper
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.utils.Constants

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LanguagesTest {

    @Before
    fun setUp() = AppHost.setUp()

    /** The many-languages screen, reached from the conversation screen. */
    private fun openMultiple(): MultipleTranslations {
        // The multi button on the conversation screen starts MultipleTranslations, which follow
        // then returns.
        AppHost.openMain().findViewById<View>(R.id.multi).performClick()
        return AppHost.follow() as MultipleTranslations
    }

    /**
     * Binds every adapter position through AppHost.row and collects each row's name text in list
     * order.
     */
    private fun names(list: RecyclerView) =
        (0 until list.adapter!!.itemCount).map { AppHost.row(list, it).findViewById<TextView>(R.id.name).text.toString() }

    /**
     * Sets the row's CheckBox directly and relies on the screen reacting to the checked change as
     * it would to a tap.
     */
    private fun tick(select: SelectMultiLangsActivity, position: Int, ticked: Boolean) {
        AppHost.row(select.findViewById(R.id.multiple_translate_recycler), position)
            .findViewById<CheckBox>(R.id.checkBox_lang_with_checks).isChecked = ticked
    }

    private fun rowText(list: RecyclerView, position: Int, id: Int) =
        AppHost.row(list, position).findViewById<TextView>(id).text.toString()

    /** Ticks the languages at those rows on the multi-select screen and taps Done. */
    private fun pickTargets(multiple: MultipleTranslations, ticked: IntRange, unticked: Int? = null): MultipleTranslations {
        // The output flag opens the multi-select screen.
        multiple.findViewById<View>(R.id.output_Text_flag).performClick()
        val select = AppHost.follow() as SelectMultiLangsActivity
        for (position in ticked) tick(select, position, true)
        // The untick runs after all ticks, so a row can be ticked and then cleared again.
        if (unticked != null) tick(select, unticked, false)
        // Done sends the ticked list back to MultipleTranslations.
        AppHost.click(select, "Done")
        return AppHost.follow() as MultipleTranslations
    }

    @Test
    fun pickerListsSearchesAndReturnsTheLanguage() {
        openMultiple().findViewById<View>(R.id.input_Text_flag).performClick()
        val picker = AppHost.follow() as LanguageSelectionActivity
        val languages = picker.findViewById<RecyclerView>(R.id.LangRecycle)
        // The unfiltered picker lists 87 languages.
        assertEquals(87, languages.adapter!!.itemCount)
        picker.findViewById<EditText>(R.id.searchText).setText("ger")
        assertEquals(listOf("German"), names(languages))
        AppHost.row(languages, 0).findViewById<View>(R.id.main_layout).performClick()
        val multiple = AppHost.follow() as MultipleTranslations
        assertEquals("German", multiple.findViewById<TextView>(R.id.input_Text_flag).text.toString())
        // The picked base code is also saved as "mt_base_lang" in the preferences named after the
        // package.
        assertEquals("de", AppHost.app.getSharedPreferences(AppHost.app.packageName, 0).getString("mt_base_lang", null))
    }

    @Test
    fun tickedLanguagesGoToTheTranslationScreen() {
        // Amharic, Arabic and Azerbaijani stay ticked; Armenian is unticked again.
        val multiple = pickTargets(openMultiple(), 1..4, 4)
        // Four rows ticked minus one unticked gives "3 Selected".
        assertEquals("3 Selected", multiple.findViewById<TextView>(R.id.output_Text_flag).text.toString())
        // The list keeps the screen's row order, not the order of clicks.
        assertEquals(listOf("Amharic", "Arabic", "Azerbaijani"), multiple.langsToTranslate!!.map { it.flagName })
    }

    @Test
    fun translatesOneTextIntoEachPickedLanguage() {
        // Rows 1 to 3 are Amharic, Arabic and Azerbaijani, so one text yields three translations.
        var multiple = pickTargets(openMultiple(), 1..3)
        multiple.findViewById<EditText>(R.id.text_input).setText("good morning")
        AppHost.click(multiple, "Translate")
        val rows = multiple.findViewById<RecyclerView>(R.id.mt_chatRecycle)
        // One row per picked language arrives asynchronously.
        AppHost.idleUntil { rows.adapter!!.itemCount == 3 }
        // The source text is echoed into edittext_text above the results.
        assertEquals("good morning", multiple.findViewById<TextView>(R.id.edittext_text).text.toString())
        // In this session the rows follow the pick order, so row 1 is Arabic and row 2 is
        // Azerbaijani.
        assertEquals("Arabic", rowText(rows, 1, R.id.mt_adapt_cont_name))
        assertEquals("[ar] good morning", rowText(rows, 1, R.id.mt_adapt_trans))
        assertEquals(R.drawable.ar, shadowOf(AppHost.row(rows, 1).findViewById<ImageView>(R.id.mt_adapt_flag_img).drawable).createdFromResId)
        AppHost.row(rows, 2).findViewById<View>(R.id.mt_copy_text).performClick()
        val clipboard = AppHost.app.getSystemService(ClipboardManager::class.java)
        assertEquals("[az] good morning", clipboard.primaryClip!!.getItemAt(0).text)
        // Tapping anywhere on a row plays its translation.
        AppHost.row(rows, 0).performClick()
        AppHost.idleUntil { multiple.mediaPlayer.isPlaying }

        // Reopening the screen reloads the three stored rows; AppHost.rows lays them out so
        // childCount can be read.
        multiple = AppHost.start(Intent(AppHost.app, MultipleTranslations::class.java)) as MultipleTranslations
        val again = multiple.findViewById<RecyclerView>(R.id.mt_chatRecycle)
        assertEquals(3, AppHost.rows(again).childCount)
        // Delete clears both the shown list and the stored table.
        multiple.findViewById<View>(R.id.delete_con).performClick()
        assertEquals(0, AppHost.rows(again).childCount)
        assertEquals(0, MyDatabaseHelper(AppHost.app).allMultiData.count)
    }

    @Test
    fun searchKeepsNamesThatHoldTheTextInAnyCase() {
        AppHost.openMain().findViewById<View>(R.id.countryA).performClick()
        val picker = AppHost.follow() as LanguageSelectionActivity
        // The match ignores case and takes any name containing the text, so "ENG" keeps Bengali as
        // well as English.
        picker.findViewById<EditText>(R.id.searchText).setText("ENG")
        assertEquals(listOf("Bengali", "English"), names(picker.findViewById(R.id.LangRecycle)))
        // Clearing the search restores all 87 rows.
        picker.findViewById<EditText>(R.id.searchText).setText("")
        assertEquals(87, picker.findViewById<RecyclerView>(R.id.LangRecycle).adapter!!.itemCount)
    }

    @Test
    fun leavingDuringATranslationClosesItsDialog() {
        val languages = arrayListOf(MyFlag("fr", R.drawable.fr, "French", false))
        // Starts the screen directly with one language in "my_lang_list", skipping the picker
        // steps.
        val screen = Robolectric.buildActivity(
            MultipleTranslations::class.java, Intent(AppHost.app, MultipleTranslations::class.java).putExtra("my_lang_list", languages)
        ).setup()
        val multiple = screen.get()
        multiple.findViewById<EditText>(R.id.text_input).setText("hello")
        AppHost.click(multiple, "Translate")
        // Pausing while the request is still running must dismiss the dialog and leave counter at
        // 0.
        screen.pause()
        AppHost.idleUntil { !multiple.dialog.isShowing }
        assertEquals(0, multiple.counter)
    }

    @Test
    fun adRowsShowTheLoadedFacebookAds() {
        val ads = arrayListOf(NativeAd(AppHost.app, Constants.fb_native))
        AppHost.openMain().findViewById<View>(R.id.countryA).performClick()
        val picker = AppHost.follow() as LanguageSelectionActivity
        // Hands the ad list to the picker's listener as if it had loaded; row 0 then becomes an ad
        // row with one view in its container.
        picker.myFbAdListener(ads)
        val row = AppHost.row(picker.findViewById(R.id.LangRecycle), 0)
        assertEquals(1, row.findViewById<NativeAdLayout>(R.id.native_ad_container).childCount)

        // The translation list binds its ad row again with the same single ad.
        MyDatabaseHelper(AppHost.app).insertMultiData(R.drawable.fr, "fr", "French", "[fr] one")
        val multiple = AppHost.start(Intent(AppHost.app, MultipleTranslations::class.java)) as MultipleTranslations
        val rows = multiple.findViewById<RecyclerView>(R.id.mt_chatRecycle)
        // Delivers the ads and rebinds twice; the container still holding one child shows that
        // rebinding does not add a second ad view.
        repeat(2) {
            multiple.myFbAdListener(ads)
            AppHost.rows(rows)
        }
        assertEquals(1, AppHost.row(rows, 0).findViewById<NativeAdLayout>(R.id.native_ad_container).childCount)
    }

    @Test
    fun untickingTheLastLanguageEmptiesTheList() {
        openMultiple().findViewById<View>(R.id.output_Text_flag).performClick()
        val select = AppHost.follow() as SelectMultiLangsActivity
        // Ticking and then unticking the same row must leave nothing selected.
        tick(select, 2, true)
        tick(select, 2, false)
        // Back hands the current selection to MultipleTranslations under "my_lang_list", empty
        // here.
        select.onBackPressed()
        @Suppress("UNCHECKED_CAST")
        val list = AppHost.nextIntent()!!.getSerializableExtra("my_lang_list") as ArrayList<MyFlag>
        assertEquals(emptyList<MyFlag>(), list)
    }

    @Test
    fun storedRowsComeBackNewestFirst() {
        // Italian is inserted last, so it should come back in row 0.
        val db = MyDatabaseHelper(AppHost.app)
        db.insertMultiData(R.drawable.fr, "fr", "French", "[fr] one")
        db.insertMultiData(R.drawable.it, "it", "Italian", "[it] two")
        val rows = openMultiple().findViewById<RecyclerView>(R.id.mt_chatRecycle)
        // The list is shown once stored rows exist.
        assertEquals(View.VISIBLE, rows.visibility)
        assertEquals("Italian", rowText(rows, 0, R.id.mt_adapt_cont_name))
        assertEquals("[it] two", rowText(rows, 0, R.id.mt_adapt_trans))
        assertEquals("[fr] one", rowText(rows, 1, R.id.mt_adapt_trans))
    }

    @Test
    fun sendingNeedsTextAndLanguagesAndShowsAFailedFetchInItsRow() {
        var multiple = openMultiple()
        // With no text the screen only shows a toast.
        AppHost.click(multiple, "Translate")
        assertEquals("Please enter text first", ShadowToast.getTextOfLatestToast())
        multiple.findViewById<EditText>(R.id.text_input).setText("hello")
        // With text but no languages, the message appears in edittext_text instead of any rows.
        AppHost.click(multiple, "Translate")
        val shown = multiple.findViewById<TextView>(R.id.edittext_text)
        AppHost.idleUntil { shown.text.toString() == "No languages Selected" }

        val languages = arrayListOf(MyFlag("fr", R.drawable.fr, "French", false), MyFlag("it", R.drawable.it, "Italian", false))
        // Two languages with a failing address: each still gets a row, carrying the error text in
        // place of a translation.
        multiple = AppHost.start(Intent(AppHost.app, MultipleTranslations::class.java).putExtra("my_lang_list", languages)) as MultipleTranslations
        Constants.translate_base_url = "http://localhost:1"
        multiple.findViewById<EditText>(R.id.text_input).setText("hello")
        AppHost.click(multiple, "Translate")
        val rows = multiple.findViewById<RecyclerView>(R.id.mt_chatRecycle)
        AppHost.idleUntil { rows.adapter!!.itemCount == 2 }
        assertEquals("No internet Avaiable", rowText(rows, 1, R.id.mt_adapt_trans))
    }
}

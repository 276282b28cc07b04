/*
 * Runs a two-sided typed or spoken conversation. Each side's send or microphone button feeds text
 * into TranslateTask, which fetches the translation in the background, inserts a row through
 * MyDatabaseHelper and reloads the list from the table. The chosen languages and flags live in
 * process-wide Constants fields, so they survive this screen being finished and recreated after a
 * language pick. Every move to another screen goes through route, which checks BillingHelper and
 * the interstitial mode before starting that screen and finishing this one. Native ads arrive
 * later through the MyAdListener callbacks and are copied into the lists the adapter already
 * holds.
 */
package com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.activitys

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.SharedPreferences
import android.media.MediaPlayer
import android.os.AsyncTask
import android.os.Bundle
import android.speech.RecognizerIntent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.NativeAd
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.Model.MyConversation
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.R
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.adapter.ConversationAdapter
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.ads_translator_conversation.BannerHelper
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.ads_translator_conversation.BillingHelper
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.ads_translator_conversation.MultipleAdMobNativeLoader
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.ads_translator_conversation.MultipleFBNativeLoader
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.ads_translator_conversation.MyAdListener
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.sql.MyDatabaseHelper
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.utils.Constants

import java.net.URLEncoder

import org.jsoup.Jsoup

/**
 * The conversation screen: speaker A talks in lng1 and speaker B in lng2, and each one's text is
 * translated into the other's language and kept in the conversation table.
 */
class MainActivity : AppCompatActivity(), ConversationAdapter.MyInter, MyAdListener {

    /**
     * Opened under the package name; holds the "first" start flag and the "THEME" choice.
     */
    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var billingHelper: BillingHelper
    /**
     * Both interstitials are created and loaded once in onCreate; each route call swaps in new
     * listeners.
     */
    private lateinit var mInterstitialAd: com.google.android.gms.ads.InterstitialAd
    private lateinit var fbInterstitialAd: com.facebook.ads.InterstitialAd
    private lateinit var myDb: MyDatabaseHelper
    lateinit var chatRecycle: RecyclerView
    lateinit var inputA: EditText
    lateinit var inputB: EditText
    /**
     * Nullable only because it is built late in onCreate; dbDataFetcher asserts it is set.
     */
    var myAdapter: ConversationAdapter? = null
    /**
     * The adapter holds this same list object, so it is cleared and refilled in place, never
     * replaced.
     */
    var conversations = ArrayList<MyConversation>()
    /**
     * Also held by the adapter; the ad callbacks refill them in place and onDestroy destroys each
     * ad.
     */
    var fbAdList = ArrayList<NativeAd>()
    var adMobAdList = ArrayList<UnifiedNativeAd>()
    /**
     * Only the latest translation; translate cancels the previous one before starting another.
     */
    var translateTask: TranslateTask? = null
    /**
     * One player for the whole screen, reused by every itemClick and released in onDestroy.
     */
    val mediaPlayer = MediaPlayer()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sharedPreferences = getSharedPreferences(packageName, MODE_PRIVATE)
        // Until the permission screen clears "first", the app starts there instead.
        if (sharedPreferences.getBoolean("first", true)) {
            startActivity(Intent(this, PermisstionActivity::class.java))
            finish()
            // Returning before setContentView leaves the views, ads and billing unset, and
            // onDestroy still runs after finish, which is why it checks fbInterstitialAd.
            return
        }
        // The theme has to be set before setContentView inflates the layout; an unknown value
        // keeps the manifest's theme.
        when (sharedPreferences.getString("THEME", "theme1")) {
            "theme1" -> setTheme(R.style.AppTheme)
            "theme2" -> setTheme(R.style.AppTheme2)
            "theme3" -> setTheme(R.style.AppTheme3)
            "theme4" -> setTheme(R.style.AppTheme4)
            "theme5" -> setTheme(R.style.AppTheme5)
        }
        setContentView(R.layout.activity_main)

        // LanguageSelectionActivity comes back with the side that asked, Constants.user, as the
        // action, and the picked language in the extras.
        val country = intent.getStringExtra("country")
        val lng = intent.getStringExtra("lng")
        // A plain launch carries neither extra and leaves the Constants as they were.
        if (country != null && lng != null) {
            if (intent.action == "A") {
                Constants.country1 = country
                Constants.lng1 = lng
                // The default drawable applies only when "image" is missing, e.g. side A then
                // shows R.drawable.us.
                Constants.flageAA = intent.getIntExtra("image", R.drawable.us)
            } else if (intent.action == "B") {
                Constants.country2 = country
                Constants.lng2 = lng
                Constants.flagBB = intent.getIntExtra("image", R.drawable.af)
            }
        }
        // Read from the Constants, so the side that was not picked keeps its earlier language.
        findViewById<TextView>(R.id.countryA).text = Constants.country1
        findViewById<ImageView>(R.id.flagA).setImageResource(Constants.flageAA)
        findViewById<TextView>(R.id.countryB).text = Constants.country2
        findViewById<ImageView>(R.id.flagB).setImageResource(Constants.flagBB)
        inputA = findViewById(R.id.inputA)
        inputB = findViewById(R.id.inputB)

        billingHelper = BillingHelper(this)
        // Loaded up front so that a later route can show them at once; showFb and showAdMob go
        // straight on if loading has not finished.
        fbInterstitialAd = com.facebook.ads.InterstitialAd(this, Constants.fb_Interstitle)
        fbInterstitialAd.loadAd()
        mInterstitialAd = com.google.android.gms.ads.InterstitialAd(this)
        mInterstitialAd.adUnitId = Constants.admob_interstitial_ad_id
        mInterstitialAd.loadAd(AdRequest.Builder().build())
        BannerHelper(this, findViewById(R.id.adContainer), Constants.admob_banner_ad_id, Constants.fb_BannerAd)
        MultipleFBNativeLoader(this).initNativeAds(this)
        MultipleAdMobNativeLoader(this).loadAdMobNative(this)

        val pickA = View.OnClickListener { pickLanguage("A", Constants.input_lang_interstitial) }
        val pickB = View.OnClickListener { pickLanguage("B", Constants.output_lang_interstitial) }
        findViewById<View>(R.id.countryA).setOnClickListener(pickA)
        findViewById<View>(R.id.flagA).setOnClickListener(pickA)
        findViewById<View>(R.id.countryB).setOnClickListener(pickB)
        findViewById<View>(R.id.flagB).setOnClickListener(pickB)
        findViewById<View>(R.id.sendA).setOnClickListener { translate("A") }
        findViewById<View>(R.id.sendB).setOnClickListener { translate("B") }
        findViewById<View>(R.id.micA).setOnClickListener { voiceInput("A") }
        findViewById<View>(R.id.micB).setOnClickListener { voiceInput("B") }
        findViewById<View>(R.id.setting).setOnClickListener {
            route(
                Intent(this, SettingActivity::class.java).putExtra("which_activity_call", "main"),
                Constants.main_setting_interstitial
            )
        }
        findViewById<View>(R.id.multi).setOnClickListener {
            route(Intent(this, MultipleTranslations::class.java), Constants.multi_trans_interstitial)
        }

        myDb = MyDatabaseHelper(this)
        chatRecycle = findViewById(R.id.chatRecycle)
        chatRecycle.layoutManager = LinearLayoutManager(this)
        // The adapter gets these same lists, not copies, and this activity as the callback for
        // itemClick.
        myAdapter = ConversationAdapter(conversations, this, this, fbAdList, adMobAdList)
        chatRecycle.adapter = myAdapter
        // Last, because it needs the database, the list view and the adapter set above.
        dbDataFetcher()
    }

    private fun pickLanguage(user: String, interstitial: String) {
        // Recorded before leaving, since this screen is finished and the answer arrives in a new
        // instance.
        Constants.user = user
        route(
            Intent(this, LanguageSelectionActivity::class.java).putExtra("which_activity_call", "main"),
            interstitial
        )
    }

    private fun translate(user: String) {
        val input = if (user == "A") inputA else inputB
        // Only an empty box is refused; a text of spaces is still sent.
        if (input.text.isEmpty()) {
            Toast.makeText(this, "Please enter text first", Toast.LENGTH_SHORT).show()
            return
        }
        // A cancelled AsyncTask skips onPostExecute, so an earlier unfinished text is neither
        // stored nor cleared.
        translateTask?.cancel(true)
        translateTask = TranslateTask(user, input.text.toString())
        translateTask!!.execute()
    }

    /**
     * Reads the other speaker's translation from the mobile translate page off the main thread and
     * stores the row with the speaker's flag; a failed fetch gives null.
     */
    inner class TranslateTask(private val user: String, private val text: String) : AsyncTask<Void?, Void?, String?>() {
        /**
         * Fixed at construction, so a language picked during the fetch does not change this row;
         * e.g. user "B" with lng1 "en" and lng2 "af" gives inputLng "af", outputLng "en" and
         * flagBB.
         */
        private val inputLng: String = if (user == "A") Constants.lng1 else Constants.lng2
        private val outputLng: String = if (user == "A") Constants.lng2 else Constants.lng1
        private val flag: Int = if (user == "A") Constants.flageAA else Constants.flagBB

        override fun doInBackground(vararg params: Void?): String? {
            return try {
                // URLEncoder encodes a space as "+", so "good morning" goes out as q=good+morning.
                val url = "${Constants.translate_base_url}/m?hl=en&sl=$inputLng&tl=$outputLng&ie=UTF-8&prev=_m&q=" +
                        URLEncoder.encode(text, "UTF-8")
                // Joins the text of every element with class "t0" by spaces; a page without one
                // gives an empty string, which is then stored.
                Jsoup.connect(url).get().getElementsByClass("t0").text()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        override fun onPostExecute(result: String?) {
            // Runs on the main thread; on null the text stays in the box for another try.
            if (result == null) {
                Toast.makeText(this@MainActivity, "No internet Avaiable", Toast.LENGTH_SHORT).show()
                return
            }
            myDb.insertData(user, text, result, inputLng, outputLng, flag)
            (if (user == "A") inputA else inputB).setText("")
            // Reloads every row rather than adding one, so the list mirrors the table.
            dbDataFetcher()
        }
    }

    /** Refills the list from the conversation table, in the column order of MyConversation. */
    private fun dbDataFetcher() {
        conversations.clear()
        // Columns are read by index 0 to 6, so the query must keep the order in which insertData
        // writes them.
        val res = myDb.allData
        while (res.moveToNext()) {
            conversations.add(
                MyConversation(
                    res.getInt(0), res.getString(1), res.getString(2), res.getString(3),
                    res.getString(4), res.getString(5), res.getInt(6)
                )
            )
        }
        res.close()
        myAdapter!!.notifyDataSetChanged()
        // E.g. 3 rows scroll to position 2; an empty table skips this, as -1 is no position.
        if (conversations.isNotEmpty()) chatRecycle.scrollToPosition(conversations.size - 1)
    }

    private fun voiceInput(user: String) {
        val speech = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        speech.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
        // Side A listens in lng1 and side B in lng2, the same codes the translation uses.
        speech.putExtra(RecognizerIntent.EXTRA_LANGUAGE, if (user == "A") Constants.lng1 else Constants.lng2)
        speech.putExtra(RecognizerIntent.EXTRA_PROMPT, "Please Speak")
        try {
            // Request code 1 is speaker A, 2 is speaker B.
            startActivityForResult(speech, if (user == "A") 1 else 2)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, "Speech not recognized", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 || requestCode == 2) {
            val result = data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            // A cancelled recognizer and an empty result list both end in the toast.
            if (resultCode == RESULT_OK && !result.isNullOrEmpty()) {
                val user = if (requestCode == 1) "A" else "B"
                (if (user == "A") inputA else inputB).setText(result[0])
                translate(user)
            } else {
                Toast.makeText(this, "No Speech Detected", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /** Plays the text in that language, as the translation screen does. */
    override fun itemClick(outputtext: String, lang: String) {
        try {
            if (mediaPlayer.isPlaying) {
                mediaPlayer.stop()
            }
            // reset puts the player back in its idle state, the only one where setDataSource is
            // allowed, whatever the last play left it in.
            mediaPlayer.reset()
            mediaPlayer.setDataSource(
                "${Constants.translate_base_url}/translate_tts?ie=UTF-8&q=${URLEncoder.encode(outputtext, "UTF-8")}&tl=$lang&client=tw-ob"
            )
            // prepareAsync returns at once; playback starts only when preparing ends.
            mediaPlayer.setOnPreparedListener { mediaPlayer.start() }
            // The reset lets the next click set a new source after a failed one.
            mediaPlayer.setOnErrorListener { _, _, _ ->
                mediaPlayer.reset()
                Toast.makeText(this, "Language not supported", Toast.LENGTH_LONG).show()
                false
            }
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            // setDataSource can throw, e.g. on a malformed address; the failure is only logged.
            e.printStackTrace()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(Menu.NONE, 1, Menu.NONE, "Settings")
        menu.add(Menu.NONE, 2, Menu.NONE, "Rate us")
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The menu's Settings passes "hp_main", unlike the gear button's "main", and has its
            // own interstitial mode.
            1 -> route(
                Intent(this, SettingActivity::class.java).putExtra("which_activity_call", "hp_main"),
                Constants.home_setting_interstitial
            )
            2 -> route(Intent(this, RateUsActivity::class.java), Constants.menu_rateus_interstitial)
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onBackPressed() {
        // super is not called, so back never simply closes this screen; it always heads for
        // ExitActivity through route.
        route(Intent(this, ExitActivity::class.java), Constants.exit_interstitial)
    }

    override fun onStop() {
        super.onStop()
        if (mediaPlayer.isPlaying) {
            mediaPlayer.stop()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling keeps a late result from writing after the screen is gone.
        translateTask?.cancel(true)
        mediaPlayer.release()
        if (::fbInterstitialAd.isInitialized) fbInterstitialAd.destroy()
        for (ad in fbAdList) ad.destroy()
        for (ad in adMobAdList) ad.destroy()
    }

    override fun myFbAdListener(array: ArrayList<NativeAd>) {
        // The loader passes its own growing list each time, e.g. sizes 1, 2, 3; copying into
        // fbAdList keeps the adapter's reference valid.
        fbAdList.clear()
        fbAdList.addAll(array)
        myAdapter?.notifyDataSetChanged()
    }

    override fun myAdMobAdListener(array: ArrayList<UnifiedNativeAd>) {
        adMobAdList.clear()
        adMobAdList.addAll(array)
        myAdapter?.notifyDataSetChanged()
    }

    //ADs--------------------------------------------------------------------------

    /**
     * Opens the next screen through the interstitial mode: "off" or no ads go straight on, "fb" and
     * "adMob" show that network's ad first, "fbFirst" and "adMobFirst" fall back to the other one
     * while the next screen is not started yet. Every way closes this screen once it starts.
     */
    private fun route(intent: Intent, interstitial: String) {
        // When BillingHelper says no ads, every mode goes straight on.
        if (!billingHelper.shouldShowAds()) {
            startActivity(intent)
            finish()
            return
        }
        when (interstitial) {
            "fb" -> {
                // With an empty condition the error callback does nothing; the next screen comes
                // from the dismissed ad, or from showFb when none is loaded.
                fbListener(intent, "")
                showFb(intent)
            }
            "adMob" -> {
                adMobListener(intent, "")
                showAdMob(intent)
            }
            "fbFirst" -> {
                // Both listeners are set: AdMob's so that closing the fallback ad also moves on,
                // and with "fbFirst" an AdMob failure does not bounce back to Facebook.
                fbListener(intent, "fbFirst")
                adMobListener(intent, "fbFirst")
                showFb(intent)
            }
            "adMobFirst" -> {
                adMobListener(intent, "adMobFirst")
                fbListener(intent, "adMobFirst")
                showAdMob(intent)
            }
            else -> {
                startActivity(intent)
                finish()
            }
        }
    }

    private fun adMobListener(intent: Intent, condition: String) {
        // Replaces any earlier listener, so only the latest route's intent is started.
        mInterstitialAd.adListener = object : AdListener() {
            override fun onAdClosed() {
                startActivity(intent)
                finish()
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                // isFinishing stops the fallback once this screen has already started the next
                // one.
                if (condition == "adMobFirst" && !isFinishing) {
                    showFb(intent)
                }
            }
        }
    }

    private fun showAdMob(intent: Intent) {
        if (mInterstitialAd.isLoaded) {
            mInterstitialAd.show()
        } else {
            startActivity(intent)
            finish()
        }
    }

    private fun fbListener(intent: Intent, condition: String) {
        fbInterstitialAd.setAdListener(object : InterstitialAdListener {
            override fun onInterstitialDismissed(ad: Ad) {
                startActivity(intent)
                finish()
            }

            override fun onError(ad: Ad, adError: AdError) {
                if (condition == "fbFirst" && !isFinishing) {
                    showAdMob(intent)
                }
            }

            override fun onInterstitialDisplayed(ad: Ad) {}
            override fun onAdLoaded(ad: Ad) {}
            override fun onAdClicked(ad: Ad) {}
            override fun onLoggingImpression(ad: Ad) {}
        })
        // Loading again after setting the listener lets onError report on this new load.
        fbInterstitialAd.loadAd()
    }

    private fun showFb(intent: Intent) {
        if (fbInterstitialAd.isAdLoaded) {
            fbInterstitialAd.show()
        } else {
            startActivity(intent)
            finish()
        }
    }
}

/*
 * Translates one typed or spoken text into several chosen languages at once and keeps the results.
 * A background task fetches one mobile translation web page per target language and reads the
 * result from it. onPostExecute then turns the results into rows with flags, shows them in the
 * list and saves each row to the local database. Rows saved earlier are loaded in onCreate into
 * the list the adapter shows; when there are none, the first AdMob native ad fills a placeholder
 * instead. Leaving the screen goes through a switch that, when billing allows ads, may show a
 * Facebook or AdMob interstitial first and starts the next screen when the ad closes. A running
 * translation is cancelled on pause, stop and destroy.
 */
package com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.activitys

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.media.MediaPlayer
import android.os.AsyncTask
import android.os.Bundle
import android.speech.RecognizerIntent
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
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
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.firebase.messaging.FirebaseMessaging
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.Model.MultiTransModel
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.Model.MyFlag
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.R
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.adapter.MultiLangDisplayAdapter
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.ads_translator_conversation.BannerHelper
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.ads_translator_conversation.BillingHelper
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.ads_translator_conversation.MultipleAdMobNativeLoader
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.ads_translator_conversation.MultipleFBNativeLoader
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.ads_translator_conversation.MyAdListener
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.ads_translator_conversation.SingleNativeHelper
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.sql.MyDatabaseHelper
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.utils.Constants
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.utils.MediaPlayerListener

import java.net.URLEncoder
import java.util.ArrayList

import org.jsoup.Jsoup
import org.jsoup.nodes.Document

/**
 * As MyAdListener it takes the native ad lists for the adapter; as MediaPlayerListener it plays a
 * row's translation aloud through startAudio.
 */
class MultipleTranslations : AppCompatActivity(), MyAdListener, MediaPlayerListener {

    /**
     * A new dialog is built on each translation run in onPreExecute. onPostExecute and onCancelled
     * dismiss it.
     */
    lateinit var dialog: AlertDialog
    private var myDb: MyDatabaseHelper? = null
    private lateinit var sharedPreferences: SharedPreferences
    lateinit var shareEditer: SharedPreferences.Editor
    private lateinit var billingHelper: BillingHelper

    lateinit var text_input: EditText
    lateinit var mt_input_country_flage: ImageView
    lateinit var input_mic: ImageView
    lateinit var input_Text_flag: TextView
    lateinit var edittext_text: TextView
    lateinit var output_Text_flag: TextView
    lateinit var topBanner: LinearLayout
    /**
     * onCreate replaces this with the "my_lang_list" intent extra, so it is null when that extra
     * is absent; the task checks isNullOrEmpty before using it.
     */
    var langsToTranslate: ArrayList<MyFlag>? = null
    /**
     * Index of the next target language to fetch, which is also the slot in translations where its
     * result goes.
     */
    var counter = 0
    lateinit var mt_chatRecycle: RecyclerView
    lateinit var delete_con: ImageView
    /**
     * Set only by dbDataFetcher when the saved table has no rows.
     */
    var isDataEmpty = false

    var myAdapter: MultiLangDisplayAdapter? = null

    /**
     * The adapter gets these same list objects at construction, so the ad callbacks refill them in
     * place rather than assigning new lists.
     */
    var fbAdList = ArrayList<NativeAd>()
    var adMobAdList = ArrayList<UnifiedNativeAd>()

    var fBNativeLoader: MultipleFBNativeLoader? = null
    var adMobNativeLoader: MultipleAdMobNativeLoader? = null
    private lateinit var mInterstitialAd: com.google.android.gms.ads.InterstitialAd
    private lateinit var fbInterstitialAd: com.facebook.ads.InterstitialAd

    /**
     * One player is shared by every row's playback; it is stopped on pause and stop, and released
     * in onDestroy, after which it can't be used.
     */
    val mediaPlayer = MediaPlayer()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Preferences live in a file named after the package.
        sharedPreferences = getSharedPreferences(packageName, MODE_PRIVATE)
        shareEditer = sharedPreferences.edit()
        // The theme must be set before setContentView to take effect. A stored value outside
        // theme1 to theme5 sets no theme here.
        when (sharedPreferences.getString("THEME", "theme1")) {
            "theme1" -> {
                setTheme(R.style.AppTheme)
            }
            "theme2" -> {
                setTheme(R.style.AppTheme2)
            }
            "theme3" -> {
                setTheme(R.style.AppTheme3)
            }
            "theme4" -> {
                setTheme(R.style.AppTheme4)
            }
            "theme5" -> {
                setTheme(R.style.AppTheme5)

            }
        }
        setContentView(R.layout.activity_multiple_translations)

        mt_input_country_flage = findViewById(R.id.mt_input_country_flage)
        input_mic = findViewById(R.id.input_mic)
        input_Text_flag = findViewById(R.id.input_Text_flag)
        text_input = findViewById(R.id.text_input)
        mt_chatRecycle = findViewById(R.id.mt_chatRecycle)
        edittext_text = findViewById(R.id.edittext_text)
        output_Text_flag = findViewById(R.id.output_Text_flag)
        langsToTranslate = ArrayList()
        delete_con = findViewById(R.id.delete_con)
        myDb = MyDatabaseHelper(this)
        // A text size saved in preferences overrides the default, and it is applied in pixels to
        // the shown source text.
        floatVal = sharedPreferences.getFloat("floatVal", Constants.floatVal)
        edittext_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, floatVal)
        billingHelper = BillingHelper(this)

        // Restores the base language chosen on an earlier visit, falling back to the US flag and
        // "english".
        mt_input_country_flage.setImageResource(
            sharedPreferences.getInt("mt_base_flag", R.drawable.us)
        )
        input_Text_flag.text =
            sharedPreferences.getString("mt_base_country", "english")

        // dbDataFetcher changes the list and placeholder visibility, so it must run after
        // setContentView and after mt_chatRecycle is found.
        dbDataFetcher()

        val layoutManager = LinearLayoutManager(this)
        mt_chatRecycle.layoutManager = layoutManager

        // myFbAdListener and myAdMobAdListener use myAdapter?. because myAdapter is only set at
        // the end of onCreate.
        fBNativeLoader = MultipleFBNativeLoader(this)
        fBNativeLoader!!.initNativeAds(this)

        adMobNativeLoader = MultipleAdMobNativeLoader(this)
        adMobNativeLoader!!.loadAdMobNative(this)

        // Both interstitials start loading here so that one may be ready by the time the user
        // leaves the screen.
        fbInterstitialAd = com.facebook.ads.InterstitialAd(this, Constants.fb_Interstitle)
        fbInterstitialAd.loadAd()

        mInterstitialAd = com.google.android.gms.ads.InterstitialAd(this)
        mInterstitialAd.adUnitId = Constants.admob_interstitial_ad_id
        mInterstitialAd.loadAd(AdRequest.Builder().build())

        FirebaseMessaging.getInstance()
            .subscribeToTopic("com.chattranslation.conversation.voicetranslator.translatorappfree.audiotranslator")

        langsToTranslate!!.clear()
        // This replaces the empty list with whatever the caller passed, including null when no
        // list was passed.
        langsToTranslate = intent.getSerializableExtra("my_lang_list") as ArrayList<MyFlag>?
        if (langsToTranslate != null && !langsToTranslate.isNullOrEmpty()) {
            output_Text_flag.text = "${langsToTranslate!!.size} Selected"
        }

        // Both string extras must be present to change the base language; a missing "image" extra
        // gives a flag of 0.
        if (intent.getStringExtra("country") != null && intent.getStringExtra("lng") != null) {
            baseCountry = intent.getStringExtra("country")!!
            baseLang = intent.getStringExtra("lng")!!
            baseFlag = intent.getIntExtra("image", 0)

            // Saved so later visits without these extras keep the base language; doInBackground
            // and voiceInput read "mt_base_lang" from preferences rather than baseLang.
            shareEditer.putString("mt_base_country", baseCountry)
            shareEditer.putString("mt_base_lang", baseLang)
            shareEditer.putInt("mt_base_flag", baseFlag)
            shareEditer.apply()
            // The flag was just stored, so the ur default is never used here.
            mt_input_country_flage.setImageResource(
                sharedPreferences.getInt(
                    "mt_base_flag",
                    R.drawable.ur
                )
            )
            input_Text_flag.text =
                sharedPreferences.getString("mt_base_country", "english")
        }

        input_mic.setOnClickListener { voiceInput() }

        // Tapping the shown source text copies it to the clipboard.
        edittext_text.setOnClickListener {
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText(
                "Translation",
                edittext_text.text
            )
            clipboard.setPrimaryClip(clip)
            Toast.makeText(
                this,
                "Copied: \n" + edittext_text.text,
                Toast.LENGTH_SHORT
            ).show()
        }

        // Clears the shown rows and every saved row. Because adapterArray is listFromDB, both
        // lists empty at once.
        delete_con.setOnClickListener {
            adapterArray.clear()
            myAdapter!!.notifyDataSetChanged()
            myDb!!.deleteAllMultiData()
        }

        topBanner = findViewById(R.id.adContainer)
        BannerHelper(
            this,
            topBanner,
            Constants.admob_banner_ad_id,
            Constants.fb_BannerAd
        )

        // This must run after dbDataFetcher has filled listFromDB. From here on adapterArray and
        // listFromDB are the same list object, so clearing one clears the other.
        adapterArray = listFromDB
        // The cursor's row order is flipped for display: rows read as A, B, C are shown as C, B,
        // A.
        adapterArray.reverse()
        myAdapter =
            MultiLangDisplayAdapter(
                this,
                adapterArray, fbAdList, adMobAdList, this
            )
        mt_chatRecycle.adapter = myAdapter
    }

    /**
     * Opens base language selection, marked "multi" so that screen knows which caller to return
     * to. The ad mode comes from Constants.multi_single_interstitial.
     */
    fun changeMyLang(view: View) {
        val intent = Intent(this, LanguageSelectionActivity::class.java)
            .putExtra("which_activity_call", "multi")
        // On the ad paths the next screen starts, and this one finishes, when the ad closes or when
        // no ad is loaded. "fbFirst" and "adMobFirst" register both listeners, so a failure of the
        // first network falls through to the other while the next screen is not started yet.
        if (billingHelper.shouldShowAds()) {
            when {
                Constants.multi_single_interstitial.equals("off") -> {
                    startActivity(intent)
                    finish()
                }
                Constants.multi_single_interstitial.equals("fb") -> {
                    fbListener(intent, "")
                    showFb(intent)
                }
                Constants.multi_single_interstitial.equals("adMob") -> {
                    adMobListener(intent, "")
                    showAdMob(intent)
                }
                Constants.multi_single_interstitial.equals("fbFirst") -> {
                    fbListener(intent, "fbFirst")
                    adMobListener(intent, "fbFirst")
                    showFb(intent)
                }
                Constants.multi_single_interstitial.equals("adMobFirst") -> {
                    adMobListener(intent, "adMobFirst")
                    fbListener(intent, "adMobFirst")
                    showAdMob(intent)
                }
                else -> {
                    startActivity(intent)
                    finish()
                }
            }
        } else {
            startActivity(intent)
            finish()
        }
    }

    /**
     * Same ad switch as changeMyLang, driven by Constants.multi_select_interstitial, opening the
     * target language picker with no extras.
     */
    fun selectMultipleLang(view: View) {
        val intent = Intent(this, SelectMultiLangsActivity::class.java)
        if (billingHelper.shouldShowAds()) {
            when {
                Constants.multi_select_interstitial.equals("off") -> {
                    startActivity(intent)
                    finish()
                }
                Constants.multi_select_interstitial.equals("fb") -> {
                    fbListener(intent, "")
                    showFb(intent)
                }
                Constants.multi_select_interstitial.equals("adMob") -> {
                    adMobListener(intent, "")
                    showAdMob(intent)
                }
                Constants.multi_select_interstitial.equals("fbFirst") -> {
                    fbListener(intent, "fbFirst")
                    adMobListener(intent, "fbFirst")
                    showFb(intent)
                }
                Constants.multi_select_interstitial.equals("adMobFirst") -> {
                    adMobListener(intent, "adMobFirst")
                    fbListener(intent, "adMobFirst")
                    showAdMob(intent)
                }
                else -> {
                    startActivity(intent)
                    finish()
                }
            }
        } else {
            startActivity(intent)
            finish()
        }
    }


    /**
     * Empty input stops here with a toast. Otherwise the keyboard is hidden and a fresh
     * TranslateTask starts.
     */
    fun sendLang(view: View) {

        if (text_input.text.isEmpty()) {
            Toast.makeText(
                this@MultipleTranslations,
                "Please enter text first",
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        closeKeyboard()

        try {
            // An earlier run is cancelled before the new one starts, so its onCancelled resets
            // counter and translations. Both branches end up running a new task.
            if (translateTask != null) {
                translateTask!!.cancel(true)
                translateTask = TranslateTask()
                translateTask!!.execute()
            } else {
                translateTask = TranslateTask()
                translateTask!!.execute()
            }
        } catch (e: Exception) {
            if (e.message!!.contains("Unable to resolve host")) {
                Toast.makeText(
                    this,
                    "Please connect to internet",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    this,
                    "Something went wrong\n${e.message}",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Defaults used only until intent extras set the base language; the stored preference values
     * are what the task and voice input read.
     */
    var baseLang = "en"
    var baseFlag: Int = R.drawable.us
    var baseCountry = "english"
    var listFromDB = ArrayList<MultiTransModel>()
    /**
     * One result string per target language, in the same order as langsToTranslate; it is cleared
     * after each run is shown or cancelled.
     */
    var translations = ArrayList<String>()
    var translateTask: TranslateTask? = null
    var adapterArray = ArrayList<MultiTransModel>()
    var floatVal = 30f

    /**
     * The dialog appears on the UI thread before the fetch and is dismissed on either finish or
     * cancel.
     */
    inner class TranslateTask : AsyncTask<Void?, Void?, Void?>() {
        override fun onPreExecute() {
            super.onPreExecute()
            val builder =
                AlertDialog.Builder(this@MultipleTranslations)
            builder.setTitle("Translation")
            builder.setMessage("Retrieving Translations...")
            // The user can't dismiss the dialog, so it stays up until the task ends or is
            // cancelled.
            builder.setCancelable(false)
            dialog = builder.create()
            dialog.show()
        }

        override fun doInBackground(vararg params: Void?): Void? {
            if (!langsToTranslate.isNullOrEmpty()) {
                // counter is a field, not a local, so the loop resumes from wherever the last run
                // stopped. onPostExecute and onCancelled set it back to 0.
                while (counter < langsToTranslate!!.size) {
                    try {
                        // Example: base "en", target flagCode "fr" and input "hi there" give
                        // sl=en&tl=fr&q=hi+there, because URLEncoder turns spaces into +.
                        val translatedUrl =
                            "${Constants.translate_base_url}/m?hl=en&sl=${sharedPreferences.getString(
                                "mt_base_lang",
                                "en"
                            )}&tl=" + langsToTranslate!![counter].flagCode + "&ie=UTF-8&prev=_m&q=" +
                                    URLEncoder.encode(text_input.text.toString(), "UTF-8")
                        val doc: Document = Jsoup.connect(translatedUrl).get()
                        // The mobile page puts the translated text in elements of class "t0"
                        val translatedResp = doc.getElementsByClass("t0")
                        // Inserting at counter keeps result i next to language i, so onPostExecute
                        // can pair them by index.
                        translations.add(counter, translatedResp.text())
                        counter++
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        Log.v("MultiDoInBackground", "" + Unit)
                        // A failed fetch still fills its slot with a message and moves on, so one
                        // failing language does not stop the rest or break the pairing.
                        translations.add(counter, "No internet Avaiable")
                        counter++
                    }
                }
            }
            return null
        }

        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
            // The list is shown and the ad placeholder hidden even when no languages were
            // selected.
            mt_chatRecycle.visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.multi_screen_ad_placeHolder).visibility = View.GONE

            if (!langsToTranslate.isNullOrEmpty()) {
                dialog.dismiss()
                counter = 0

                // Rows from earlier visits leave the view here and only the new results are shown,
                // but the database keeps all rows.
                adapterArray.clear()
                // One row per translation: x = 0, 1, 2 for three. If translations is empty, no
                // rows are built.
                for (x in translations.indices) {

                    // Each translation is paired with the flag image, name and code of the
                    // language at the same index.
                    val collectedTrans = MultiTransModel(
                        langsToTranslate!![x].flagImage,
                        langsToTranslate!![x].flagName,
                        translations[x],
                        langsToTranslate!![x].flagCode
                    )
                    adapterArray.add(collectedTrans)
                }

                // Every new row is also stored, so it is reloaded by dbDataFetcher the next time
                // the screen opens.
                for (z in adapterArray.indices) {
                    insertDataInDB(
                        adapterArray[z].flag,
                        adapterArray[z].code,
                        adapterArray[z].cName,
                        adapterArray[z].trans
                    )
                }

                // The source text moves to the display line above the results and the input is
                // cleared for the next entry.
                edittext_text.text = text_input.text
                text_input.setText("")
                translations.clear()
                myAdapter!!.notifyDataSetChanged()
                mt_chatRecycle.smoothScrollToPosition(0)
            } else {
                // With no target languages nothing is fetched or stored, and this message takes
                // the place of the source text.
                edittext_text.text = "No languages Selected"
                dialog.dismiss()
                counter = 0
            }
        }

        // A task cancelled when the screen is left gets this in place of onPostExecute, so the
        // dialog closes and the next run starts from the first language.
        override fun onCancelled() {
            dialog.dismiss()
            counter = 0
            translations.clear()
        }
    }

    /**
     * Leaving the screen cancels a running fetch and stops playback; onPause does the same earlier
     * in the lifecycle.
     */
    override fun onStop() {
        super.onStop()
        if (translateTask != null) {
            translateTask!!.cancel(true)
            Log.v("StopedTask", "TaskStoped")
        }
        if (mediaPlayer.isPlaying) {
            mediaPlayer.stop()
        }
    }

    /**
     * On top of cancelling, this frees the player and every Facebook and AdMob ad object held by
     * this screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (translateTask != null) {
            translateTask!!.cancel(true)
            Log.v("StopedTask", "TaskStoped")
        }
        mediaPlayer.release()
        fbInterstitialAd.destroy()
        for (ad in fbAdList) ad.destroy()
        for (ad in adMobAdList) ad.destroy()
    }

    override fun onPause() {
        super.onPause()
        if (translateTask != null) {
            translateTask!!.cancel(true)
            Log.v("StopedTaskMain", "TaskStoped")
        }
        if (mediaPlayer.isPlaying) {
            mediaPlayer.stop()
        }
    }

    /**
     * Back always goes to MainActivity and finishes this screen, with an optional interstitial
     * driven by Constants.multi_back_interstitial.
     */
    override fun onBackPressed() {
        val intent = Intent(this, MainActivity::class.java)
        if (billingHelper.shouldShowAds()) {
            when {
                Constants.multi_back_interstitial.equals("off") -> {
                    startActivity(intent)
                    finish()
                }
                Constants.multi_back_interstitial.equals("fb") -> {
                    fbListener(intent, "")
                    showFb(intent)
                }
                Constants.multi_back_interstitial.equals("adMob") -> {
                    adMobListener(intent, "")
                    showAdMob(intent)
                }
                Constants.multi_back_interstitial.equals("fbFirst") -> {
                    fbListener(intent, "fbFirst")
                    adMobListener(intent, "fbFirst")
                    showFb(intent)
                }
                Constants.multi_back_interstitial.equals("adMobFirst") -> {
                    adMobListener(intent, "adMobFirst")
                    fbListener(intent, "adMobFirst")
                    showAdMob(intent)
                }
                else -> {
                    startActivity(intent)
                    finish()
                }
            }
        } else {
            startActivity(intent)
            finish()
        }
    }

    /**
     * Request code 1 is matched in onActivityResult. Speech is recognised in the stored base
     * language, or "en" if none is stored.
     */
    private fun voiceInput() {
        val speech = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        speech.putExtra(
            RecognizerIntent.EXTRA_LANGUAGE_MODEL,
            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
        )

        speech.putExtra(
            RecognizerIntent.EXTRA_LANGUAGE,
            sharedPreferences.getString("mt_base_lang", "en")
        )
        speech.putExtra(RecognizerIntent.EXTRA_PROMPT, "Please Speak")
        try {
            // Devices with no speech recognition activity throw here; the toast is shown instead.
            startActivityForResult(speech, 1)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(
                this@MultipleTranslations,
                "Speech not recognized",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                try {
                    // Only the first result is used. A null or empty result list throws inside the
                    // try and is ignored, leaving the input unchanged.
                    val result = data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                    text_input.setText(result!![0])
                } catch (e: java.lang.Exception) {
                }
            } else {
                Toast.makeText(
                    this,
                    "No Speech Detected",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * The list the adapter holds is refilled in place and the adapter redrawn.
     */
    override fun myFbAdListener(array: ArrayList<NativeAd>) {
        fbAdList.clear()
        for (ad in array) {
            fbAdList.add(ad)
        }
        myAdapter?.notifyDataSetChanged()
        Log.i("MyADS", "Total fbAds:   " + fbAdList.size)
    }

    /**
     * Refilled in place like fbAdList, since the adapter holds this same list.
     */
    override fun myAdMobAdListener(array: ArrayList<UnifiedNativeAd>) {
        adMobAdList.clear()
        for (ad in array) {
            adMobAdList.add(ad)
        }
        myAdapter?.notifyDataSetChanged()
        // isDataEmpty is true only when the database was empty at start. In that case the first
        // AdMob ad delivered fills the placeholder in place of the empty list.
        if (isDataEmpty) {
            mt_chatRecycle.visibility = View.GONE
            findViewById<FrameLayout>(R.id.multi_screen_ad_placeHolder).visibility = View.VISIBLE
            val view: UnifiedNativeAdView = LayoutInflater.from(this)
                .inflate(R.layout.admob_orignal_native, null) as UnifiedNativeAdView

            // The first ad in the list fills the inflated view; removeAllViews keeps just one ad
            // view in the placeholder on each delivery.
            SingleNativeHelper.populateUnifiedNativeAdView(
                adMobAdList[0], view
            )
            findViewById<FrameLayout>(R.id.multi_screen_ad_placeHolder).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.multi_screen_ad_placeHolder).removeAllViews()
            findViewById<FrameLayout>(R.id.multi_screen_ad_placeHolder).addView(view)
        }
        Log.i("MyADS", "Total AdMobAds:   " + adMobAdList.size)
    }

    /**
     * Streams speech for trans in language code from the text-to-speech endpoint; it plays once
     * preparation finishes.
     */
    override fun startAudio(trans: String?, code: String?) {
        try {
            if (mediaPlayer.isPlaying) {
                mediaPlayer.stop()
            }
            // reset returns the player to its idle state, which setDataSource needs after any
            // earlier playback or error.
            mediaPlayer.reset()
            // Example: trans "hi there" with code "fr" gives q=hi+there&tl=fr.
            mediaPlayer.setDataSource("${Constants.translate_base_url}/translate_tts?ie=UTF-8&q=${URLEncoder.encode(trans.toString(), "UTF-8")}&tl=$code&client=tw-ob")
            mediaPlayer.prepareAsync()
            // prepareAsync returns at once, and start runs only when preparation completes.
            mediaPlayer.setOnPreparedListener {
                mediaPlayer.start()
            }
            // Any playback error, such as an unsupported language code, resets the player so the
            // next tap can set a new source.
            mediaPlayer.setOnErrorListener { _, _, _ ->
                mediaPlayer.stop()
                mediaPlayer.reset()
                Toast.makeText(this, "Language not supported", Toast.LENGTH_LONG).show()
                false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.v("MeidaPlayerException", "" + Unit)
        }
    }

    /**
     * The keyboard can only be hidden through the window token of the view that has focus, so
     * nothing happens without one.
     */
    private fun closeKeyboard() {
        if (currentFocus != null) {
            val inputMethodManager =
                applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            inputMethodManager!!.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        }
    }

    //DataBase-------------------------------------------------

    private fun insertDataInDB(image: Int, lang: String, langCode: String, trans: String) {
        // onPostExecute passes each row's flag, code, cName and trans, in that order, as image,
        // lang, langCode and trans.
        myDb!!.insertMultiData(image, lang, langCode, trans)
    }

    /**
     * Loads every saved row into listFromDB, which onCreate then hands to the adapter.
     */
    private fun dbDataFetcher() {
        val res = myDb!!.allMultiData
        // With no saved rows the list stays hidden and isDataEmpty lets the first AdMob native ad
        // take its place.
        if (res.count == 0) {
            isDataEmpty = true
        } else {
            mt_chatRecycle.visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.multi_screen_ad_placeHolder).visibility = View.GONE
            // Column 0 is skipped. Columns 1, 3, 4 and 2 fill the constructor in the same argument
            // positions that onPostExecute fills with flag image, name, translation and code.
            while (res.moveToNext()) {
                listFromDB.add(
                    MultiTransModel(
                        res.getInt(1),
                        res.getString(3),
                        res.getString(4),
                        res.getString(2)
                    )
                )
            }
        }
        res.close()
    }

    //ADs--------------------------------------------------------------------------

    private fun adMobListener(intent: Intent, condition: String) {
        // Each call replaces the previous listener, so only the latest intent is started on close.
        // In "adMobFirst" mode a load failure falls back to Facebook while the next screen is not
        // started yet.
        mInterstitialAd.adListener = object : AdListener() {
            override fun onAdClicked() {
            }

            // Closing the ad starts the screen chosen by the latest caller and finishes this one.
            override fun onAdClosed() {
                startActivity(intent)
                finish()
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                // The isFinishing check stops a fallback once this screen is already leaving, for
                // example after showAdMob found no loaded ad and started the next screen itself.
                if (condition.equals("adMobFirst") && !isFinishing) {
                    showFb(intent)
                }
            }

            override fun onAdLeftApplication() {
            }

            override fun onAdLoaded() {
            }

            override fun onAdOpened() {
            }
        }
    }

    /**
     * With no loaded ad the next screen starts at once, so the user is never left waiting for an
     * ad.
     */
    private fun showAdMob(intent: Intent) {
        if (mInterstitialAd.isLoaded) {
            mInterstitialAd.show()
        } else {
            startActivity(intent)
            finish()
        }
    }

    /**
     * Mirrors adMobListener for Facebook; in "fbFirst" mode an error falls back to AdMob while the
     * screen is not finishing.
     */
    private fun fbListener(intent: Intent, condition: String) {
        fbInterstitialAd.setAdListener(object :
            InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad) {

            }

            override fun onInterstitialDismissed(ad: Ad) {
                startActivity(intent)
                finish()
            }

            override fun onError(ad: Ad, adError: AdError) {
                if (condition.equals("fbFirst") && !isFinishing) {
                    showAdMob(intent)
                }
            }

            override fun onAdLoaded(ad: Ad) {

            }

            override fun onAdClicked(ad: Ad) {
            }

            override fun onLoggingImpression(ad: Ad) {

            }
        })
        // A new load is requested each time a listener is set, so a later navigation may find an
        // ad ready.
        fbInterstitialAd.loadAd()
    }

    /**
     * Shows the loaded Facebook interstitial; otherwise the next screen starts and this one
     * finishes at once.
     */
    private fun showFb(intent: Intent) {
        if (fbInterstitialAd.isAdLoaded) {
            fbInterstitialAd.show()
        } else {
            startActivity(intent)
            finish()
        }
    }
}

/*
 * Shows a searchable list of language flags and, when one is picked or back is pressed, returns to
 * the screen that opened it, sometimes after an interstitial ad. onCreate applies the stored
 * theme. It starts loading one AdMob and one Facebook interstitial, two native-ad lists and a
 * banner, then builds the adapter over a filtered copy of the flag catalogue. Typing narrows that
 * copy in place. The native-ad loaders call back into myFbAdListener and myAdMobAdListener, which
 * refill the lists the adapter already holds. Each navigation sets a listener, then calls show;
 * the next activity is started when the ad closes, when its load fails, or at once if the ad is
 * not loaded.
 */
package com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.activitys

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.NativeAd
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.Model.MyFlag
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.R
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.adapter.FlageAdapter
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.ads_translator_conversation.BannerHelper
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.ads_translator_conversation.BillingHelper
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.ads_translator_conversation.MultipleAdMobNativeLoader
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.ads_translator_conversation.MultipleFBNativeLoader
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.ads_translator_conversation.MyAdListener
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.utils.AddFlagsList
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.utils.Constants

import java.util.ArrayList

/**
 * Serves as the adapter's click callback (itemClick) and as the native loaders' result callback
 * (the two my*AdListener methods).
 */
class LanguageSelectionActivity : AppCompatActivity(), FlageAdapter.MyInterFace, MyAdListener {
    /**
     * Full flag catalogue from AddFlagsList; it is never filtered, so every search scans it.
     */
    private var flageList = ArrayList<MyFlag>()
    /**
     * The adapter receives this same instance, so it has to be mutated rather than reassigned.
     */
    private var filteredFlagList = ArrayList<MyFlag>()
    /**
     * Both interstitials are created and loaded in onCreate; every navigation path then checks
     * whether they are loaded.
     */
    private lateinit var mInterstitialAd: com.google.android.gms.ads.InterstitialAd
    private lateinit var fbInterstitialAd: com.facebook.ads.InterstitialAd
    private lateinit var billingHelper: BillingHelper
    private lateinit var sharedPreferences: SharedPreferences
    lateinit var recyclerView: RecyclerView
    lateinit var dialog: AlertDialog
    /**
     * Stays null if the catalogue is empty or adapter construction throws; the search handlers
     * dereference it with !!.
     */
    var flageadapter: FlageAdapter? = null
    /**
     * Allocated in onCreate before the loaders start and before the adapter takes them, because
     * the adapter keeps these references and the listener callbacks refill them in place.
     */
    lateinit var fbAdList: ArrayList<NativeAd>
    lateinit var adMobAdList: ArrayList<UnifiedNativeAd>
    lateinit var topBanner: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The preferences file is named after the package; it holds the THEME key read next.
        sharedPreferences = getSharedPreferences(packageName, Context.MODE_PRIVATE)

        // A missing key counts as theme1; an unknown value leaves the manifest theme. setTheme
        // must run before setContentView so the layout inflates with the chosen style.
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

        setContentView(R.layout.activity_language_selection)


        billingHelper = BillingHelper(this)
        fbInterstitialAd =
            com.facebook.ads.InterstitialAd(this, Constants.fb_Interstitle)

        // Loaded up front so the ad can be ready by the time a language is picked.
        fbInterstitialAd.loadAd()

        mInterstitialAd = com.google.android.gms.ads.InterstitialAd(this)
        mInterstitialAd.adUnitId = Constants.admob_interstitial_ad_id
        mInterstitialAd.loadAd(AdRequest.Builder().build())



        val alert = AlertDialog.Builder(this)
        alert.setTitle("Loading")
        alert.setMessage("Retrieving Languages...")
        alert.setCancelable(false)

        // A modal, non-cancelable dialog shown for a fixed 2500 ms, however long loading really
        // takes; onDestroy dismisses it too if the activity goes first.
        dialog = alert.create()
        dialog.show()
        // A no-argument Handler binds to the current thread's looper, here the main one, so the
        // dismissal runs on the UI thread.
        val handler = Handler()
        handler.postDelayed(object : Runnable {
            override fun run() {
                dialog.dismiss()
            }
        }, 2500)

        fbAdList = ArrayList()
        adMobAdList = ArrayList()
        //fb Ad
        MultipleFBNativeLoader(this).initNativeAds(this)
        //AdMob Ad
        MultipleAdMobNativeLoader(this).loadAdMobNative(this)

        // The BannerHelper is built only for its side effects and is not kept.
        topBanner = findViewById(R.id.smallAdLinear)
        BannerHelper(
            this,
            topBanner,
            Constants.admob_banner_ad_id,
            Constants.fb_BannerAd
        )


        // flageList always keeps the full set. filteredFlagList is the instance handed to the
        // adapter, and searching clears and refills it in place; an emptied search hands the
        // adapter flageList.
        flageList = AddFlagsList.addFlagsToList()
        filteredFlagList.clear()
        filteredFlagList.addAll(flageList)
        recyclerView = findViewById(R.id.LangRecycle)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter is created only for a non-empty list; it receives the activity both as
        // context and as the click interface.
        if (filteredFlagList.size > 0) {
            try {
                Log.i("filteredFlagList", "filteredFlagList" + filteredFlagList)
                flageadapter = FlageAdapter(filteredFlagList, this, this, fbAdList, adMobAdList)
                recyclerView.adapter = flageadapter
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


        // The search button filters on the current box text; with an empty box it does nothing.
        findViewById<ImageView>(R.id.search).setOnClickListener {
            val searchtext: EditText = findViewById(R.id.searchText)
            getFilteredListForText(searchtext.text.toString())
        }
        val searchtext: EditText = findViewById(R.id.searchText)
        searchtext.addTextChangedListener(object : TextWatcher {

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Clearing the box restores the full list.
                if (s.toString() != "")
                    getFilteredListForText(s.toString())
                else
                    flageadapter!!.setFlagList(flageList)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {

            }
        })
    }

    /**
     * Case-insensitive substring match on flagName. With text "ENG", "English" lowercases to
     * "english", which contains "eng", so it is kept. Empty text leaves both the list and the
     * adapter untouched. Lowercasing uses the default locale.
     */
    fun getFilteredListForText(text: String) {
        if (text.isNotEmpty()) {
            filteredFlagList.clear()
            for (i in 0..flageList.size - 1) {
                val myFlag = flageList.get(i)
                if (myFlag.flagName.toLowerCase().contains(text.toLowerCase()))
                    filteredFlagList.add(myFlag)
            }
            Log.i("filteredFlagList", "new:filteredFlagList" + filteredFlagList)
            flageadapter!!.setFlagList(filteredFlagList)
        }
    }

    /**
     * Forwards the picked language to whichever screen opened this one, named by the
     * which_activity_call extra ("main" or "multi"). With any other value, or no extra, nothing
     * happens. The extras selectSingle, country, lng and image carry the choice. Any exception is
     * swallowed, leaving the user on this screen.
     */
    override fun itemClick(country: String, lng: String, image: Int) {
        try {
            // The condition reads the activity's own intent; the local intent declared inside the
            // branch shadows it from there on.
            if (intent.getStringExtra("which_activity_call").equals("main")) {
                val intent = Intent(this, MainActivity::class.java)
                intent.setAction(Constants.user)
                intent.putExtra("selectSingle", "yes")
                intent.putExtra("country", country)
                intent.putExtra("lng", lng)
                intent.putExtra("image", image)
                // Users for whom shouldShowAds is false skip ads. Otherwise the
                // single_lang_item_interstitial mode decides. "off" or an unrecognised value goes
                // straight on, "fb" or "adMob" tries one network, and "fbFirst" and "adMobFirst"
                // register both listeners so a load error on the first can fall through to the
                // second.
                if (billingHelper.shouldShowAds()) {
                    if (Constants.single_lang_item_interstitial.equals("off")) {
                        startActivity(intent)
                        finish()
                    } else if (Constants.single_lang_item_interstitial.equals("fb")) {
                        fbListener(intent, "")
                        showFb(intent)
                    } else if (Constants.single_lang_item_interstitial.equals("adMob")) {
                        adMobListener(intent, "")
                        showAdMob(intent)
                    } else if (Constants.single_lang_item_interstitial.equals("fbFirst")) {
                        // Both listeners are set before the show call, so the fallback is already
                        // wired when an error arrives.
                        fbListener(intent, "fbFirst")
                        adMobListener(intent, "fbFirst")
                        showFb(intent)
                    } else if (Constants.single_lang_item_interstitial.equals("adMobFirst")) {
                        adMobListener(intent, "adMobFirst")
                        fbListener(intent, "adMobFirst")
                        showAdMob(intent)
                    } else {
                        startActivity(intent)
                        finish()
                    }
                } else {
                    startActivity(intent)
                    finish()
                }
            } else if (intent.getStringExtra("which_activity_call").equals("multi")) {
                val intent = Intent(this, MultipleTranslations::class.java)
                intent.setAction(Constants.user)
                intent.putExtra("selectSingle", "yes")
                intent.putExtra("country", country)
                intent.putExtra("lng", lng)
                intent.putExtra("image", image)
                if (billingHelper.shouldShowAds()) {
                    if (Constants.single_lang_item_interstitial.equals("off")) {
                        startActivity(intent)
                        finish()
                    } else if (Constants.single_lang_item_interstitial.equals("fb")) {
                        fbListener(intent, "")
                        showFb(intent)
                    } else if (Constants.single_lang_item_interstitial.equals("adMob")) {
                        adMobListener(intent, "")
                        showAdMob(intent)
                    } else if (Constants.single_lang_item_interstitial.equals("fbFirst")) {
                        fbListener(intent, "fbFirst")
                        adMobListener(intent, "fbFirst")
                        showFb(intent)
                    } else if (Constants.single_lang_item_interstitial.equals("adMobFirst")) {
                        adMobListener(intent, "adMobFirst")
                        fbListener(intent, "adMobFirst")
                        showAdMob(intent)
                    } else {
                        startActivity(intent)
                        finish()
                    }
                } else {
                    startActivity(intent)
                    finish()
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Uses the same ad selection as itemClick, driven by single_lang_back_interstitial, but the
     * new intent carries no language: only selectSingle for main, nothing for multi.
     * super.onBackPressed is not called, so if the extra is neither value, back does nothing.
     */
    override fun onBackPressed() {
        if (intent.getStringExtra("which_activity_call").equals("main")) {
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("selectSingle", "yes")
            if (billingHelper.shouldShowAds()) {
                if (Constants.single_lang_back_interstitial.equals("off")) {
                    startActivity(intent)
                    finish()
                } else if (Constants.single_lang_back_interstitial.equals("fb")) {
                    fbListener(intent, "")
                    showFb(intent)
                } else if (Constants.single_lang_back_interstitial.equals("adMob")) {
                    adMobListener(intent, "")
                    showAdMob(intent)
                } else if (Constants.single_lang_back_interstitial.equals("fbFirst")) {
                    fbListener(intent, "fbFirst")
                    adMobListener(intent, "fbFirst")
                    showFb(intent)
                } else if (Constants.single_lang_back_interstitial.equals("adMobFirst")) {
                    adMobListener(intent, "adMobFirst")
                    fbListener(intent, "adMobFirst")
                    showAdMob(intent)
                } else {
                    startActivity(intent)
                    finish()
                }
            } else {
                startActivity(intent)
                finish()
            }
        } else if (intent.getStringExtra("which_activity_call").equals("multi")) {
            val intent = Intent(this, MultipleTranslations::class.java)
            if (billingHelper.shouldShowAds()) {
                if (Constants.single_lang_back_interstitial.equals("off")) {
                    startActivity(intent)
                    finish()
                } else if (Constants.single_lang_back_interstitial.equals("fb")) {
                    fbListener(intent, "")
                    showFb(intent)
                } else if (Constants.single_lang_back_interstitial.equals("adMob")) {
                    adMobListener(intent, "")
                    showAdMob(intent)
                } else if (Constants.single_lang_back_interstitial.equals("fbFirst")) {
                    fbListener(intent, "fbFirst")
                    adMobListener(intent, "fbFirst")
                    showFb(intent)
                } else if (Constants.single_lang_back_interstitial.equals("adMobFirst")) {
                    adMobListener(intent, "adMobFirst")
                    fbListener(intent, "adMobFirst")
                    showAdMob(intent)
                } else {
                    startActivity(intent)
                    finish()
                }
            } else {
                startActivity(intent)
                finish()
            }
        }

    }

    /**
     * Replaces the contents rather than the list, since the adapter holds this exact instance,
     * then redraws so ad rows appear once loading finishes.
     */
    override fun myFbAdListener(array: ArrayList<NativeAd>) {
        fbAdList.clear()
        for (fbAd in array) {
            fbAdList.add(fbAd)
        }
        if (flageadapter != null) {
            flageadapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Same in-place refill as myFbAdListener, for AdMob native ads.
     */
    override fun myAdMobAdListener(array: ArrayList<UnifiedNativeAd>) {
        adMobAdList.clear()
        for (i in array.indices) {

            adMobAdList.add(array[i])
        }

        if (flageadapter != null) {
            flageadapter!!.notifyDataSetChanged()
        }
    }


    /**
     * Installs a new listener on each call, replacing the earlier one; closing the ad is what
     * moves on to the next screen.
     */
    private fun adMobListener(intent: Intent, condition: String) {
        mInterstitialAd.adListener = object : AdListener() {
            override fun onAdLoaded() {
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                // Only while the next screen is not started yet.
                if (condition.equals("adMobFirst") && !isFinishing) {
                    showFb(intent)
                }
            }

            override fun onAdOpened() {}
            override fun onAdClicked() {}
            override fun onAdLeftApplication() {}
            // After a shown AdMob ad, this is the only place that navigates.
            override fun onAdClosed() {
                startActivity(intent)
                finish()
            }
        }
    }

    /**
     * If the ad is not loaded yet, navigation happens at once instead of waiting for it.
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
     * Sets the listener and then requests a new load, so the error callback can fire for this
     * request. Dismissing a shown ad starts the next screen.
     */
    private fun fbListener(intent: Intent, condition: String) {
        val listener = object : InterstitialAdListener {

            override fun onInterstitialDismissed(ad: Ad) {
                startActivity(intent)
                finish()
            }

            override fun onError(ad: Ad, adError: AdError) {
                // Only while the next screen is not started yet.
                if (condition.equals("fbFirst") && !isFinishing) {
                    showAdMob(intent)
                }
            }

            override fun onAdLoaded(ad: Ad) {

            }

            override fun onAdClicked(ad: Ad) {

            }

            override fun onLoggingImpression(ad: Ad) {}
            override fun onInterstitialDisplayed(ad: Ad) {}
        }
        fbInterstitialAd.setAdListener(listener)
        fbInterstitialAd.loadAd()
    }

    /**
     * Same decision as showAdMob: show the ad if it is loaded, otherwise navigate right away.
     */
    private fun showFb(intent: Intent) {
        if (fbInterstitialAd.isAdLoaded) {
            fbInterstitialAd.show()

        } else {
            startActivity(intent)
            finish()
        }
    }

    /**
     * Releases the interstitial and every native ad the loaders delivered. Dismissing the dialog
     * covers the case where the 2500 ms timer has not fired yet.
     */
    override fun onDestroy() {
        super.onDestroy()
        dialog.dismiss()
        fbInterstitialAd.destroy()
        for (ad in fbAdList) ad.destroy()
        for (ad in adMobAdList) ad.destroy()
    }
}

/*
 * Shows a checkable list of languages, collects the user's picks, and forwards them to
 * MultipleTranslations, sometimes behind a full-screen ad. onCreate builds the flag list and
 * starts loading Facebook and AdMob interstitials and native ads. It then hands the flags and two
 * native-ad lists to the adapter. The adapter's click callback replaces langList, and the loader
 * callbacks refill the ad lists in place. Both the done button and the back key pick an ad network
 * from a Constants string, set the listeners, then show. Each path ends, by ad dismissal, failed
 * load or no ad ready, by starting the next screen and finishing this one.
 */
package com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.activitys

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View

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
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.adapter.LangWithChecksAdapter
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.ads_translator_conversation.BillingHelper
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.ads_translator_conversation.MultipleAdMobNativeLoader
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.ads_translator_conversation.MultipleFBNativeLoader
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.ads_translator_conversation.MyAdListener
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.utils.AddFlagsList
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.utils.Constants

import java.util.ArrayList

class SelectMultiLangsActivity : AppCompatActivity(),
    LangWithChecksAdapter.ClickListener,
    MyAdListener {

    //Declaration
    private lateinit var mInterstitialAd: com.google.android.gms.ads.InterstitialAd
    var adMobNativeLoader: MultipleAdMobNativeLoader? = null
    var fBNativeLoader: MultipleFBNativeLoader? = null
    private lateinit var billingHelper: BillingHelper
    /**
     * Created and first loaded in onCreate. fbListener later replaces its listener and loads it
     * again, so it must be set up before selectLang or onBackPressed run.
     */
    private lateinit var fbInterstitialAd: InterstitialAd
    lateinit var recyclerView: RecyclerView
    var myAdapter: LangWithChecksAdapter? = null
    lateinit var dialog: AlertDialog

    //All Lang Lists
    private var flageList : ArrayList<MyFlag> = ArrayList()
    /**
     * Holds the languages the user has ticked, as last reported by onItemClick. It stays empty
     * until the first click, and in that case the next screen receives an empty list.
     */
    private var langList : ArrayList<MyFlag> = ArrayList()
    /**
     * Both native-ad lists are passed to the adapter once, in onCreate. The loader callbacks clear
     * and refill these same list objects rather than assigning new ones.
     */
    var fbAdList : ArrayList<NativeAd> = ArrayList()
    var adMobAdList : ArrayList<UnifiedNativeAd> = ArrayList()


    //On Create Method---------------------------------------------------------------
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_multi_translate)

        //Progress Dialog--
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setTitle("Loading")
        dialogBuilder.setMessage("Retrieving Languages...")
        dialogBuilder.setCancelable(false)

        dialog = dialogBuilder.create()
        dialog.show()

        //Dismiss the dialog after a short delay----
        val handler = Handler()
        // Dismisses the dialog after 2500 ms on the thread that created the handler, whether or
        // not anything has finished loading. setCancelable(false) means the user cannot close it
        // sooner.
        val runnable = Runnable { dialog .dismiss() }
        handler.postDelayed(runnable, 2500 )

        billingHelper = BillingHelper(this)

        //Ads Methods_____----------------
        fbInterstitialAd = InterstitialAd(this, Constants.fb_Interstitle)
        fbInterstitialAd.loadAd()
        mInterstitialAd = com.google.android.gms.ads.InterstitialAd(this)
        mInterstitialAd.adUnitId = Constants.admob_interstitial_ad_id
        mInterstitialAd.loadAd(AdRequest.Builder().build())

        fBNativeLoader = MultipleFBNativeLoader(this)
        fBNativeLoader!!.initNativeAds(this)

        adMobNativeLoader = MultipleAdMobNativeLoader(this)
        adMobNativeLoader!!.loadAdMobNative(this)
        //_____

        recyclerView = findViewById(R.id.multiple_translate_recycler)

        //Layout Manager----
        val layoutManger: RecyclerView.LayoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManger
        //----


        flageList.clear()
        // The clear acts on the earlier list, which is then replaced by the one from
        // AddFlagsList.addFlagsToList(). The adapter is created afterwards, so it receives the new
        // list.
        flageList = AddFlagsList.addFlagsToList()

        myAdapter = LangWithChecksAdapter(this.flageList,this, this, fbAdList , adMobAdList)
        recyclerView.adapter = myAdapter


    }
    //----

    override fun onItemClick(selectedList: ArrayList<MyFlag>) {
        // Copies the adapter's whole current selection into langList, replacing what was there, so
        // repeated clicks do not pile up duplicates.
        this.langList.clear()
        for( model in selectedList){
            langList.add(model)
        }
    }

    fun selectLang(view: View) {

        // The selection is sent under the key my_lang_list, which MultipleTranslations has to read
        // back by that same key.
        val intent = Intent(this, MultipleTranslations::class.java)
        intent.putExtra("my_lang_list", langList)

        // If shouldShowAds is false, or the mode string is off or unrecognised, the next screen
        // opens at once with no ad.
        if (billingHelper.shouldShowAds()){

            if (Constants.multi_done_interstitial == "off"){
                startActivity(intent)
                finish()
            }
            else if (Constants.multi_done_interstitial == "fb"){
                // The listener must be set before show, because dismissal is what starts the next
                // activity and finishes this screen.
                fbListener(intent, "")
                showFb(intent)
            }
            else if (Constants.multi_done_interstitial == "adMob"){
                adMobListener(intent, "")
                showAdMob(intent)
            }
            else if (Constants.multi_done_interstitial == "fbFirst"){
                // For "fbFirst" both listeners are armed. A Facebook load error falls back to
                // AdMob while the next screen is not started yet, and AdMob's own failure does not
                // call back to Facebook, so the two cannot loop.
                fbListener(intent, "fbFirst")
                adMobListener(intent, "fbFirst")
                showFb(intent)
            }
            else if (Constants.multi_done_interstitial == "adMobFirst"){
                adMobListener(intent, "adMobFirst")
                fbListener(intent, "adMobFirst")
                showAdMob(intent)
            }
            else {
                startActivity(intent)
                finish()
            }

        } else {
            startActivity(intent)
            finish()
        }

    }


    /**
     * Back does not simply close this screen. It forwards the current selection to
     * MultipleTranslations just like selectLang, but takes its ad mode from
     * multi_lang_back_interstitial.
     */
    override fun onBackPressed() {
        val intent = Intent(this, MultipleTranslations::class.java)
        intent.putExtra("my_lang_list", langList)

        if (billingHelper.shouldShowAds()){

            if (Constants.multi_lang_back_interstitial == "off"){
                startActivity(intent)
                finish()
            }
            else if (Constants.multi_lang_back_interstitial == "fb"){
                fbListener(intent, "")
                showFb(intent)
            }
            else if (Constants.multi_lang_back_interstitial == "adMob"){
                adMobListener(intent, "")
                showAdMob(intent)
            }
            else if (Constants.multi_lang_back_interstitial == "fbFirst"){
                fbListener(intent, "fbFirst")
                adMobListener(intent, "fbFirst")
                showFb(intent)
            }
            else if (Constants.multi_lang_back_interstitial == "adMobFirst"){
                adMobListener(intent, "adMobFirst")
                fbListener(intent, "adMobFirst")
                showAdMob(intent)
            }
            else {
                startActivity(intent)
                finish()
            }

        } else {
            startActivity(intent)
            finish()
        }
    }



    //Ads
    override fun myFbAdListener(array: ArrayList<NativeAd>) {
        // Clear-and-copy keeps the same list object the adapter was given, then notifies the
        // adapter so the Facebook native ads show up among the rows.
        fbAdList.clear()
        for (i in array){
            fbAdList.add(i)
        }
        myAdapter?.notifyDataSetChanged()
    }


    override fun myAdMobAdListener(array: ArrayList<UnifiedNativeAd>) {
        adMobAdList.clear()
        for (i in 0 until array.size){
            adMobAdList.add(array[i])
        }

        // The adapter is refreshed only when exactly five AdMob ads have arrived. With three, for
        // example, the list is still filled in place, but nothing redraws until a later notify,
        // such as one from the Facebook callback.
        if(adMobAdList.size == 5){
            myAdapter?.notifyDataSetChanged()
        }
    }


    //Show AdMob Full Ad-------------------------
    private fun adMobListener(intent: Intent , condition: String) {
        // Each call replaces the previous listener, so the intent and condition captured here are
        // the ones used on close or failure.
        mInterstitialAd.adListener = object : AdListener() {
            override fun onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                // Code to be executed when an ad request fails.
                if (condition == "adMobFirst" && !isFinishing){
                    showFb(intent)
                }
            }

            override fun onAdOpened() {
                // Code to be executed when the ad is displayed.
            }

            override fun onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            override fun onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            // Closing the ad is what moves the user on; until then this screen stays open behind
            // it.
            override fun onAdClosed() {
                // Code to be executed when the interstitial ad is closed.
                startActivity(intent)
                finish()
            }
        }
    }

    private fun showAdMob(intent: Intent) {
        // isLoaded is checked at the moment of the tap. An ad that is still loading counts as not
        // ready, and the user goes straight on.
        if (mInterstitialAd.isLoaded) {
            mInterstitialAd.show()
        } else {
            startActivity(intent)
            finish()
        }
    }
    //----

    //FB Ads Listener
    private fun fbListener(intent: Intent, condition: String) {
        // A new listener is attached each time, carrying this intent and condition, and another
        // load request follows it, on top of the one made in onCreate.
        fbInterstitialAd.setAdListener(object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad) {
                // Interstitial ad displayed callback
            }

            override fun onInterstitialDismissed(ad: Ad) {

                //Start Intent
                startActivity(intent)
                finish()
                // Interstitial dismissed callback
            }

            override fun onError(ad: Ad, adError: AdError) {
                // Only "fbFirst" falls back, while the next screen is not started yet. With any
                // other condition, an error means showFb sees isAdLoaded false and starts the
                // intent itself.
                if (condition == "fbFirst" && !isFinishing){
                    showAdMob(intent)
                }
            }

            override fun onAdLoaded(ad: Ad) {
                // Interstitial ad is loaded and ready to be displayed

            }

            override fun onAdClicked(ad: Ad) {
                // Ad clicked callback
            }

            override fun onLoggingImpression(ad: Ad) {
                // Ad impression logged callback
            }
        })

        // load the ad
        fbInterstitialAd.loadAd()
    }

    private fun showFb(intent: Intent) {
        // Same rule as showAdMob: only an ad that has already loaded is shown, otherwise the next
        // screen starts at once. A later onError then finds isFinishing true.
        if (fbInterstitialAd.isAdLoaded) {
            fbInterstitialAd.show()

        } else {
            //Start Intent
            startActivity(intent)
            finish()
        }
    }
    //----

    override fun onDestroy() {
        super.onDestroy()
        // dialog is always set in onCreate, so dismissing it here also covers an activity
        // destroyed before the 2500 ms runnable fires.
        dialog.dismiss()
        fbInterstitialAd.destroy()
        // Native ads collected by either loader are released here, along with the Facebook
        // interstitial.
        for (ad in fbAdList) ad.destroy()
        for (ad in adMobAdList) ad.destroy()
    }



}

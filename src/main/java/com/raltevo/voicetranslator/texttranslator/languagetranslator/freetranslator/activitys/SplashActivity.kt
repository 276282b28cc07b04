/*
 * Runs the launch screen. It may load a splash interstitial and a native ad, copies ad-placement
 * flags from Remote Config and ad unit IDs plus click and impression counts from Realtime Database
 * into the shared Constants object, and after a fixed delay hands over to MainActivity. onCreate
 * builds the billing helper, the interstitial and the MainActivity intent before the setup calls,
 * because the delayed runnable and the ad-closed callback both use them. The Remote Config and
 * database callbacks arrive asynchronously and only write Constants; nothing here waits for them.
 */
package com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.activitys

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.R
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.ads_translator_conversation.BillingHelper
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.ads_translator_conversation.SingleNativeHelper
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.utils.Constants

class SplashActivity : AppCompatActivity() {

    private lateinit var myIntent : Intent
    /**
     * Gets an ad unit and a load request only when shouldShowAds() is true; otherwise isLoaded()
     * stays false and the timer starts MainActivity directly.
     */
    private lateinit var mInterstitialAd : InterstitialAd
    private lateinit var billingHelper : BillingHelper
    private lateinit var remoteConfig: FirebaseRemoteConfig
    /**
     * Created when the activity is constructed, so onDestroy can use it even when onCreate returns
     * early. The no-argument Handler binds to the creating thread's looper, which is the main
     * thread here, so the delayed runnable runs on the UI thread.
     */
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // Close this duplicate splash when it is not the task root and was opened from the app icon
        if (!isTaskRoot
            && intent != null && intent.getBooleanExtra("onAppIconClick", false)) {
            Log.d("test", "finishing activity onCreate()")
            finish()
            return
        }

        billingHelper = BillingHelper(this)
        mInterstitialAd = InterstitialAd(this)
        // Built before setupSplashAds so that onAdClosed and the timer both start the same
        // MainActivity intent.
        myIntent = Intent(this, MainActivity::class.java)

        // Subscribes to a fixed messaging topic on every launch that passes the duplicate check
        // above.
        FirebaseMessaging.getInstance().subscribeToTopic("com.chattranslation.conversation.voicetranslator.translatorappfree.audiotranslator")
        // Runs before setupFirebaseDatabase, so the interstitial and native unit IDs read inside
        // come from whatever Constants holds at this moment, not from this launch's database
        // snapshot.
        setupSplashAds()
        setupRemoteConfig()
        setupFirebaseDatabase()

        // After 7000 ms a loaded interstitial is shown and MainActivity is left to onAdClosed;
        // otherwise MainActivity starts straight away. Leaving the splash first cancels it.
        handler.postDelayed(object : Runnable {
            override fun run() {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show()
                }
                else {
                    startActivity(myIntent)
                }
            }
        }, 7000)

    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending runnable and message, including the 7000 ms one. Only
        // handler is touched here because an early finish in onCreate leaves the lateinit fields
        // unset.
        handler.removeCallbacksAndMessages(null)
    }

    private fun setupSplashAds() {
        if (billingHelper.shouldShowAds()) {
            // Reads a value that setupFirebaseDatabase may overwrite later; a later overwrite does
            // not affect this already configured ad.
            mInterstitialAd.adUnitId = Constants.admob_interstitial_Splash_Inter
            mInterstitialAd.loadAd(AdRequest.Builder().build())
            mInterstitialAd.adListener = object: AdListener() {
                override fun onAdLoaded() { }

                override fun onAdFailedToLoad(errorCode: Int) { }

                override fun onAdOpened() { }

                override fun onAdClicked() { }

                override fun onAdLeftApplication() { }

                // Used only on the path where the timer found the ad loaded and showed it.
                // Dismissing the ad is what moves the user on.
                override fun onAdClosed() {
                    startActivity(myIntent)
                }
            }

            val adMobNativeContainer =
                findViewById<FrameLayout>(
                    R.id.admob_native_container
                )
            // Loads the native ad independently of the interstitial. When it arrives, the callback
            // passes it with admob_native_container and the admob_splash_native layout to
            // SingleNativeHelper for display.
            val adLoader = AdLoader.Builder(this, Constants.admob_native)
                .forUnifiedNativeAd { unifiedNativeAd ->
                    val adHelper = SingleNativeHelper(this)
                    adHelper.populateUnifiedNativeAdView(
                        unifiedNativeAd,
                        adMobNativeContainer,
                        R.layout.admob_splash_native
                    )

                }.build()
            adLoader.loadAd(AdRequest.Builder().build())
        }
    }

    private fun setupRemoteConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance()
        // With a 3-second minimum interval, a fetch made within 3 s of the last successful one is
        // served from the local cache instead of the backend.
        remoteConfig.setConfigSettingsAsync(FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3)
            .build());
        // Supplies the values getString falls back to for keys that have never been fetched.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        // The listener is registered with this activity, so the Task API removes it when the
        // activity stops. A fetch that finishes after that still activates its values but does not
        // copy them into Constants on this run.
        remoteConfig.fetchAndActivate()
            .addOnCompleteListener(this, object : OnCompleteListener<Boolean> {
                // Runs whether the fetch succeeded or failed. getString() returns activated
                // values, so these reads see the values fetched and activated now, or else those
                // activated on an earlier run or the XML defaults.
                override fun onComplete(task: Task<Boolean>) {
                    Constants.splash_interstitial = remoteConfig.getString("splash_interstitial");
                    Constants.input_lang_interstitial = remoteConfig.getString("input_lang_interstitial");
                    Constants.output_lang_interstitial = remoteConfig.getString("output_lang_interstitial");
                    Constants.main_setting_interstitial = remoteConfig.getString("main_setting_interstitial");
                    Constants.home_setting_interstitial = remoteConfig.getString("home_setting_interstitial");
                    Constants.multi_trans_interstitial = remoteConfig.getString("multi_trans_interstitial");
                    Constants.exit_interstitial = remoteConfig.getString("exit_interstitial");
                    Constants.exit_to_main_interstitial = remoteConfig.getString("exit_to_main_interstitial");
                    Constants.single_lang_item_interstitial = remoteConfig.getString("single_lang_item_interstitial");
                    Constants.single_lang_back_interstitial = remoteConfig.getString("single_lang_back_interstitial");
                    Constants.multi_select_interstitial = remoteConfig.getString("multi_select_interstitial");
                    Constants.multi_single_interstitial = remoteConfig.getString("multi_single_interstitial");
                    Constants.multi_back_interstitial = remoteConfig.getString("multi_back_interstitial");
                    Constants.permission_to_main_interstitial = remoteConfig.getString("permission_to_main_interstitial");
                    Constants.rate_back_interstitial = remoteConfig.getString("rate_back_interstitial");
                    Constants.multi_done_interstitial = remoteConfig.getString("multi_done_interstitial");
                    Constants.multi_lang_back_interstitial = remoteConfig.getString("multi_lang_back_interstitial");
                    Constants.setting_to_main_interstitial = remoteConfig.getString("setting_to_main_interstitial");
                    Constants.menu_rateus_interstitial = remoteConfig.getString("menu_rateus_interstitial");
                }
            })
    }

    private fun setupFirebaseDatabase() {
        // Every ID and counter below is read from children of this one node.
        val ref = FirebaseDatabase.getInstance().reference.child("TranslatorConversationAdsIDs").child("RelesAds")
        // A value listener stays attached, so onDataChange runs on every change under RelesAds,
        // the node RTDB writes its counters to, and overwrites Constants each time.
        ref.addValueEventListener(object : ValueEventListener {
            override fun onCancelled(error: DatabaseError) {
                // Marks the snapshot as unavailable. The ID fields in Constants keep whatever they
                // held before.
                Constants.gotSnapShot = false;
                Log.i("admob_banner_ad_id", "error : ")
            }
            override fun onDataChange(snapshot: DataSnapshot) {
                try {
                    // getValue returns null for a missing child, so an absent key sets the
                    // matching Constants field to null instead of keeping an older value.
                    Constants.admob_app_id = snapshot.child("admob_app_id").getValue(String::class.java)
                    Constants.admob_banner_ad_id = snapshot.child("admob_banner_ad_id").getValue(String::class.java)
                    Constants.admob_interstitial_ad_id = snapshot.child("admob_interstitial_ad_id").getValue(String::class.java)
                    Constants.admob_interstitial_Splash_Inter = snapshot.child("admob_interstitial_Splash_Inter").getValue(String::class.java)
                    Constants.admob_native = snapshot.child("admob_native").getValue(String::class.java)
                    Constants.fb_Interstitle = snapshot.child("fb_Interstitle").getValue(String::class.java)
                    Constants.fb_BannerAd = snapshot.child("fb_BannerAd").getValue(String::class.java)
                    Constants.fb_native = snapshot.child("fb_native").getValue(String::class.java)

                    Constants.click = snapshot.child("ad_click_value").getValue(String::class.java)
                    Constants.impression = snapshot.child("ad_impression_value").getValue(String::class.java)
                    // Set before the percentage is computed, so a parse failure below leaves this
                    // true with percentage unchanged.
                    Constants.gotSnapShot = true;
                    // Example: click "5" and impression "200" give 500 / 200 = 2.5. Non-numeric
                    // text throws NumberFormatException, which is caught below. An impression of
                    // "0" uses float division and yields Infinity or NaN without throwing.
                    Constants.percentage = ((Constants.click.toFloat()*100)/Constants.impression.toFloat());
                } catch (e: Exception){
                    // Any exception in the block ends here and is only logged. Fields assigned
                    // before the failing line keep their new values.
                    Log.v("error", "admob data")
                }
            }
        })
    }

}

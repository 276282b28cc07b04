/*
 * Shows an exit screen with banner and native ads, a button that closes the app's task, a rating
 * bar, and a No/back path that returns to MainActivity. onCreate applies a saved theme before
 * inflating the layout. It then starts loading a Facebook and an AdMob interstitial so one may be
 * ready when the user leaves. The No button and onBackPressed run the same dispatch on
 * Constants.exit_to_main_interstitial: they attach ad listeners first and then call a show method.
 * MainActivity then starts either at once or from the ad's dismiss callback. In "fbFirst" and
 * "adMobFirst" modes both listeners are attached, so a failure on the first network can hand over
 * to the other.
 */
package com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.activitys

import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.NativeAdLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.R
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.ads_translator_conversation.BannerHelper
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.ads_translator_conversation.BillingHelper
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.ads_translator_conversation.SingleNativeHelper
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.utils.Constants

class ExitActivity : AppCompatActivity() {
    private lateinit var mInterstitialAd: com.google.android.gms.ads.InterstitialAd
    private lateinit var fbInterstitialAd: InterstitialAd
    private lateinit var billingHelper: BillingHelper
    private lateinit var topBanner: LinearLayout
    private lateinit var sharedPreferences: SharedPreferences
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Preferences are read from a file named after the package. The theme must be set before
        // setContentView to affect the inflated views; a value outside theme1 to theme5 leaves the
        // manifest theme in place.
        sharedPreferences = getSharedPreferences(packageName, MODE_PRIVATE)
        val selectedTheme = sharedPreferences.getString("THEME", "theme1")!!
        if (selectedTheme == "theme1") {
            setTheme(R.style.AppTheme)
        } else if (selectedTheme == "theme2") {
            setTheme(R.style.AppTheme2)
        } else if (selectedTheme == "theme3") {
            setTheme(R.style.AppTheme3)
        } else if (selectedTheme == "theme4") {
            setTheme(R.style.AppTheme4)
        } else if (selectedTheme == "theme5") {
            setTheme(R.style.AppTheme5)
        }
        setContentView(R.layout.activity_exit)
        // Created before the click handlers, because both navigation paths call shouldShowAds on
        // it.
        billingHelper = BillingHelper(this)
        nativeAd()

        // Loaded here so the ad has time to arrive before the user taps No or back. fbListener
        // loads it again once its listener is attached.
        fbInterstitialAd = InterstitialAd(this, Constants.fb_Interstitle)
        fbInterstitialAd.loadAd()

        mInterstitialAd = com.google.android.gms.ads.InterstitialAd(this)
        mInterstitialAd.adUnitId = Constants.admob_interstitial_ad_id
        mInterstitialAd.loadAd(AdRequest.Builder().build())

        // The BannerHelper instance is not kept in a field; only its constructor call is made
        // here.
        topBanner = findViewById(R.id.adContainer)
        BannerHelper(
            this,
            topBanner,
            Constants.admob_banner_ad_id,
            Constants.fb_BannerAd
        )

        val yesButton = findViewById<Button>(R.id.yes)
        // finishAffinity also closes the activities below this one in the task that share its
        // affinity, so tapping Yes leaves the app rather than returning to an earlier screen.
        yesButton.setOnClickListener {
            finishAffinity()
            finish()
        }

        findViewById<Button>(R.id.no).setOnClickListener { v: View? ->
            val intent = Intent(this@ExitActivity, MainActivity::class.java)
            // When shouldShowAds is false, MainActivity opens directly and no interstitial is
            // involved.
            if (billingHelper.shouldShowAds()) {
                if (Constants.exit_to_main_interstitial == "off") {
                    startActivity(intent)
                    finish()
                } else if (Constants.exit_to_main_interstitial == "fb") {
                    fbListener(intent, "")
                    showFb(intent)
                } else if (Constants.exit_to_main_interstitial == "adMob") {
                    adMobListener(intent, "")
                    showAdMob(intent)
                } else if (Constants.exit_to_main_interstitial == "fbFirst") {
                    fbListener(intent, "fbFirst")
                    adMobListener(intent, "fbFirst")
                    showFb(intent)
                } else if (Constants.exit_to_main_interstitial == "adMobFirst") {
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


        val rateUsBar = findViewById<RatingBar>(R.id.rateUSbar)
        rateUsBar.onRatingBarChangeListener = RatingBar.OnRatingBarChangeListener { ratingBar, rating, fromUser ->
                if (findViewById<RatingBar>(R.id.rateUSbar).getRating() > 3) {
                    // Guards startActivity, which throws when no installed app can handle the
                    // ACTION_VIEW link.
                    try {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW, Uri.parse(
                                    "https://play.google.com/store/apps/details?id=com.chattranslation.conversation.voicetranslator.translatorappfree.audiotranslator"
                                )
                            )
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    Toast.makeText(
                        this@ExitActivity,
                        "Thanks For Feedback",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
    }

    /**
     * Builds a SingleNativeHelper from the AdMob and Facebook native ids and passes it both
     * containers and both layout resources, one for each network.
     */
    private fun nativeAd() {
        val nativeAdLayout = findViewById<NativeAdLayout>(R.id.native_ad_container)
        val nativeLayout = findViewById<FrameLayout>(R.id.f1_ad_placeHolder)
        val singleNativeHelper = SingleNativeHelper(
            this,
            Constants.admob_native,
            Constants.fb_native
        )
        singleNativeHelper.showAd(
            nativeAdLayout,
            nativeLayout,
            R.layout.fb_orignal_native,
            R.layout.admob_orignal_native,
            3
        )
    }

    /**
     * Like the No button, every branch closes this screen once MainActivity is started.
     */
    override fun onBackPressed() {
        // super.onBackPressed is not called, so back never simply pops this screen. This dispatch
        // duplicates the No button's, and any change must be made in both places.
        val intent = Intent(this, MainActivity::class.java)
        if (billingHelper.shouldShowAds()) {
            if (Constants.exit_to_main_interstitial == "off") {
                startActivity(intent)
                finish()
            } else if (Constants.exit_to_main_interstitial == "fb") {
                fbListener(intent, "")
                showFb(intent)
            } else if (Constants.exit_to_main_interstitial == "adMob") {
                adMobListener(intent, "")
                showAdMob(intent)
            } else if (Constants.exit_to_main_interstitial == "fbFirst") {
                fbListener(intent, "fbFirst")
                adMobListener(intent, "fbFirst")
                showFb(intent)
            } else if (Constants.exit_to_main_interstitial == "adMobFirst") {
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

    private fun adMobListener(intent: Intent, condition: String) {
        // Assigning adListener replaces any listener set by an earlier tap. onAdClosed is the only
        // navigation point after a shown AdMob ad.
        mInterstitialAd.adListener = object : AdListener() {
            override fun onAdClosed() {
                startActivity(intent)
                finish()
            }

            override fun onAdFailedToLoad(i: Int) {
                // Only in "adMobFirst" mode does a failed AdMob load fall through to the Facebook
                // ad, and only while MainActivity has not been started yet.
                if (condition == "adMobFirst" && !isFinishing) {
                    showFb(intent)
                }
            }

            override fun onAdLoaded() {}
            override fun onAdOpened() {}
            override fun onAdLeftApplication() {}
            override fun onAdClicked() {}
        }
    }

    /**
     * If the AdMob ad has not loaded yet, navigation happens immediately instead of waiting for
     * it.
     */
    private fun showAdMob(intent: Intent) {
        if (mInterstitialAd.isLoaded) {
            mInterstitialAd.show()
        } else {
            startActivity(intent)
            finish()
        }
    }

    private fun fbListener(intent: Intent, condition: String) {
        // setAdListener replaces the previous listener. onInterstitialDismissed navigates after a
        // shown Facebook ad.
        fbInterstitialAd.setAdListener(object :
            InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad) {}
            override fun onInterstitialDismissed(ad: Ad) {
                startActivity(intent)
                finish()
            }

            override fun onError(ad: Ad, adError: AdError) {
                // Only in "fbFirst" mode does a Facebook error fall through to AdMob, and only
                // while MainActivity has not been started yet.
                if (condition == "fbFirst" && !isFinishing) {
                    showAdMob(intent)
                }
            }

            override fun onAdLoaded(ad: Ad) {}
            override fun onAdClicked(ad: Ad) {}
            override fun onLoggingImpression(ad: Ad) {}
        })
        // The reload is issued after the listener is attached, so load results and errors from
        // this request reach that listener. With "fbFirst", those errors are what trigger the
        // fallback to AdMob.
        fbInterstitialAd.loadAd()
    }

    private fun showFb(intent: Intent) {
        // isAdLoaded is checked right after the reload above. When it is false, MainActivity
        // starts at once instead of the ad being shown.
        if (fbInterstitialAd.isAdLoaded) {
            fbInterstitialAd.show()
        } else {
            startActivity(intent)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the Facebook interstitial is explicitly destroyed here; the AdMob interstitial gets
        // no matching call.
        fbInterstitialAd.destroy()
    }
}

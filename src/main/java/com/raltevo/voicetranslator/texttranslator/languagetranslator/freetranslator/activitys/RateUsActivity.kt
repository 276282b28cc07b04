/*
 * Shows a themed rating screen with banner and native ad slots, then sends the user to the store
 * page or a mail chooser depending on the star count. Both interstitials are created and start
 * loading in onCreate, and on back press the value of Constants.rate_back_interstitial picks which
 * network to try before returning to MainActivity. A listener must be attached with fbListener or
 * adMobListener before showFb or showAdMob, because closing a shown ad only navigates through that
 * listener. The condition string given to the listeners decides whether a failed load falls back
 * to the other network.
 */
package com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.activitys

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RatingBar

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

class RateUsActivity : AppCompatActivity() {

    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var ratingBar: RatingBar
    /**
     * Both interstitials are lateinit and assigned only in onCreate, so onBackPressed and
     * onDestroy depend on onCreate having finished.
     */
    private lateinit var mInterstitialAd: com.google.android.gms.ads.InterstitialAd

    private lateinit var fbInterstitialAd: com.facebook.ads.InterstitialAd
    private lateinit var billingHelper: BillingHelper


    lateinit var topBanner: LinearLayout
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sharedPreferences = getSharedPreferences(packageName, Context.MODE_PRIVATE)

        // When the THEME key is absent the default "theme1" is returned, and any stored value
        // other than theme1 to theme5 matches no branch and keeps the activity's declared theme.
        val mTheme: String = sharedPreferences.getString("THEME", "theme1")!!
        // setTheme runs before setContentView so the inflated layout picks up the chosen style.
        if (mTheme == "theme1") {
            setTheme(R.style.AppTheme)
        } else if (mTheme == "theme2") {
            setTheme(R.style.AppTheme2)
        } else if (mTheme == "theme3") {
            setTheme(R.style.AppTheme3)
        }else if (mTheme == "theme4") {
            setTheme(R.style.AppTheme4)
        }
        else if (mTheme == "theme5") {
            setTheme(R.style.AppTheme5)
        }
        setContentView(R.layout.activity_rate_us)





        ratingBar = findViewById(R.id.rating_bar_rateUs)
        topBanner = findViewById(R.id.adContainer)
        // The helper instance is not kept; only its construction is used here.
        BannerHelper(this, topBanner, Constants.admob_banner_ad_id, Constants.fb_BannerAd)
        nativeAd()
        billingHelper = BillingHelper(this)
        // This first load has no listener attached, and fbListener later replaces the listener and
        // calls loadAd again.
        fbInterstitialAd = com.facebook.ads.InterstitialAd(this, Constants.fb_Interstitle)
        fbInterstitialAd.loadAd()

        // Loading starts now so that isLoaded in showAdMob can already be true by the time back is
        // pressed.
        mInterstitialAd = com.google.android.gms.ads.InterstitialAd(this)
        mInterstitialAd.adUnitId = Constants.admob_interstitial_ad_id
        val adRequest = AdRequest.Builder().build()
        mInterstitialAd.loadAd(adRequest)




        // High ratings open the store page, low ratings ask for feedback by mail
        ratingBar.onRatingBarChangeListener =
            RatingBar.OnRatingBarChangeListener { ratingBar, rating, fromUser ->
                if (rating > 3) {
                    // rating is a Float, so 3.0 takes the mail branch while 4.0 opens the store
                    // page.
                    try {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(
                                    "https://play.google.com/store/apps/details?id=$packageName"
                                )
                            )
                        )
                    } catch (e: Exception) {
                        // If no app can handle the view intent, the error is only logged and the
                        // user stays on this screen.
                        e.printStackTrace()
                    }
                } else {
                    val i = Intent(Intent.ACTION_SEND)
                    i.putExtra(
                        Intent.EXTRA_EMAIL,
                        arrayOf("support@feedback.example")
                    )
                    i.putExtra(Intent.EXTRA_SUBJECT, "feedback : ")
                    i.putExtra(Intent.EXTRA_TEXT, "Please Provide Feedback")
                    // The message/rfc822 type limits the chooser to apps that handle mail.
                    i.type = "message/rfc822"
                    startActivity(Intent.createChooser(i, "Send us Your Feedback"))
                }
            }


    }

    /**
     * Looks up both ad containers and passes them to the helper with one layout per network.
     */
    private fun nativeAd() {
        val nativeAdLayout = findViewById<NativeAdLayout>(R.id.h_native_ad_container)
        val nativeLayout = findViewById<FrameLayout>(R.id.h_f1_ad_placeHolder)

        val nativeHelper = SingleNativeHelper(this, Constants.admob_native, Constants.fb_native)
        nativeHelper.showAd(
            nativeAdLayout,
            nativeLayout,
            R.layout.fb_orignal_native,
            R.layout.admob_orignal_native,
            3
        )

    }


    private fun adMobListener(intent:Intent,condition:String){
        // Each call replaces the previous listener, so only the last intent and condition passed
        // in are used.
        mInterstitialAd.adListener = object : AdListener() {
            // With "fbFirst" or an empty condition, a failed load does nothing here. showAdMob has
            // already navigated when the ad was not loaded.
            override fun onAdFailedToLoad(errorCode: Int) {
                // Fall back to Facebook when AdMob was tried first and MainActivity is not
                // started yet
                if (condition==("adMobFirst") && !isFinishing)
                    showFb(intent)
            }

            override fun onAdLeftApplication() {
            }

            override fun onAdClosed() {
                // This is the only way back to MainActivity once an AdMob ad has actually been
                // shown.
                startActivity(intent)
                finish()
            }

            override fun onAdOpened() {
            }

            override fun onAdLoaded() {
            }

            override fun onAdClicked() {

            }
        }
    }


    private fun showAdMob(intent: Intent) {
        // When no ad is loaded, navigation happens at once. Otherwise it waits for onAdClosed,
        // which only runs if adMobListener set the listener first.
        if (mInterstitialAd.isLoaded)
            mInterstitialAd.show()
        else {
            startActivity(intent)
            finish()
        }
    }

    private fun fbListener(intent:Intent, condition:String){
        // The listener keeps the intent so that onInterstitialDismissed can go to MainActivity
        // after the ad is closed.
        fbInterstitialAd.setAdListener(object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad) {

            }

            override fun onAdLoaded(ad: Ad) {

            }

            override fun onInterstitialDismissed(ad: Ad) {
                startActivity(intent)
                finish()

            }

            override fun onError(ad: Ad, adError: AdError) {
                // Fall back to AdMob when Facebook was tried first and MainActivity is not
                // started yet
                if (condition=="fbFirst" && !isFinishing)
                  showAdMob(intent)

            }

            override fun onAdClicked(ad: Ad) {
            }

            override fun onLoggingImpression(ad: Ad) {

            }
        })

        // Loading after setting the listener means onError from this load reaches the fallback
        // check above.
        fbInterstitialAd.loadAd()





    }

    private fun showFb(intent: Intent) {
        // Like showAdMob: an ad that is not loaded means immediate navigation, and a shown ad
        // navigates only through the listener's onInterstitialDismissed.
        if (fbInterstitialAd.isAdLoaded) {
            fbInterstitialAd.show()
        } else {
            startActivity(intent)
            finish()
        }

    }


    /**
     * Every route ends by starting MainActivity and finishing this screen, either right away or
     * once the interstitial is closed.
     */
    override fun onBackPressed() {
        val intent = Intent(this, MainActivity::class.java)
        // When shouldShowAds is false, no interstitial is tried and the user returns to
        // MainActivity directly.
        if (billingHelper.shouldShowAds()) {

            // The setting is matched against "off", "fb", "adMob", "fbFirst" and "adMobFirst". Any
            // other value falls through to direct navigation.
            if (Constants.rate_back_interstitial.equals("off")) {
                startActivity(intent)
                finish()
            } else if (Constants.rate_back_interstitial.equals("fb")) {

                // An empty condition disables the cross-network fallback in both listeners, so a
                // failed load leaves only the navigation already done by showFb.
                fbListener(intent,"")
                showFb(intent)
            } else if (Constants.rate_back_interstitial.equals("adMob")) {
                adMobListener(intent,"")
                showAdMob(intent)
            } else if (Constants.rate_back_interstitial.equals("fbFirst")) {

                // Both listeners are attached before showing so either network can end in
                // navigation. If the Facebook ad is not loaded, showFb navigates directly and
                // AdMob is not tried; the AdMob fallback runs only from an onError that comes
                // before that.
                fbListener(intent,"fbFirst")
                adMobListener(intent,"fbFirst")
                showFb(intent)

            } else if (Constants.rate_back_interstitial.equals("adMobFirst")) {
                // For adMobFirst, an AdMob load failure calls showFb, which either shows the
                // Facebook ad or navigates directly.
                adMobListener(intent,"adMobFirst")
                fbListener(intent,"adMobFirst")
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

    override fun onDestroy() {
        super.onDestroy()
        // Releases the Facebook interstitial along with the activity. This relies on the lateinit
        // having been set in onCreate.
        fbInterstitialAd.destroy()
    }
}

/*
 * Loads one native ad for a screen and places it in the container of the network that delivered
 * it, Facebook's NativeAdLayout or AdMob's FrameLayout. showAd picks the network by number, and
 * Facebook's error callback is the only fallback path to AdMob. AdMob ads are filled by the static
 * populateUnifiedNativeAdView, which any caller holding an ad and a UnifiedNativeAdView can use
 * without an instance.
 */
package com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.ads_translator_conversation

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.R

/**
 * Shows one native ad on a screen, from Facebook or AdMob.
 */
class SingleNativeHelper(private val context: Context) {

    /**
     * Null when the one-argument constructor is used; set only by the secondary constructor.
     */
    private var admobId: String? = null
    private var fbId: String? = null

    constructor(context: Context, admobId: String?, fbId: String?) : this(context) {
        this.admobId = admobId
        this.fbId = fbId
    }

    /**
     * networks: 1 Facebook only, 2 AdMob only, 3 Facebook first and AdMob when Facebook fails.
     */
    fun showAd(fbContainer: NativeAdLayout, admobContainer: FrameLayout, fbLayout: Int, admobLayout: Int, networks: Int) {
        if (!BillingHelper(context).shouldShowAds()) return
        // Any value other than 2 loads Facebook first, and only 3 falls back, so e.g. 0 or 1 both
        // show Facebook alone.
        if (networks == 2) {
            loadAdMob(admobContainer, admobLayout)
            return
        }
        val nativeAd = NativeAd(context, fbId)
        nativeAd.setAdListener(object : CountingFbListener() {
            override fun onAdLoaded(ad: Ad) {
                // A new loader is made only for its inflateAd; nothing else of it is used.
                MultipleFBNativeLoader(context).inflateAd(context, nativeAd, fbContainer, fbLayout)
            }

            override fun onError(ad: Ad, adError: AdError) {
                if (networks == 3) loadAdMob(admobContainer, admobLayout)
            }
        })
        nativeAd.loadAd()
    }

    private fun loadAdMob(container: FrameLayout, layout: Int) {
        AdLoader.Builder(context, admobId)
            .forUnifiedNativeAd { ad -> populateUnifiedNativeAdView(ad, container, layout) }
            .withAdListener(CountingAdMobListener())
            .build()
            .loadAd(AdRequest.Builder().build())
    }

    /** Inflates the layout, a UnifiedNativeAdView, fills it from the ad and puts it in the container. */
    fun populateUnifiedNativeAdView(nativeAd: UnifiedNativeAd, container: FrameLayout, layout: Int) {
        // The cast fails unless the layout's root is a UnifiedNativeAdView.
        val adView = LayoutInflater.from(context).inflate(layout, container, false) as UnifiedNativeAdView
        populateUnifiedNativeAdView(nativeAd, adView)
        // Replaces whatever the container showed, so a reload does not stack ads.
        container.removeAllViews()
        container.addView(adView)
    }

    companion object {
        /**
         * Registers each asset view on adView, fills it from the ad and hides the views whose asset
         * is missing.
         */
        fun populateUnifiedNativeAdView(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {
            adView.mediaView = adView.findViewById(R.id.ad_media)
            adView.headlineView = adView.findViewById(R.id.ad_headline)
            adView.bodyView = adView.findViewById(R.id.ad_body)
            adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
            adView.iconView = adView.findViewById(R.id.ad_app_icon)
            adView.priceView = adView.findViewById(R.id.ad_price)
            adView.starRatingView = adView.findViewById(R.id.ad_stars)
            adView.storeView = adView.findViewById(R.id.ad_store)
            adView.advertiserView = adView.findViewById(R.id.ad_advertiser)

            // Pairs each registered text view with its asset so one loop handles all six.
            val texts = listOf(
                adView.headlineView to nativeAd.headline, adView.bodyView to nativeAd.body,
                adView.callToActionView to nativeAd.callToAction, adView.priceView to nativeAd.price,
                adView.storeView to nativeAd.store, adView.advertiserView to nativeAd.advertiser
            )
            for ((view, text) in texts) {
                // A missing asset hides its view and also sets its text to null, e.g. an ad
                // without a price hides ad_price.
                view.visibility = if (text == null) View.GONE else View.VISIBLE
                (view as TextView).text = text
            }
            adView.iconView.visibility = if (nativeAd.icon == null) View.GONE else View.VISIBLE
            (adView.iconView as ImageView).setImageDrawable(nativeAd.icon?.drawable)
            // A missing rating shows as 0 in a hidden bar.
            adView.starRatingView.visibility = if (nativeAd.starRating == null) View.GONE else View.VISIBLE
            (adView.starRatingView as RatingBar).rating = (nativeAd.starRating ?: 0.0).toFloat()

            // Called last, once every asset view is registered and filled.
            adView.setNativeAd(nativeAd)
        }
    }
}

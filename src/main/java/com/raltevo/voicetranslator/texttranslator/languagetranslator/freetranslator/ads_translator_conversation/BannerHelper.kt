package com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.ads_translator_conversation

import android.content.Context
import android.view.ViewGroup

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.utils.RTDB

/**
 * Fills the container with a banner when ads show: an AdMob banner, replaced by a Facebook banner
 * when AdMob fails to load.
 */
class BannerHelper(context: Context, container: ViewGroup, admobId: String?, fbId: String?) {

    init {
        if (BillingHelper(context).shouldShowAds()) {
            val adView = AdView(context)
            adView.setAdSize(AdSize.BANNER)
            adView.adUnitId = admobId
            adView.adListener = object : CountingAdMobListener() {
                override fun onAdFailedToLoad(errorCode: Int) {
                    val fbAdView = com.facebook.ads.AdView(context, fbId, com.facebook.ads.AdSize.BANNER_HEIGHT_50)
                    fbAdView.setAdListener(CountingFbListener())
                    container.removeAllViews()
                    container.addView(fbAdView)
                    fbAdView.loadAd()
                }
            }
            container.addView(adView)
            adView.loadAd(AdRequest.Builder().build())
        }
    }
}

/** Counts AdMob clicks and impressions in the realtime database. */
open class CountingAdMobListener : AdListener() {
    override fun onAdClicked() = RTDB.addClick()
    override fun onAdImpression() = RTDB.addImpression()
}

/** Counts Facebook clicks and impressions in the realtime database. */
open class CountingFbListener : com.facebook.ads.AdListener {
    override fun onError(ad: Ad, adError: AdError) {}
    override fun onAdLoaded(ad: Ad) {}
    override fun onAdClicked(ad: Ad) = RTDB.addClick()
    override fun onLoggingImpression(ad: Ad) = RTDB.addImpression()
}

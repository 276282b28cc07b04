package com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.ads_translator_conversation

import android.content.Context

import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.utils.Constants

/**
 * Loads the AdMob native ads that the lists show in their ad rows.
 */
class MultipleAdMobNativeLoader(private val context: Context) {

    /** Hands the loaded ads to the listener after each load; the lists cycle through up to five. */
    fun loadAdMobNative(listener: MyAdListener) {
        if (!BillingHelper(context).shouldShowAds()) return
        val loadedAds = ArrayList<UnifiedNativeAd>()
        AdLoader.Builder(context, Constants.admob_native)
            .forUnifiedNativeAd { ad ->
                loadedAds.add(ad)
                listener.myAdMobAdListener(loadedAds)
            }
            .withAdListener(CountingAdMobListener())
            .build()
            .loadAds(AdRequest.Builder().build(), 5)
    }
}

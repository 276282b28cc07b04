/*
 * Creates ten Facebook native ads at once, each with its own counting listener. Every ad that
 * loads is appended to one shared list, which is handed to the MyAdListener after each append.
 * inflateAd then fills one loaded ad into a row's NativeAdLayout.
 */
package com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.ads_translator_conversation

import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView

import com.facebook.ads.Ad
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.R
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.utils.Constants

/**
 * Loads the Facebook native ads that the lists show in their ad rows, and puts one into a row.
 */
class MultipleFBNativeLoader(private val context: Context) {

    /**
     * Shared by all ten listeners and passed by reference, so a receiver sees it grow, e.g. to
     * size 3 after the third load.
     */
    private val loadedAds = ArrayList<NativeAd>()

    /** Hands the loaded ads to the listener after each load; the lists cycle through up to ten. */
    fun initNativeAds(listener: MyAdListener) {
        if (!BillingHelper(context).shouldShowAds()) return
        repeat(10) {
            val nativeAd = NativeAd(context, Constants.fb_native)
            nativeAd.setAdListener(object : CountingFbListener() {
                override fun onAdLoaded(ad: Ad) {
                    loadedAds.add(nativeAd)
                    listener.myFbAdListener(loadedAds)
                }
            })
            nativeAd.loadAd()
        }
    }

    /**
     * With a null container the view is inflated and registered but not shown.
     */
    fun inflateAd(context: Context, nativeAd: NativeAd, container: NativeAdLayout?, layout: Int = R.layout.fb_orignal_native) {
        val adView = LayoutInflater.from(context).inflate(layout, container, false)
        val title = adView.findViewById<TextView>(R.id.native_ad_title)
        val callToAction = adView.findViewById<Button>(R.id.native_ad_call_to_action)
        title.text = nativeAd.advertiserName
        adView.findViewById<TextView>(R.id.native_ad_body).text = nativeAd.adBodyText
        callToAction.text = nativeAd.adCallToAction
        container?.removeAllViews()
        container?.addView(adView)
        // Only the title and the call-to-action button respond to clicks.
        nativeAd.registerViewForInteraction(adView, listOf(title, callToAction))
    }
}

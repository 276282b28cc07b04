/*
 * Callback contract for handing over lists of loaded native ads, with one method per ad network.
 */
package com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.ads_translator_conversation

import com.facebook.ads.NativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAd

interface MyAdListener {
    fun myAdMobAdListener(array: java.util.ArrayList<UnifiedNativeAd>)
    fun myFbAdListener(array: java.util.ArrayList<NativeAd>)
}

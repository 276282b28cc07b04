/*
 * Checks what the splash launch sets up. The conversation screen opens after seven seconds. The
 * XML Remote Config defaults and the ad values in the in-memory database are copied into
 * Constants. RTDB writes its counts back to that database, and every ad is removed once the
 * remove-ads product reads as purchased. Values are placed in the database before AppHost.launch
 * so that the splash listener finds them, and later writes reach that listener again at once.
 */
package com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator

import android.widget.LinearLayout

import com.anjlab.android.iab.v3.BillingProcessor
import com.google.android.gms.ads.AdView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.activitys.MainActivity
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.activitys.SplashActivity
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.ads_translator_conversation.BillingHelper
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.utils.Constants
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.utils.RTDB

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    private val ads = FirebaseDatabase.getInstance().reference.child("TranslatorConversationAdsIDs").child("RelesAds")

    @Before
    fun setUp() = AppHost.setUp()

    @Test
    fun splashLoadsSettingsAndOpensTheConversationAfterSevenSeconds() {
        val splash = AppHost.launch()
        assertTrue(splash is SplashActivity)
        AppHost.passTime(6)
        assertNull(AppHost.nextIntent())
        // Nothing is started after six seconds and the main screen is started after seven, so the
        // delay lies between the two.
        AppHost.passTime(1)
        assertEquals(MainActivity::class.java.name, AppHost.nextIntent()!!.component!!.className)
        // An empty database leaves the ad ids unset.
        assertNull(Constants.admob_banner_ad_id)
    }

    @Test
    fun remoteConfigDefaultsReachConstants() {
        // Both values differ from the XML defaults, so the checks below show that the launch
        // overwrote them.
        Constants.exit_interstitial = "fb"
        Constants.splash_interstitial = "off"
        AppHost.launch()
        AppHost.passTime(1)
        assertEquals("off", Constants.exit_interstitial)
        assertEquals("adMob", Constants.splash_interstitial)
    }

    @Test
    fun databaseValuesReachConstantsAndRtdbWritesTheCountsBack() {
        ads.child("admob_banner_ad_id").setValue("banner-id")
        ads.child("ad_click_value").setValue("5")
        ads.child("ad_impression_value").setValue("200")
        AppHost.launch()
        assertEquals("banner-id", Constants.admob_banner_ad_id)
        // 5 clicks over 200 impressions give 2.5, so percentage is clicks per hundred impressions.
        assertEquals(2.5f, Constants.percentage!!, 0.001f)

        RTDB.addClick()
        var stored: String? = null
        // The listener is called during this call, so stored holds the written click count before
        // the assertion below checks it.
        ads.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                stored = snapshot.child("ad_click_value").getValue(String::class.java)
            }

            override fun onCancelled(error: DatabaseError) {}
        })
        assertEquals("6", stored)
        // The write comes back to the splash listener, which allows the next count.
        assertEquals("6", Constants.click)
        assertTrue(Constants.gotSnapShot)
        RTDB.addImpression()
        assertEquals("201", Constants.impression)
        // Counts that another device stored are counted on from.
        ads.child("ad_click_value").setValue("10")
        RTDB.addClick()
        assertEquals("11", Constants.click)
    }

    @Test
    fun theRemoveAdsPurchaseHidesEveryAd() {
        assertTrue(BillingHelper(AppHost.app).shouldShowAds())
        assertTrue(AppHost.openMain().findViewById<LinearLayout>(R.id.adContainer).getChildAt(0) is AdView)

        BillingProcessor.markPurchasedForTest("remove_ads", true)
        assertFalse(BillingHelper(AppHost.app).shouldShowAds())
        assertEquals(0, AppHost.openMain().findViewById<LinearLayout>(R.id.adContainer).childCount)
    }
}

/*
 * Checks how RateUsActivity reacts to a star rating and how ExitActivity's buttons and back key
 * behave, both reached from MainActivity through menu item 2 and the back key. A rating of 4 opens
 * this app's store page, while 3 opens a mail chooser. The last test sets both interstitial
 * settings to "fbFirst" and then expects each screen to start MainActivity exactly once and
 * finish.
 */
package com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator

import android.content.Intent
import android.os.Looper
import android.widget.RatingBar

import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.activitys.ExitActivity
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.activitys.MainActivity
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.activitys.RateUsActivity
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.utils.Constants

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RateAndExitTest {

    @Before
    fun setUp() = AppHost.setUp()

    @Test
    fun highRatingsOpenTheStoreAndLowOnesAMailChooser() {
        shadowOf(AppHost.openMain()).clickMenuItem(2)
        val rate = AppHost.follow() as RateUsActivity
        val bar = rate.findViewById<RatingBar>(R.id.rating_bar_rateUs)
        // Setting the rating in code notifies the bar's change listener just as a touch would.
        bar.rating = 4f
        val store = AppHost.nextIntent()!!
        assertEquals(Intent.ACTION_VIEW, store.action)
        // The store link uses the app's own package name.
        assertEquals("https://play.google.com/store/apps/details?id=" + AppHost.app.packageName, store.data.toString())
        // Three stars give a chooser around a message/rfc822 intent instead, so the cut-off lies
        // between 3 and 4.
        bar.rating = 3f
        val chooser = AppHost.nextIntent()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // getParcelableExtra without a class argument is deprecated on newer API levels.
        @Suppress("DEPRECATION")
        assertEquals("message/rfc822", (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.type)
    }

    @Test
    fun exitClosesOnYesAndReturnsOnNoAndBack() {
        AppHost.openMain().onBackPressed()
        val exit = AppHost.follow() as ExitActivity
        // No and back each start MainActivity again; Yes only finishes the screen.
        AppHost.click(exit, "No")
        assertEquals(MainActivity::class.java.name, AppHost.nextIntent()!!.component!!.className)
        exit.onBackPressed()
        assertEquals(MainActivity::class.java.name, AppHost.nextIntent()!!.component!!.className)
        AppHost.click(exit, "Yes")
        assertTrue(exit.isFinishing)
    }

    @Test
    fun aFailedFacebookAdLeavesRateUsAndExitOnceForTheConversation() {
        val first = AppHost.openMain()
        // Both settings change before the screens open, so rate-back and exit both take that ad
        // path.
        Constants.rate_back_interstitial = "fbFirst"
        Constants.exit_to_main_interstitial = "fbFirst"
        shadowOf(first).clickMenuItem(2)
        val rate = AppHost.follow() as RateUsActivity
        rate.onBackPressed()
        // Lets pending ad callbacks run before following the started screen.
        shadowOf(Looper.getMainLooper()).idle()
        val main = AppHost.follow() as MainActivity
        // Rate Us must not start MainActivity a second time.
        assertNull(AppHost.nextIntent())
        main.onBackPressed()
        val exit = AppHost.follow() as ExitActivity
        AppHost.click(exit, "No")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(MainActivity::class.java.name, AppHost.nextIntent()!!.component!!.className)
        assertNull(AppHost.nextIntent())
        // Both screens finish after handing over to the conversation.
        assertTrue(rate.isFinishing && exit.isFinishing)
    }
}

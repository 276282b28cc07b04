/*
 * Decides whether ads should be shown by combining the billing library's purchase record with a
 * flag kept in the default shared preferences. The init block creates the BillingProcessor using a
 * license key from a string resource. Its handler reacts only to a completed purchase, and for any
 * product it writes that flag. shouldShowAds returns true only while neither source reports the
 * ad-free purchase.
 */
package com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.ads_translator_conversation

import android.content.Context
import android.preference.PreferenceManager

import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.TransactionDetails
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.R

class BillingHelper(private val context: Context) {
    var mybillingProcess: BillingProcessor? = null

    init {
        mybillingProcess =
            BillingProcessor(
                context,
                context.getString(R.string.newbillig),
                object : BillingProcessor.IBillingHandler {
                    override fun onBillingInitialized() {}

                    override fun onProductPurchased(productId: String, details: TransactionDetails?) {
                        setPuchased()
                    }

                    override fun onPurchaseHistoryRestored() {}

                    override fun onBillingError(errorCode: Int, error: Throwable?) {}
                })
    }

    fun shouldShowAds(): Boolean {
        // Both sources must report no purchase for ads to show. The `!!` relies on init having
        // assigned the processor, which is never set to null afterwards.
        return !mybillingProcess!!.isPurchased("remove_ads") && !isPurchased;
    }

    private fun setPuchased() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(adsRemoveKey, true).apply()
    }

    /**
     * Preference key for the persisted flag. Its text matches the product id that shouldShowAds
     * checks with the processor.
     */
    private val adsRemoveKey = "remove_ads"

    private val isPurchased: Boolean
        get() {
            // Defaults to false, so ads show until a purchase has been recorded on this device.
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(adsRemoveKey, false)
        }
}

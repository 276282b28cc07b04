/*
 * Keeps ad unit IDs and a click/impression tally in step with the Firebase Realtime Database node
 * TranslatorConversationAdsIDs/RelesAds. update() attaches a listener that copies each snapshot's
 * strings into Constants, derives a click percentage and raises Constants.gotSnapShot. addClick()
 * and addImpression() check that flag, lower it, add one to the cached count and write the result
 * back, so each snapshot allows at most one increment. update() must run first, because until a
 * snapshot arrives both counters do nothing.
 */
package com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.utils

import android.util.Log
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

class RTDB {
    companion object{

        /**
         * These are read again from the last snapshot's Constants.click and Constants.impression
         * before each write, so a count goes on from what the database holds.
         */
        var newClick: Long = 0
        var newImp: Long = 0

        /**
         * Calls made while gotSnapShot is false are dropped, not queued. The write goes to the
         * node the update() listener watches, so its own change event raises the flag again.
         */
        public fun addClick() {
            Log.i("admob_banner_ad_id", "when setNewFBClick: snapStatus = " + Constants.gotSnapShot)
            if (Constants.gotSnapShot) {
                // The flag is lowered before the write so a second call cannot build on the same
                // stale counts. If the write below is skipped, the flag stays down until some
                // other change to the node brings a new snapshot.
                Constants.gotSnapShot = false
                newClick = Constants.click.toLong()
                newImp = Constants.impression.toLong()
                // Example: a stored click count of "4" becomes 5 and is written back as "5".
                newClick++
                val instance = FirebaseDatabase.getInstance()
                val reference = instance.reference.child("TranslatorConversationAdsIDs").child("RelesAds")
                Log.i("admob_banner_ad_id", "when setNewFBClick: newClick = $newClick")
                Log.i("admob_banner_ad_id", "when setNewFBClick: newImp = $newImp")
                Log.i("admob_banner_ad_id", "when setNewFBClick: snapStatus = " + Constants.gotSnapShot)
                // If the stored click count is not negative, newClick is at least 1 here, so in
                // practice this needs a positive stored impression count. With impression "0",
                // nothing is written.
                if (newClick > 0 && newImp > 0) {
                    try {
                        // The count is stored as a string, matching how update() reads
                        // ad_click_value with getValue(String::class.java).
                        reference.child("ad_click_value").setValue(newClick.toString())
                    } catch (e: Exception) {
                    }
                }
            }
        }

        fun addImpression() {
            if (Constants.gotSnapShot) {
                Constants.gotSnapShot = false
                newClick = Constants.click.toLong()
                newImp = Constants.impression.toLong()
                newImp++
                val instance = FirebaseDatabase.getInstance()
                val reference = instance.reference.child("TranslatorConversationAdsIDs").child("RelesAds")
                Log.d("admob_banner_ad_id", "when setNewFBImpression: newClick = $newClick")
                Log.d("admob_banner_ad_id", "when setNewFBImpression: newImp = $newImp")
                Log.d("admob_banner_ad_id", "when setNewFBImpression: snapStatus = " + Constants.gotSnapShot)
                // Only the incremented impression count decides whether this write happens; the
                // click count plays no part.
                if (newImp > 0 && newImp > 0) {
                    reference.child("ad_impression_value").setValue(newImp.toString())
                }
            }
        }
        /**
         * The listener is not removed here, and each call adds another one. Every listener reruns
         * onDataChange on each change to the node.
         */
        fun update() {
            try {
                val instance = FirebaseDatabase.getInstance();

                val reference: DatabaseReference =instance.getReference().child("TranslatorConversationAdsIDs").child("RelesAds")


                reference.addValueEventListener(object : ValueEventListener {
                    override fun onDataChange(snapshot: DataSnapshot) {

                        try {

                            Constants.admob_app_id= snapshot.child("admob_app_id").getValue(String::class.java)
                            Constants.admob_banner_ad_id= snapshot.child("admob_banner_ad_id").getValue(String::class.java)
                            Constants.admob_interstitial_ad_id= snapshot.child("admob_interstitial_ad_id").getValue(String::class.java)
                            Constants.admob_interstitial_Splash_Inter= snapshot.child("admob_interstitial_Splash_Inter").getValue(String::class.java)

                            Constants.admob_native= snapshot.child("admob_native").getValue(String::class.java)
                            Constants.fb_Interstitle= snapshot.child("fb_Interstitle").getValue(String::class.java)
                            Constants.fb_BannerAd= snapshot.child("fb_BannerAd").getValue(String::class.java)
                            Constants.fb_native= snapshot.child("fb_native").getValue(String::class.java)
                            // A missing child gives null here.
                            Constants.click= snapshot.child("ad_click_value").getValue(String::class.java)
                            Constants.impression= snapshot.child("ad_impression_value").getValue(String::class.java)


                            Log.i("admob_banner_ad_id", "admob_native : "+Constants.admob_native)
                            Log.i("admob_banner_ad_id", "fb_native : "+Constants.fb_native)
                            Log.i("admob_banner_ad_id", "Constants.click: "+Constants.click)
                            Log.i("admob_banner_ad_id", "Constants.impression: "+Constants.impression)




                            // The flag is raised before the percentage step, so an exception
                            // there, swallowed by the catch, does not keep it down.
                            Constants.gotSnapShot=true;
                            // Example: click "5" and impression "200" give 5*100/200 = 2.5.
                            // Because this is float division, an impression of "0" gives Infinity
                            // or NaN rather than an exception.
                            Constants.percentage=(Constants.click.toFloat()*100)/Constants.impression.toFloat()
                            Log.i("admob_banner_ad_id", "Constants.percentage : "+Constants.percentage)
                            Log.i("admob_banner_ad_id", "Constants.gotSnapShot : "+Constants.gotSnapShot)
                        } catch (e: java.lang.Exception) {


                        }

                    }

                    // Lowering the flag stops addClick and addImpression from writing once the
                    // read is cancelled, for example when access is denied.
                    override fun onCancelled(error: DatabaseError) {
                        Constants.gotSnapShot=false;
                        Log.i("admob_banner_ad_id", "error : ")
                    }


                })
            } catch (e: java.lang.Exception) {

            }
        }
    }
}

/*
 * Installs MultiDex before other classes load. On creation it then initializes Firebase, the AdMob
 * SDK with the app id from Constants, and Audience Network, and registers a test device hash.
 */
package com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.utils

import android.content.Context

import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication

import com.facebook.ads.AdSettings
import com.facebook.ads.AudienceNetworkAds
import com.google.android.gms.ads.MobileAds
import com.google.firebase.FirebaseApp

class MyApplication : MultiDexApplication() {

	override fun attachBaseContext(base: Context?) {
		super.attachBaseContext(base)
		MultiDex.install(this)
	}

	override fun onCreate() {
		super.onCreate()
		FirebaseApp.initializeApp(this)
		MobileAds.initialize(this, Constants.admob_app_id)
		AudienceNetworkAds.initialize(this)
		AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH")
	}
}

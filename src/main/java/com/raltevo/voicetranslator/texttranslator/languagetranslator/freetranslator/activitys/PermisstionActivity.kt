/*
 * Runs the first-launch consent screen: it applies the saved theme, requires five runtime
 * permissions and a ticked checkbox, then records that the first run is over and opens
 * MainActivity. A Facebook interstitial and an AdMob interstitial both start loading in onCreate.
 * When BillingHelper says ads should show, Constants.splash_interstitial decides which network is
 * shown first and whether the other acts as a fallback. Every exit to MainActivity starts it and
 * finishes this activity, so each ad listener must be attached before its show call. Permission
 * denials go through onRequestPermissionsResult to either a retry dialog or a prompt to open the
 * settings.
 */
package com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.activitys

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.CALL_PHONE
import android.Manifest.permission.READ_CONTACTS
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.method.LinkMovementMethod
import android.util.Log
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.R
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.ads_translator_conversation.BillingHelper
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.utils.Constants

class PermisstionActivity : AppCompatActivity() {

	private lateinit var billingHelper: BillingHelper
	lateinit var checkBox: CheckBox
	private lateinit var sharedPreferences: SharedPreferences
	/**
	 * Request code passed to ActivityCompat.requestPermissions and matched in
	 * onRequestPermissionsResult; results with any other code are ignored there.
	 */
	val REQUEST_ID_MULTIPLE_PERMISSIONS = 1


	/**
	 * Both interstitials are created and loaded in onCreate but only shown after the Next button
	 * passes its checks, which gives them time to load.
	 */
	private lateinit var fbInterstitialAd: com.facebook.ads.InterstitialAd
	private lateinit var mInterstitialAd: com.google.android.gms.ads.InterstitialAd


	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		sharedPreferences = getSharedPreferences(packageName, MODE_PRIVATE)
		// The "theme1" default makes a missing key select AppTheme; a stored value that matches no
		// branch leaves the theme unchanged. setTheme runs before setContentView so the layout
		// inflates with the chosen style.
		val theme = sharedPreferences.getString("THEME", "theme1")!!
		if (theme == "theme1") setTheme(R.style.AppTheme)
		else if (theme == "theme2") setTheme(R.style.AppTheme2)
		else if (theme == "theme3") setTheme(R.style.AppTheme3)
		else if (theme == "theme4") setTheme(R.style.AppTheme4)
		else if (theme == "theme5") setTheme(R.style.AppTheme5)
		setContentView(R.layout.activity_permisstion)
		//make privacy link clickable
		val privacyTV = findViewById<TextView>(R.id.privacy)
		// LinkMovementMethod lets the user follow taps on links inside the privacy text.
		privacyTV.setMovementMethod(LinkMovementMethod.getInstance())

		billingHelper = BillingHelper(this)

		fbInterstitialAd = InterstitialAd(this, Constants.fb_Interstitle)
		fbInterstitialAd.loadAd()

		mInterstitialAd = com.google.android.gms.ads.InterstitialAd(this)


		mInterstitialAd.adUnitId = Constants.admob_interstitial_Splash_Inter
		val adRequest = AdRequest.Builder().build()
		mInterstitialAd.loadAd(adRequest)
		checkBox = findViewById(R.id.check)
		// Next moves on only when all five permissions are granted and the checkbox is ticked.
		// Otherwise it shows a toast, or a dialog whose OK requests the missing permissions and
		// whose Exit closes the whole task through finishAffinity.
		findViewById<Button>(R.id.next).setOnClickListener {
			if (checkPermissions()) {
				if (checkBox.isChecked) {
					var editor = sharedPreferences.edit()
					// Writing first=false before leaving records that consent was given; apply
					// saves it asynchronously.
					editor.putBoolean("first", false)
					editor.apply()
					val intent = Intent(this@PermisstionActivity, MainActivity::class.java)

					if (!billingHelper.shouldShowAds()) {
						startActivity(intent)
						finish()
					} else {

						// "off" or an unrecognised value goes straight to MainActivity, and "fb"
						// or "adMob" shows one network with no fallback. "fbFirst" and
						// "adMobFirst" attach both listeners so a load error on the first network
						// can hand over to the second. For example, with "fbFirst", a Facebook
						// onError arriving while this screen is not finishing calls showAdMob.
						if (Constants.splash_interstitial == "off") {
							startActivity(intent)
							finish()
						} else if (Constants.splash_interstitial == "fb") {
							fbListener(intent, "")
							showFb(intent)
						} else if (Constants.splash_interstitial == "adMob") {
							adMobListener(intent, "")
							showAdMob(intent)
						} else if (Constants.splash_interstitial == "fbFirst") {
							fbListener(intent, "fbFirst")
							adMobListener(intent, "fbFirst")
							showFb(intent)
						} else if (Constants.splash_interstitial == "adMobFirst") {
							adMobListener(intent, "adMobFirst")
							fbListener(intent, "adMobFirst")
							showAdMob(intent)
						} else {
							startActivity(intent)
							finish()
						}
					}
				} else {
					Toast.makeText(this@PermisstionActivity, "Please Accept first", Toast.LENGTH_SHORT).show()
				}
			} else {
				AlertDialog.Builder(this@PermisstionActivity)
					.setTitle("All permission are required")
					.setMessage("To proceed you must allow all permissions")
					.setPositiveButton("OK") { dialog, which ->
						requestPermissions()
					}
					.setNegativeButton("Exit App") { dialog, which -> finishAffinity() }
					.show()
			}
		}

	}

	/**
	 * Builds the list of denied permissions and returns true only when it is empty, so a single
	 * missing permission blocks Next. It checks the same five permissions as requestPermissions.
	 */
	fun checkPermissions(): Boolean {
		val permissionsNeeded = ArrayList<String>()
		val p1 = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE)
		val p2 = ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE)
		val p3 = ContextCompat.checkSelfPermission(this, CALL_PHONE)
		val p4 = ContextCompat.checkSelfPermission(this, READ_CONTACTS)
		val p5 = ContextCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION)
		if (p1 != PackageManager.PERMISSION_GRANTED) {
			permissionsNeeded.add(WRITE_EXTERNAL_STORAGE)
		}
		if (p2 != PackageManager.PERMISSION_GRANTED) {
			permissionsNeeded.add(READ_EXTERNAL_STORAGE)
		}
		if (p3 != PackageManager.PERMISSION_GRANTED) {
			permissionsNeeded.add(CALL_PHONE)
		}
		if (p4 != PackageManager.PERMISSION_GRANTED) {
			permissionsNeeded.add(READ_CONTACTS)
		}
		if (p5 != PackageManager.PERMISSION_GRANTED) {
			permissionsNeeded.add(ACCESS_FINE_LOCATION)
		}
		return permissionsNeeded.isEmpty()
	}

	/**
	 * Recomputes the same missing list and requests only those permissions. When all are already
	 * granted it requests nothing, so no result callback follows.
	 */
	fun requestPermissions() {
		val p1 = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE)
		val p2 = ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE)
		val p3 = ContextCompat.checkSelfPermission(this, CALL_PHONE)
		val p4 = ContextCompat.checkSelfPermission(this, READ_CONTACTS)
		val p5 = ContextCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION)
		val permissionsNeeded = ArrayList<String>()
		if (p1 != PackageManager.PERMISSION_GRANTED) {
			permissionsNeeded.add(WRITE_EXTERNAL_STORAGE)
		}
		if (p2 != PackageManager.PERMISSION_GRANTED) {
			permissionsNeeded.add(READ_EXTERNAL_STORAGE)
		}
		if (p3 != PackageManager.PERMISSION_GRANTED) {
			permissionsNeeded.add(CALL_PHONE)
		}
		if (p4 != PackageManager.PERMISSION_GRANTED) {
			permissionsNeeded.add(READ_CONTACTS)
		}
		if (p5 != PackageManager.PERMISSION_GRANTED) {
			permissionsNeeded.add(ACCESS_FINE_LOCATION)
		}
		if (!permissionsNeeded.isEmpty()) {
			ActivityCompat.requestPermissions(this, permissionsNeeded.toTypedArray(), REQUEST_ID_MULTIPLE_PERMISSIONS)
		}
	}


	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
		Log.d("   ", "Permission callback called-------")
		when (requestCode) {
			REQUEST_ID_MULTIPLE_PERMISSIONS -> {
				// Pre-filling both storage entries as granted means a result that leaves them out,
				// because they were already granted and not requested, still counts as granted.
				// Example: only CALL_PHONE is requested and denied, both storage entries stay
				// granted, and nothing further happens.
				val perms = HashMap<String, Int>()
				perms[WRITE_EXTERNAL_STORAGE] = PackageManager.PERMISSION_GRANTED
				perms[READ_EXTERNAL_STORAGE] = PackageManager.PERMISSION_GRANTED
				// An empty grantResults array skips all handling.
				if (grantResults.isNotEmpty()) {
					for (i in permissions.indices) {
						perms[permissions[i]] = grantResults[i]
					}

					// Only the two storage permissions decide the outcome here; the other three
					// results are recorded in perms but never read.
					if (perms[WRITE_EXTERNAL_STORAGE] != null &&
						perms[WRITE_EXTERNAL_STORAGE] == PackageManager.PERMISSION_GRANTED && perms[READ_EXTERNAL_STORAGE] != null &&
						perms[READ_EXTERNAL_STORAGE] == PackageManager.PERMISSION_GRANTED
					) {
						// storage permissions granted, nothing more to do

					} else {
						// If a rationale can be shown for either storage permission, a dialog lets
						// the user retry. Otherwise explain offers a route to the system settings.
						if (ActivityCompat.shouldShowRequestPermissionRationale(
								this,
								WRITE_EXTERNAL_STORAGE
							)
							|| ActivityCompat.shouldShowRequestPermissionRationale(
								this,
								READ_EXTERNAL_STORAGE
							)
						) {

							run {
								showDialogOK(
									DialogInterface.OnClickListener { dialog, which ->
										when (which) {
											// OK calls requestPermissions again, which asks only
											// for permissions still missing; Cancel finishes just
											// this activity.
											DialogInterface.BUTTON_POSITIVE -> requestPermissions()
											DialogInterface.BUTTON_NEGATIVE ->
												finish()
										}
									})
							}


						} else {
							explain()
						}
					}
				}
			}
		}
	}

	/**
	 * The same listener handles both buttons and tells them apart by the which argument.
	 */
	protected fun showDialogOK(okListener: DialogInterface.OnClickListener) {
		AlertDialog.Builder(this)
			.setMessage("Permissions are required for this app")
			.setPositiveButton("OK", okListener)
			.setNegativeButton("Cancel", okListener)
			.create()
			.show()
	}

	/**
	 * Yes opens the system app-details screen for the package named in the URI and leaves this
	 * activity on the back stack; Cancel finishes it.
	 */
	private fun explain() {
		val dialog = AlertDialog.Builder(this)
		dialog.setMessage("You need to give some mandatory permissions to continue. Do you want to go to app settings?")
			.setPositiveButton("Yes") { _, _ ->
				val intent = Intent(
					Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
					Uri.parse("package:com.chattranslation.conversation.voicetranslator.translatorappfree.audiotranslator")
				)
				startActivity(intent)
			}
			.setNegativeButton("Cancel") { _, _ -> finish() }
		dialog.show()
	}


	/**
	 * Replaces any earlier AdMob listener. Closing the ad opens MainActivity and closes this screen.
	 */
	fun adMobListener(intent: Intent, condition: String) {
		mInterstitialAd.adListener = object : AdListener() {
			override fun onAdLoaded() {
			}

			// The isFinishing check stops the Facebook fallback once this screen has already
			// started MainActivity and begun finishing.
			override fun onAdFailedToLoad(errorCode: Int) {
				// Only while MainActivity has not been started yet.
				if (condition == "adMobFirst" && !isFinishing) {
					showFb(intent)
				}
			}

			override fun onAdOpened() {
			}

			override fun onAdClicked() {
			}

			// Closing the ad is the only AdMob event here that moves on; a click that leaves the
			// app waits until the ad is closed.
			override fun onAdClosed() {
				startActivity(intent)
				finish()
			}

			override fun onAdLeftApplication() {
			}
		}
	}

	/**
	 * If the ad is not ready, the user is not kept waiting: MainActivity opens at once.
	 */
	fun showAdMob(intent: Intent) {
		if (mInterstitialAd.isLoaded) {
			mInterstitialAd.show()
		} else {
			startActivity(intent)
			finish()
		}
	}

	/**
	 * Replaces any earlier Facebook listener. Dismissing the ad opens MainActivity and closes this
	 * screen.
	 */
	fun fbListener(intent: Intent, condition: String) {
		fbInterstitialAd.setAdListener(object : InterstitialAdListener {
			override fun onError(ad: Ad, adError: AdError) {
				// Only while MainActivity has not been started yet.
				if (condition == "fbFirst" && !isFinishing) {
					showAdMob(intent)
				}
			}

			override fun onAdLoaded(ad: Ad) {
			}

			override fun onAdClicked(ad: Ad) {

			}

			override fun onLoggingImpression(ad: Ad) {

			}

			// Dismissing the ad is the only Facebook event here that moves on.
			override fun onInterstitialDismissed(ad: Ad) {
				startActivity(intent)
				finish()

			}

			override fun onInterstitialDisplayed(ad: Ad) {

			}
		})
		// Loading again after the listener is attached lets errors from this request reach
		// onError, which the fbFirst fallback depends on.
		fbInterstitialAd.loadAd()
	}

	fun showFb(intent: Intent) {
		// When no Facebook ad is loaded, MainActivity opens at once instead of the activity
		// waiting.
		if (fbInterstitialAd.isAdLoaded) {
			fbInterstitialAd.show()
		} else {
			startActivity(intent)
			finish()
		}
	}

	override fun onDestroy() {
		super.onDestroy()
		// Releases the Facebook interstitial when the screen is destroyed; this method makes no
		// matching call for the AdMob interstitial.
		fbInterstitialAd.destroy()
	}
}

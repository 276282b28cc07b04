/*
 * Runs a settings screen with five things: choosing one of five themes, setting a text size with a
 * seek bar, exporting stored conversations to a text file on external storage, deleting all stored
 * conversations, and showing ads. onCreate reads the stored THEME and floatVal values first,
 * applying the theme before the layout is inflated, and initview then loads the conversation rows
 * once into listFromDB, which the save and delete actions share. Leaving through the back arrow,
 * or the back key when launched with a known which_activity_call, opens MainActivity. When
 * billingHelper allows ads, setting_to_main_interstitial picks which interstitial may show first,
 * and that ad's close callback starts MainActivity and finishes.
 */
package com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.activitys

import android.Manifest
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.SeekBar.OnSeekBarChangeListener
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.NativeAdLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.Model.MyConversation
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.R
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.ads_translator_conversation.BannerHelper
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.ads_translator_conversation.BillingHelper
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.ads_translator_conversation.SingleNativeHelper
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.sql.MyDatabaseHelper
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.utils.Constants
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.utils.Constants.admob_banner_ad_id
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.utils.Constants.admob_interstitial_Splash_Inter
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.utils.Constants.admob_native
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.utils.Constants.fb_BannerAd
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.utils.Constants.fb_Interstitle
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.utils.Constants.fb_native
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.utils.Constants.setting_to_main_interstitial
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.utils.RuntimePermissions

import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.Writer
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.ArrayList
import java.util.Date

/**
 * The activity is its own seek bar listener, so onProgressChanged below receives the changes made
 * on R.id.seekbar.
 */
class SettingActivity : AppCompatActivity(), OnSeekBarChangeListener {
    /**
     * Text size in raw pixels. The 30 is replaced in onCreate by the stored value, or by
     * Constants.floatVal when nothing is stored.
     */
    var floatVal = 30.0f
    private var sharedPreferences: SharedPreferences? = null
    /**
     * Reassigned from sharedPreferences.edit() before every write, so it is only read after one of
     * those assignments.
     */
    lateinit var shareEditer: SharedPreferences.Editor
    /**
     * Both interstitials start loading in onCreate, and fbListener asks Facebook to load again
     * each time it is attached.
     */
    private var fbInterstitialAd: InterstitialAd? = null
    private var mInterstitialAd: com.google.android.gms.ads.InterstitialAd? = null
    private var billingHelper: BillingHelper? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        sharedPreferences = getSharedPreferences(packageName, MODE_PRIVATE)
        // The default keeps the value non-null, so the assertion holds even on first launch.
        val theme = sharedPreferences!!.getString("THEME", "theme1")!!

        // Only theme1 to theme5 are matched, so any other stored value leaves the theme declared
        // for the activity.
        if (theme.equals("theme1")){
            setTheme(R.style.AppTheme)
        }else if (theme.equals("theme2")){
            setTheme(R.style.AppTheme2)
        }else if (theme.equals("theme3")){
            setTheme(R.style.AppTheme3)
        }else if (theme.equals("theme4")){
            setTheme(R.style.AppTheme4)
        }else if (theme.equals("theme5")){
            setTheme(R.style.AppTheme5)
        }
        // Comes after setTheme so that the inflated views take the chosen theme's attributes.
        setContentView(R.layout.activity_setting)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The request at creation uses code 102, and the save button checks the permission
            // again at click time.
            if (!RuntimePermissions.checkStoragePermission(this)) {
                RuntimePermissions.grantStoragePermissionFromFragment(this, 102)
            }
        }

        floatVal = sharedPreferences!!.getFloat("floatVal", Constants.floatVal)

        // COMPLEX_UNIT_PX applies the stored number as pixels, not sp, so 30 gives 30 px whatever
        // the screen density.
        findViewById<TextView>(R.id.textFont).setTextSize(TypedValue.COMPLEX_UNIT_PX, floatVal)

        billingHelper = BillingHelper(this)
        fbInterstitialAd = InterstitialAd(this, fb_Interstitle)
        fbInterstitialAd!!.loadAd()

        mInterstitialAd = com.google.android.gms.ads.InterstitialAd(this)
        mInterstitialAd!!.adUnitId = admob_interstitial_Splash_Inter
        mInterstitialAd!!.loadAd(AdRequest.Builder().build())

        // Must be set before initview, because dbDataFetcher dereferences myDb with !!.
        myDb = MyDatabaseHelper(this)


        /***  Initialize admobBanner ===================================== */
        topBanner = findViewById(R.id.adContainer)

        /***  Initialize sharedPreference for fontSize  ===================================== */
        sharedPreferences = getSharedPreferences(packageName, MODE_PRIVATE)
        // Reads the same key again with the current floatVal as default, so the value does not
        // change here.
        floatVal = sharedPreferences!!.getFloat("floatVal", floatVal)


        // Runs after myDb and sharedPreferences are set, since the click handlers and the seek bar
        // setup use both.
        initview();

        BannerHelper(
                this,
                topBanner,
                admob_banner_ad_id,
                fb_BannerAd
        )

        nativeAd()


    }

    private fun nativeAd() {
        val nativeAdContainer = findViewById<NativeAdLayout>(R.id.native_ad_container)
        val f1Container = findViewById<FrameLayout>(R.id.s_f1_ad_placeHolder)
        val nativeFbAdHandler = SingleNativeHelper(
                this,
                admob_native,
                fb_native
        )
        nativeFbAdHandler.showAd(
                nativeAdContainer, f1Container,
                R.layout.fb_orignal_native,
                R.layout.admob_orignal_native,
                3
        )
    }

    private fun initview() {

        // Loads the rows before the save button exists, so a save always has the table as it was
        // when the screen opened.
        dbDataFetcher();
        val button = findViewById<Button>(R.id.save)
        button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Below API 23 storage permission is granted at install, so the save proceeds
                // without a check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        saveData()
                    } else
                        Toast.makeText(this@SettingActivity, "Please provide permission", Toast.LENGTH_SHORT).show()
                } else {
                    saveData()
                }
            }
        }
        )

        // Each click moves the stored theme one step along theme1 → theme2 → theme3 → theme4 →
        // theme5 → theme1 and colours the button with the new theme's primary colour. For example
        // theme2 paints colorPrimary3 and stores theme3. setTheme runs only in onCreate, so the
        // new theme appears the next time an activity is created.
        findViewById<Button>(R.id.theme_btn).setOnClickListener {
            // Re-read on each click so the step starts from the latest stored theme.
            sharedPreferences = getSharedPreferences(packageName, MODE_PRIVATE)
            val theme = sharedPreferences!!.getString("THEME", "theme1")
            if (theme.equals("theme1")){
                findViewById<Button>(R.id.theme_btn).setBackgroundColor(ContextCompat.getColor(this,R.color.colorPrimary2))
                shareEditer = sharedPreferences!!.edit()
                shareEditer.putString("THEME","theme2")
                shareEditer.apply()
            }else if (theme.equals("theme2")){
                findViewById<Button>(R.id.theme_btn).setBackgroundColor(ContextCompat.getColor(this,R.color.colorPrimary3))
                shareEditer = sharedPreferences!!.edit()
                shareEditer.putString("THEME","theme3")
                shareEditer.apply()
            }else if (theme.equals("theme3")){
                findViewById<Button>(R.id.theme_btn).setBackgroundColor(ContextCompat.getColor(this,R.color.colorPrimary4))
                shareEditer = sharedPreferences!!.edit()
                shareEditer.putString("THEME","theme4")
                shareEditer.apply()
            }else if (theme.equals("theme4")){
                findViewById<Button>(R.id.theme_btn).setBackgroundColor(ContextCompat.getColor(this,R.color.colorPrimary5))
                shareEditer = sharedPreferences!!.edit()
                shareEditer.putString("THEME","theme5")
                shareEditer.apply()
            }else if (theme.equals("theme5")){
                findViewById<Button>(R.id.theme_btn).setBackgroundColor(ContextCompat.getColor(this,R.color.colorPrimary))
                shareEditer = sharedPreferences!!.edit()
                shareEditer.putString("THEME","theme1")
                shareEditer.apply()
            }
        }
        // Unlike onBackPressed, the arrow ignores which_activity_call and never adds the
        // selectSingle extra.
        findViewById<ImageView>(R.id.back).setOnClickListener {


            val intent = Intent(this@SettingActivity, MainActivity::class.java)
            // When shouldShowAds is false, MainActivity opens at once whatever the interstitial
            // mode is.
            if (billingHelper!!.shouldShowAds()) {
                if (setting_to_main_interstitial.equals("off")) {

                    startActivity(intent)
                    finish()
                }else if (setting_to_main_interstitial.equals("fb")) {

                    // The listener is attached before show, so dismissing the ad is what starts
                    // MainActivity.
                    fbListener(intent,"")
                    showFb(intent)
                } else if (setting_to_main_interstitial.equals("adMob")) {
                    adMobListener(intent,"")
                    showAdMob(intent)
                }else  if (setting_to_main_interstitial.equals("fbFirst")) {
                    // Both listeners are attached with fbFirst, so a Facebook error can still fall
                    // back to AdMob while the screen is not finishing.
                    fbListener(intent,"fbFirst")
                    adMobListener(intent,"fbFirst")
                    showFb(intent)
                }else if (setting_to_main_interstitial.equals("adMobFirst")) {
                    adMobListener(intent,"adMobFirst")
                    fbListener(intent,"adMobFirst")
                    showAdMob(intent)
                }
                else {
                    // An unrecognised mode string navigates with no ad.
                    startActivity(intent)
                    finish()
                }
            } else {
                startActivity(intent)
                finish()
            }

        }
        val clear_chat = findViewById<Button>(R.id.clear_chat)
        clear_chat.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                deleteBOX()
            }

        })

        Log.i("floatVal", "initview setting Const: " + Constants.floatVal);
        Log.i("floatVal", "initview setting Shared: " + floatVal);
        // setProgress runs before the listener is attached, so restoring the value does not fire
        // onProgressChanged or rewrite the preference. A stored 30.7 becomes progress 30.
        findViewById<SeekBar>(R.id.seekbar).setProgress(floatVal.toInt())
        findViewById<SeekBar>(R.id.seekbar).setOnSeekBarChangeListener(this)


    }

    private fun saveData() {
        // The folder is TranslatorConv at the external storage root, and mkdirs creates it on
        // first save.
        var f = File(Environment.getExternalStorageDirectory().toString()
                + File.separator
                + "TranslatorConv"
                + File.separator)
        if (f.exists()) {
            Log.i("mybackupDataBase", " : EXist")
        } else {
            Log.i("mybackupDataBase", " : new")
            f.mkdirs()
        }

        // The API check is needed because java.time is only usable from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            myDate = LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd.MM.yyyy. HH.mm.ss"))
            Log.d("Date", "DATE : $myDate")

        } else {
            val date = Date()
            // This pattern stops at minutes, so two saves in the same minute on older devices give
            // the same name, and FileWriter replaces the earlier file.
            val formatter = SimpleDateFormat("MMM dd yyyy HH.mma")
            myDate = formatter.format(date)
            Log.d("Date", "DATE : $myDate")
        }

        // The file name is the timestamp followed directly by ConvBackUp.txt. From API 26 the
        // timestamp pattern is dd.MM.yyyy. HH.mm.ss; before that it is MMM dd yyyy HH.mma. External
        // storage takes no colons in file names.
        val backupFile = File(f, "$myDate" + "ConvBackUp.txt")


        // Cleared so that repeated saves on one screen do not append the same entries again.
        content.clear()
        for (conversation in listFromDB) {
            // Each entry holds two lines, for example "InputText: hi | InputLanguage: en" followed
            // by " TranslatedText: hola | TranslatedLanguage: es". The columns used here are the
            // ones dbDataFetcher read at indexes 1 to 4.
            content.add("InputText: " + conversation.inputtext + " | InputLanguage: " + conversation.inputlng
                    + "\n TranslatedText: " + conversation.outputtext + " | TranslatedLanguage: " + conversation.outputlng
                    + "\n")

        }

        // content.toString() is the ArrayList form, so the file text is wrapped in [ ] and the
        // entries are separated by ", ". content is emptied first, so each save writes every
        // conversation once.
        if (setContents(backupFile, content.toString())) {
            Toast.makeText(this, "Conversation Saved \n " + f.path, Toast.LENGTH_LONG).show()
        } else {
            Toast.makeText(this, "Conversation not saved", Toast.LENGTH_LONG).show()
        }
    }


    /**
     * Any exception during the write is caught and gives false, so that saveData tells the failure.
     * The writer is closed in finally whether or not the write succeeded.
     */
    private fun setContents(aFile: File, aContents: String): Boolean {
        //use buffering
        var output: Writer? = null;
        try {
            //FileWriter always assumes default encoding is OK!
            output = BufferedWriter(FileWriter(aFile));
            output.write(aContents);
            Toast.makeText(this, "Conversation Saved \n $aFile", Toast.LENGTH_LONG).show()
        } catch (ex: Exception) {
            // The finally block still closes the writer before false is returned.
            return false
        } finally {
            if (output != null) {
                output.close();

            }
        }
        return true
    }

    /**
     * Created in onCreate and used for both reading all rows and deleting them.
     */
    private var myDb: MyDatabaseHelper? = null;
    lateinit var res: Cursor;
    lateinit var topBanner: LinearLayout

    /**
     * Shared by saveData, which writes it out, and the delete dialog, which empties it. After a
     * delete, a save writes an empty list, "[]".
     */
    val listFromDB = ArrayList<MyConversation>();
    /**
     * listFromDB is filled once per activity instance, from initview, and emptied when the rows are
     * deleted. An empty table adds nothing.
     */
    private fun dbDataFetcher() {


        // allData returns a cursor positioned before the first row, so the loop's first moveToNext
        // lands on row one.
        res = myDb!!.allData;
        if (res.count == 0) {
            // nothing stored yet
        } else {
            while (res.moveToNext()) {

                // Columns are read by position 0 to 6, so the cursor's column order must match
                // MyConversation's constructor order: an int, five strings, then an int.
                listFromDB.add(
                        MyConversation(
                                res.getInt(0),
                                res.getString(1),
                                res.getString(2),
                                res.getString(3),
                                res.getString(4),
                                res.getString(5),
                                res.getInt(6)
                        )
                )
            }
        }
        // Closed on both paths, including the empty-table case.
        res.close()

    }

    var content = ArrayList<String>();
    /**
     * Placeholder only, because saveData assigns a timestamp before it builds the file name.
     */
    var myDate = "A"
    private fun deleteBOX() {
        // custom dialog
        val dialog = Dialog(this@SettingActivity)
        // The transparent window background leaves only the deletebox layout's own shape visible.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialog.setContentView(R.layout.deletebox)
        val yesBtn = dialog.findViewById<Button>(R.id.P_yes)
        val close = dialog.findViewById<Button>(R.id.P_no)

        yesBtn.setOnClickListener {
            // The table and the in-memory list are both cleared, so a later save on this screen
            // matches the emptied table without a reload.
            myDb!!.deleteAll()
            listFromDB.clear()
            Toast.makeText(this@SettingActivity, "Deleted", Toast.LENGTH_LONG).show();
            dialog.dismiss()

        }
        close.setOnClickListener {
            dialog.dismiss()
        }

        // Cancelling with the back key or by touching outside closes the dialog without deleting.
        dialog.setOnCancelListener(object : DialogInterface.OnCancelListener {
            override fun onCancel(dialog1: DialogInterface?) {
                dialog.dismiss()
            }
        })
        dialog.show()

    }


    override fun onBackPressed() {


        // getStringExtra gives null when the extra is absent, and Kotlin's nullable equals then
        // returns false. With any value other than main or hp_main, neither branch runs, super is
        // not called, and the back key does nothing.
        if (intent.getStringExtra("which_activity_call").equals("main")) {
            val intent = Intent(this@SettingActivity, MainActivity::class.java)
            // Only the main path adds selectSingle=yes for MainActivity.
            intent.putExtra("selectSingle", "yes");

            if (billingHelper!!.shouldShowAds()) {
                if (setting_to_main_interstitial.equals("off")) {

                    startActivity(intent)
                    finish()
                }else if (setting_to_main_interstitial.equals("fb")) {

                    fbListener(intent,"")
                    showFb(intent)
                } else if (setting_to_main_interstitial.equals("adMob")) {
                    adMobListener(intent,"")
                    showAdMob(intent)
                }else  if (setting_to_main_interstitial.equals("fbFirst")) {
                    fbListener(intent,"fbFirst")
                    adMobListener(intent,"fbFirst")
                    showFb(intent)
                }else if (setting_to_main_interstitial.equals("adMobFirst")) {
                    adMobListener(intent,"adMobFirst")
                    fbListener(intent,"adMobFirst")
                    showAdMob(intent)
                }
                else {
                    startActivity(intent)
                    finish()
                }
            } else {
                startActivity(intent)
                finish()
            }

        } else if (intent.getStringExtra("which_activity_call").equals("hp_main")) {

            // The hp_main path opens MainActivity without the selectSingle extra and otherwise
            // follows the same ad rules.
            val intent = Intent(this@SettingActivity, MainActivity::class.java)

            if (billingHelper!!.shouldShowAds()) {
                if (setting_to_main_interstitial.equals("off")) {

                    startActivity(intent)
                    finish()
                }else if (setting_to_main_interstitial.equals("fb")) {

                    fbListener(intent,"")
                    showFb(intent)
                } else if (setting_to_main_interstitial.equals("adMob")) {
                    adMobListener(intent,"")
                    showAdMob(intent)
                }else  if (setting_to_main_interstitial.equals("fbFirst")) {
                    fbListener(intent,"fbFirst")
                    adMobListener(intent,"fbFirst")
                    showFb(intent)
                }else if (setting_to_main_interstitial.equals("adMobFirst")) {
                    adMobListener(intent,"adMobFirst")
                    fbListener(intent,"adMobFirst")
                    showAdMob(intent)
                }
                else {
                    startActivity(intent)
                    finish()
                }
            } else {
                startActivity(intent)
                finish()
            }

        }
    }

    /**
     * Writes and applies the size on every change, including programmatic ones, since fromUser is
     * not checked. Progress 42 stores 42.0 and sets the sample text to 42 px.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

        when (seekBar!!.id) {
            R.id.seekbar -> {
                val newFloatVal = progress.toFloat()


                shareEditer = sharedPreferences!!.edit()
                shareEditer.putFloat("floatVal", newFloatVal)
                shareEditer.apply()

                findViewById<TextView>(R.id.textFont).setTextSize(TypedValue.COMPLEX_UNIT_PX, newFloatVal)

                // Reads the value back and copies it into Constants.floatVal, a mutable shared
                // value, so code reading Constants sees the new size without going to preferences.
                sharedPreferences = getSharedPreferences(packageName, MODE_PRIVATE)
                floatVal = sharedPreferences!!.getFloat("floatVal", Constants.floatVal)
                Constants.floatVal = floatVal;
                Log.i("floatVal", "onProgressChanged: new value : " + floatVal);
            }


        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }


    /**
     * Replacing adListener discards any previous listener, so the last call decides what closing
     * or a failed load does. A failed load only falls back to Facebook in "adMobFirst" mode, while
     * MainActivity is not started yet.
     */
    private  fun adMobListener(intent: Intent,condition:String){
        // Setting adListener replaces any earlier listener, so each call decides what the next
        // close or failure does.
        mInterstitialAd!!.adListener = object : AdListener() {
            override fun onAdLoaded() {}
            override fun onAdFailedToLoad(errorCode: Int) {
                // The isFinishing guard stops a second MainActivity start. If showAdMob already
                // navigated because no ad was loaded, the later failure callback finds the
                // activity finishing and shows nothing.
                if (condition.equals("adMobFirst") && !isFinishing){
                    showFb(intent)
                }
            }
            override fun onAdOpened() {}
            override fun onAdLeftApplication() {}
            // Closing the ad is the only AdMob callback that navigates, and it finishes this
            // screen at the same time.
            override fun onAdClosed() {
               startActivity(intent)
               finish()}

            override fun onAdClicked() {}
        }
    }
    private fun showAdMob(intent: Intent) {
        // A not-yet-loaded ad is not waited for. MainActivity opens at once, and in adMobFirst
        // mode the Facebook fallback then only happens if the failure arrives before finish takes
        // effect.
        if (mInterstitialAd!!.isLoaded) {
            mInterstitialAd!!.show()

        } else {
            startActivity(intent)
            finish()
        }
    }

    /**
     * Attaching the listener also starts a fresh Facebook load. The error callback only falls back
     * to AdMob in "fbFirst" mode, while MainActivity is not started yet.
     */
    private fun fbListener(intent: Intent,condition:String) {
        // Fallback only works in one direction per mode: fbFirst falls back to AdMob, and
        // adMobFirst falls back to Facebook through adMobListener.
        val listener: InterstitialAdListener = object : InterstitialAdListener {
            override fun onInterstitialDismissed(ad: Ad) {

                startActivity(intent)
                finish()

            }

            override fun onError(ad: Ad, adError: AdError) {
                if (condition.equals("fbFirst") && !isFinishing){
                    showAdMob(intent)
                }
            }

            override fun onAdLoaded(ad: Ad) {}
            override fun onAdClicked(ad: Ad) {}
            override fun onLoggingImpression(ad: Ad) {}
            override fun onInterstitialDisplayed(ad: Ad) {}
        }
        // The listener is set before the new load, so callbacks from that load reach it.
        fbInterstitialAd!!.setAdListener(listener)
        fbInterstitialAd!!.loadAd()
    }

    private fun showFb(intent: Intent) {
        // When the ad is not loaded, this navigates right away rather than waiting for the load
        // started in fbListener.
        if (fbInterstitialAd!!.isAdLoaded()) {
            fbInterstitialAd!!.show()

        } else {
            startActivity(intent)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the Facebook interstitial, and the safe call copes with a destroy before
        // onCreate assigned it.
        fbInterstitialAd?.destroy()
    }


}

package com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator

import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.anjlab.android.iab.v3.BillingProcessor
import com.google.firebase.database.FirebaseDatabase
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.activitys.MainActivity
import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.utils.Constants
import com.squareup.picasso.PicassoProvider

import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer

import translatepage.TranslatePageServer

import java.time.Duration

/**
 * Android's part under Robolectric: creates the providers of the manifest, starts the manifest's
 * launcher activity, lets the main looper's time pass and starts each activity that the app asks
 * for, as Android would. The translate page is the stand-in server on this machine.
 */
object AppHost {
    private val server by lazy { TranslatePageServer.start(0) }

    val app: Application
        get() = RuntimeEnvironment.getApplication()

    /** Readies the host for a fresh start; the process-wide state of an earlier test is undone. */
    fun setUp() {
        Constants.country1 = "English"
        Constants.lng1 = "en"
        Constants.flageAA = R.drawable.us
        Constants.country2 = "African"
        Constants.lng2 = "af"
        Constants.flagBB = R.drawable.af
        Constants.mylng = "en"
        Constants.floatVal = 30f
        BillingProcessor.markPurchasedForTest("remove_ads", false)
        FirebaseDatabase.getInstance().reference.child("TranslatorConversationAdsIDs").setValue(null)
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        Constants.translate_base_url = "http://localhost:" + server.address.port
        // A device fetches and plays the speech address; here the media player is told it can play
        // any address, as a one-second sound.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
    }

    /** Starts the activity that the manifest names for the launcher. */
    fun launch(): Activity {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        intent.setClassName(app, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        return start(intent)
    }

    /** A returning user's start: launcher, splash delay, then the conversation screen. */
    fun openMain(): MainActivity {
        app.getSharedPreferences(app.packageName, 0).edit().putBoolean("first", false).commit()
        launch()
        passTime(7)
        return follow() as MainActivity
    }

    /** A speaker types a sentence and sends it; waits for its translated row. */
    fun say(main: MainActivity, user: String, text: String) {
        val rows = main.conversations.size
        main.findViewById<EditText>(if (user == "A") R.id.inputA else R.id.inputB).setText(text)
        main.findViewById<View>(if (user == "A") R.id.sendA else R.id.sendB).performClick()
        idleUntil { main.conversations.size == rows + 1 }
    }

    @Suppress("UNCHECKED_CAST")
    fun start(intent: Intent): Activity {
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Takes the oldest intent that the app started, or null. */
    fun nextIntent(): Intent? = shadowOf(app).nextStartedActivity

    /** Starts the activity that the app asked for, or gives null when it asked for none of its own. */
    fun follow(): Activity? {
        val intent = nextIntent() ?: return null
        return if (intent.component?.packageName == app.packageName) start(intent) else null
    }

    fun passTime(seconds: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
    }

    /** Runs the main looper until the condition holds, while background work such as a fetch ends. */
    fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** The texts of the shown text views, in layout order. */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    /** Clicks the view that shows this text or has it as its content description. */
    fun click(activity: Activity, label: String) {
        fun find(view: View): View? = when {
            (view is TextView && view.text.toString() == label) || view.contentDescription == label -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        find(activity.window.decorView)!!.performClick()
    }

    /** Lays the list out at a phone's size, so that its rows exist. */
    fun rows(list: RecyclerView): RecyclerView {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 6000)
        return list
    }

    fun row(list: RecyclerView, position: Int): View = rows(list).findViewHolderForAdapterPosition(position)!!.itemView

    /** The shown dialog's button with that text. */
    fun clickDialogButton(text: String) {
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE).map { dialog.getButton(it) }
            .first { it.text == text }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}

package com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.utils.Constants
import com.squareup.picasso.PicassoProvider

import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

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

    fun setUp() {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        Constants.translate_base_url = "http://localhost:" + server.address.port
        // A device plays the speech address; here the media player is told it can play it.
        ShadowMediaPlayer.setMediaInfoProvider { source: DataSource ->
            if (source.toString().startsWith(Constants.translate_base_url)) ShadowMediaPlayer.MediaInfo(1000, 0) else null
        }
    }

    /** Starts the activity that the manifest names for the launcher. */
    fun launch(): Activity {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        intent.setClassName(app, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        return start(intent)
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
}

package com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app as a phone would: the launcher activity, the splash delay, then every screen that
 * the app opens, each printed with its visible texts. Run it with `mvn test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        AppHost.setUp()
        var screen = AppHost.launch()
        while (true) {
            println("== " + screen.javaClass.simpleName + ": " + AppHost.texts(screen).joinToString(" | "))
            if (screen.javaClass.simpleName == "SplashActivity") AppHost.passTime(7)
            screen = AppHost.follow() ?: break
        }
    }
}

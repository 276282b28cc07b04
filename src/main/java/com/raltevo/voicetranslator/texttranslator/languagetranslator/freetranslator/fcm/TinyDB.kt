package com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.fcm

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/**
 * Reads flags kept in the app's default shared preferences.
 */
class TinyDB private constructor(context: Context) {

    private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /** A key that was never written reads as false. */
    fun getBoolean(key: String): Boolean {
        return preferences.getBoolean(key, false)
    }

    companion object {
        fun getInstance(context: Context): TinyDB {
            return TinyDB(context)
        }
    }
}

/*
 * Checks and requests WRITE_EXTERNAL_STORAGE through the AndroidX compat helpers; the answer to a
 * request reaches the activity's onRequestPermissionsResult with the given code.
 */
package com.raltevo.voicetranslator.texttranslator.languagetranslator.freetranslator.utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * The write-storage permission that saving the conversation needs.
 */
object RuntimePermissions {

    /**
     * Denied and never asked both give false.
     */
    fun checkStoragePermission(activity: Activity): Boolean {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED
    }

    /**
     * Returns at once; the dialog's outcome is not known here.
     */
    fun grantStoragePermissionFromFragment(activity: Activity, requestCode: Int) {
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), requestCode)
    }
}

/*
 * Checks whether the running API level is at least Nougat (24), Oreo (26), Q (29) or R (30).
 */
package com.garlano.voice_recorder_kotlin.utils.helpers

import android.os.Build

object VersionHelper {
    fun isNougatPlus() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

    fun isOreoPlus() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    fun isQPlus() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    fun isRPlus() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
}

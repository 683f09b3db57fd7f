/*
 * Holds device identifiers to register as AdMob test devices.
 */
package com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads

object AdMobTestDevices {

    val testDevices = listOf<String>()

}

/*
 * Registers and unregisters broadcast receivers on a caller-supplied Context, sends broadcasts,
 * and builds recording-event intents whose actions are the companion constants. A sender builds an
 * intent with a create method and passes it to sendBroadcast, while a receiver registers for the
 * same action string. Both sides must use the same constants for the broadcast to match. One
 * shared instance is reached through instance.
 */
package com.garlano.voice_recorder_kotlin.utils.managers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import kotlin.jvm.JvmStatic

class BroadcastSenderManager private constructor() {

    fun registerBroadcastReceiver(receiver: BroadcastReceiver, event: String, context: Context) {
        context.registerReceiver(receiver, IntentFilter(event))
    }

    /**
     * All actions go into one filter, so the receiver gets any of them and must check the intent's
     * action itself.
     */
    fun registerBroadcastReceiver(receiver: BroadcastReceiver, events: ArrayList<String>, context: Context) {
        val filter = IntentFilter()
        for (entry in events) {
            filter.addAction(entry)
        }
        context.registerReceiver(receiver, filter)
    }

    fun unregisterBroadcastReceiver(receiver: BroadcastReceiver, context: Context) {
        context.unregisterReceiver(receiver)
    }

    fun sendBroadcast(intent: Intent, context: Context) {
        context.sendBroadcast(intent)
    }

    /*
     * BROADCASTER INTENTS
     */
    fun createRecordingFinishedIntent(): Intent {
        return Intent(RECORDING_FINISHED)
    }

    fun createRecordingStoppedIntent(): Intent {
        return Intent(RECORDING_STOPPED)
    }

    /**
     * Receivers read the level back as an Int extra under the same "amplitude" key.
     */
    fun createRecordingAmplitudeUpdateIntent(amplitude: Int): Intent {
        return Intent(RECORDING_AMPLITUDE_UPDATE).putExtra("amplitude", amplitude)
    }

    companion object {
        const val RECORDING_FINISHED: String = "voice-recorder-recording-finished"
        const val RECORDING_STOPPED: String = "voice-recorder-recording-stopped"
        const val RECORDING_AMPLITUDE_UPDATE: String = "voice-recorder-recording-amplitude_update"

        @Volatile
        private var sInstance: BroadcastSenderManager? = null

        @JvmStatic
        val instance: BroadcastSenderManager
            get() {
                // The volatile field and the second read inside synchronized make sure only one
                // instance is created, even when threads race here.
                var result = sInstance
                if (result == null) {
                    synchronized(BroadcastSenderManager::class.java) {
                        result = sInstance
                        if (result == null) {
                            result = BroadcastSenderManager()
                            sInstance = result
                        }
                    }
                }
                return result!!
            }
    }

}

/*
 * Writes error messages to the Firestore collection "Recording Errors", one document per call,
 * each holding a single message field.
 */
package com.garlano.voice_recorder_kotlin.utils.managers.firebase

import android.content.Context

import com.garlano.voice_recorder_kotlin.utils.SingletonHolder
import com.google.firebase.firestore.FirebaseFirestore

import java.util.HashMap

class FirebaseDbManager(val context : Context) {
    var db: FirebaseFirestore = FirebaseFirestore.getInstance()

    companion object : SingletonHolder<FirebaseDbManager, Context>(::FirebaseDbManager) {
    }

    fun reportError(msg: String) {
        try {
            val data = HashMap<String, String>()
            data.apply {
                put("message", msg)
            }

            // add returns a Task that is not awaited, so the catch only covers exceptions thrown
            // while the write is being started.
            db.collection("Recording Errors").add(data)
        } catch (_: Exception) {
        }
    }

}

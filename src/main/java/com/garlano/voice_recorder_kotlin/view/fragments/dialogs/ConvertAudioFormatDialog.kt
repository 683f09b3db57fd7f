/*
 * Shows the audio formats from a string array and hands the index of the tapped row to callback;
 * Cancel just closes the dialog. A CONVERT_TO_SCREEN event is reported each time the dialog is
 * built.
 */
package com.garlano.voice_recorder_kotlin.view.fragments.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.garlano.voice_recorder_kotlin.R
import com.garlano.voice_recorder_kotlin.utils.extensions.getLifecycleActivity
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.FirebaseEventManager

/**
 * callback gets the zero-based position in R.array.supported_audio_formats, so the caller must
 * read it against that array's order.
 */
class ConvertAudioFormatDialog(val callback: ((position: Int) -> Unit)) : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        getLifecycleActivity()?.let { activity ->
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(R.string.select_audio_format)
                    .setItems(R.array.supported_audio_formats) { _, position -> callback(position) }.setNegativeButton(R.string.cancel) { dialog, _ -> dialog?.cancel() }

            FirebaseEventManager.getInstance(activity.applicationContext).reportEvent("CONVERT_TO_SCREEN")
            return builder.create()
        }
        throw IllegalStateException("Activity cannot be null")
    }
}

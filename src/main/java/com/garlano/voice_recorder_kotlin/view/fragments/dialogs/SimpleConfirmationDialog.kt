/*
 * Shows a titled alert with confirm and cancel buttons, taking the title and callback as
 * constructor arguments. The callback runs only when confirm is pressed.
 */
package com.garlano.voice_recorder_kotlin.view.fragments.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.garlano.voice_recorder_kotlin.R
import com.garlano.voice_recorder_kotlin.utils.extensions.lifecycleActivity

class SimpleConfirmationDialog(
    val dialogTitle : String,
    val callback: (() -> Unit)) : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        lifecycleActivity?.let{
            val builder = AlertDialog.Builder(it)
            // Cancel calls dialog.cancel(), which closes the dialog through the normal cancel path
            // without invoking callback.
            builder.setTitle(dialogTitle)
                .setPositiveButton(R.string.confirm) { _, _ -> callback.invoke()}
                .setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.cancel()
                }
            return builder.create()
        }
        throw IllegalStateException("Activity cannot be null")
    }
}

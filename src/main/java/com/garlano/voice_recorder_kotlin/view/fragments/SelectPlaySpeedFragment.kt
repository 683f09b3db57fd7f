package com.garlano.voice_recorder_kotlin.view.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.garlano.voice_recorder_kotlin.R
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.FirebaseEventManager

class SelectPlaySpeedFragment : DialogFragment() {
    var index: Int
    private var onSelectPlaybackListener: DialogInterface.OnClickListener? = null

    /**
     * Create the Dialog the User interact with.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = activity ?: throw  IllegalStateException("Activity cannot be null")
        val builder = AlertDialog.Builder(activity)
        with(builder) {
            setTitle(R.string.playback_speed_text)
            // The null item listener means tapping an entry only moves the check mark. The choice
            // reaches the caller through the Confirm listener, which has to read the checked
            // position from the dialog.
            setSingleChoiceItems(R.array.playback_speed_entries, index, null)
            // If setClickListener was not called before the dialog is built, Confirm only
            // dismisses it.
            setPositiveButton(R.string.confirm, onSelectPlaybackListener)
            setNegativeButton(R.string.cancel) { dialog, _ -> dialog.cancel() }
        }

        // Reported every time the dialog is created, including after recreation.
        FirebaseEventManager.getInstance(activity.applicationContext).reportEvent("PLAYBACK_RATE")
        return builder.create()
    }

    /**
     * Sets the Listener that will be called when the user confirm the selection.
     */
    fun setClickListener(listener: DialogInterface.OnClickListener) {
        onSelectPlaybackListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // Arguments exist only when newInstance got a non-null index. getInt returns 0 if the
            // key is missing from a non-null bundle.
            index = requireArguments().getInt(SELECTED_INDEX_EXTRA)
        }
    }

    /**
     * Initializes the default selected index of the playback entries.
     */
    init {
        // Default checked entry of playback_speed_entries, kept when no index argument is given.
        index = 3
    }

    companion object {
        const val SELECTED_INDEX_EXTRA = "selected_index"
        /**
         * Offers a new instance of this fragment if the user want to launch the fragment with
         * arguments.
         *
         * @param preSelectedIndex An `Integer` with the index that want to select by default.
         * Pass `null` if not.
         * @return An instance of this [SelectPlaySpeedFragment].
         */
        fun newInstance(preSelectedIndex: Int?): SelectPlaySpeedFragment {
            val fragment = SelectPlaySpeedFragment()
            if (preSelectedIndex != null) {
                val args = Bundle()
                args.putInt(SELECTED_INDEX_EXTRA, preSelectedIndex)
                fragment.arguments = args
            }
            return fragment
        }
    }
}

/*
 * Shows the given recordings as a vertical list inside an alert dialog, and opening a tapped
 * recording starts PlayActivity with that recording and its list passed as JSON. onCreateDialog
 * inflates the shared binding and builds the dialog. DialogFragment calls it before onCreateView,
 * which reuses that binding to attach the adapter and the click listener.
 */
package com.garlano.voice_recorder_kotlin.view.fragments.dialogs

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlano.voice_recorder_kotlin.R
import com.garlano.voice_recorder_kotlin.databinding.DialogRecordingListBinding
import com.garlano.voice_recorder_kotlin.model.objects.AdapterItem
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.FirebaseEventManager
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.AdManager
import com.garlano.voice_recorder_kotlin.view.activities.PlayActivity
import com.garlano.voice_recorder_kotlin.view.adapters.RecordingsRvAdapter
import com.garlano.voice_recorder_kotlin.view.adapters.decorations.EqualHorizontalSpacingItemDecoration
import com.google.gson.Gson

class AudioLocationDialog(private val recordings: ArrayList<AdapterItem.Recording>) : DialogFragment() {

    /**
     * Set only in onCreateDialog; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: DialogRecordingListBinding

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // With no host activity the dialog cannot be built, so the elvis branch throws
        // IllegalStateException.
        activity?.let { activity ->
            val builder: AlertDialog.Builder = AlertDialog.Builder(activity)

            // Get the layout inflater
            val inflater = activity.layoutInflater

            // Inflate and set the layout for the dialog
            binding = DataBindingUtil.inflate(inflater, R.layout.dialog_recording_list, null, false)

            builder.setView(binding.root)
                .setNegativeButton(R.string.close) { dialog, _ ->
                    dialog.cancel()
                }

            binding.dialogTitle.text = getString(R.string.audio_dialog_location)

            return builder.create().apply {
                // The window title is dropped because the title text is set on the inflated
                // dialogTitle view instead.
                requestWindowFeature(Window.FEATURE_NO_TITLE)
            }
        } ?: throw IllegalStateException("Activity cannot be null")
    }

    /**
     * Returns the same root already given to the builder, so the adapter set here populates the
     * view shown in the dialog.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val adapter = RecordingsRvAdapter(recordings)

        adapter.changeOnItemClickListener(listener)

        val rvRecordingList: RecyclerView = binding.rvRecordingList

        rvRecordingList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rvRecordingList.setHasFixedSize(false)
        // Spacing uses the activity_margin dimension converted to whole pixels.
        rvRecordingList.addItemDecoration(EqualHorizontalSpacingItemDecoration(resources.getDimensionPixelSize((R.dimen.activity_margin))))
        rvRecordingList.adapter = adapter

        return binding.root
    }

    val listener = object : View.OnClickListener {
        override fun onClick(v: View) {

            // A view whose tag is missing or not a Pair is ignored; both elements are untyped, so
            // Gson serializes whatever runtime objects they hold.
            val (model, list) = v.tag as? Pair<*, *> ?: return

            val intent = Intent(context, PlayActivity::class.java).apply {
                // Both values travel as JSON strings, so the receiver must parse them back under
                // these same keys.
                putExtra("extra_recording", Gson().toJson(model))
                putExtra("extra_playlist", Gson().toJson(list))
            }

            // The event and play count are recorded before navigation; requireContext throws if
            // the fragment is detached.
            FirebaseEventManager.getInstance(requireContext()).reportEvent("RECORDING_SCREEN")
            AdManager.getInstance(requireContext()).incrementNumPlays()

            startActivity(intent)
        }
    }

}

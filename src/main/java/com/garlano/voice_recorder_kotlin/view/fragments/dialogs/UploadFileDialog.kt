/*
 * Shows the recordings in a dialog list and uploads the tapped one through the activity's Drive
 * service helper. Recordings stored in the MediaStore are first copied to a local file. On
 * success, the code records a Drive-path copy in the main view model, reports an analytics event,
 * posts an EventBus event and asks the host to close the dialog; every failure goes through one
 * shared callback. The host activity must implement UploadFileDialogListener, which onAttach
 * checks. The binding is created in onCreateDialog and then reused by onCreateView and
 * updateRecordings, so those two must run after it.
 */
package com.garlano.voice_recorder_kotlin.view.fragments.dialogs

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garlano.voice_recorder_kotlin.R
import com.garlano.voice_recorder_kotlin.databinding.DialogRecordingListBinding
import com.garlano.voice_recorder_kotlin.model.objects.AdapterItem
import com.garlano.voice_recorder_kotlin.model.objects.Events
import com.garlano.voice_recorder_kotlin.utils.extensions.lifecycleActivity
import com.garlano.voice_recorder_kotlin.utils.getFilenameExtension
import com.garlano.voice_recorder_kotlin.utils.extensions.dupRecording
import com.garlano.voice_recorder_kotlin.utils.extensions.getDriveServiceHelper
import com.garlano.voice_recorder_kotlin.utils.extensions.toast
import com.garlano.voice_recorder_kotlin.utils.managers.LocalStorageManager
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.FirebaseEventManager
import com.garlano.voice_recorder_kotlin.view.activities.BaseActivity
import com.garlano.voice_recorder_kotlin.view.activities.MainActivity
import com.garlano.voice_recorder_kotlin.view.adapters.RecordingsRvAdapter
import com.garlano.voice_recorder_kotlin.view.adapters.decorations.EqualHorizontalSpacingItemDecoration

import org.greenrobot.eventbus.EventBus

/**
 * The recordings list passed in here is the initial content of the list adapter built in
 * onCreateView.
 */
class UploadFileDialog(private val recordings: ArrayList<AdapterItem.Recording>) : DialogFragment() {

    /**
     * Assigned in onAttach. It is told whenever the dialog should go away: close button, cancel,
     * empty update, upload success or upload failure.
     */
    internal lateinit var cancelListener: UploadFileDialogListener
    private lateinit var binding: DialogRecordingListBinding

    // Override the Fragment.onAttach() method to instantiate the UploadFileDialogListener
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the listener fails here with a ClassCastException naming
        // the context, before any dialog is built.
        try {
            cancelListener = context as UploadFileDialogListener
        } catch (e: ClassCastException) {
            // The context doesn't implement the interface, throw exception
            throw ClassCastException(context.toString() + " must implement UploadFileDialogListener")
        }
    }

    /**
     * Reached when the dialog is cancelled, for example by the back key; the host is notified
     * before the superclass handles the cancel.
     */
    override fun onCancel(dialog: DialogInterface) {
        cancelListener.onUploadDialogCancelClick(this)
        super.onCancel(dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return lifecycleActivity?.let { activity ->
            val builder = AlertDialog.Builder(activity)

            // Get the layout inflater
            activity.layoutInflater.apply {
                // Inflated with no parent and not attached, because the AlertDialog builder takes
                // the root view itself through setView.
                binding = DataBindingUtil.inflate(
                    this,
                    R.layout.dialog_recording_list,
                    null,
                    false
                )
            }

            builder.apply {
                // Inflate and set the layout for the dialog
                // Pass null as the parent view because its going in the dialog layout
                setView(binding.root)
                // The close button notifies the host and then cancels the dialog.
                setNegativeButton(
                    R.string.close
                ) { dialog, _ ->
                    cancelListener.onUploadDialogCancelClick(this@UploadFileDialog)
                    dialog.cancel()
                }
            }

            // Set dialog title
            binding.dialogTitle.text = this.getString(R.string.upload_to_drive)

            // Create the AlertDialog object and return it
            builder.create().apply {
                // Set the layout to be no-title
                requestWindowFeature(Window.FEATURE_NO_TITLE)
            }
        } ?: throw IllegalStateException("Activity cannot be null")
    }

    /**
     * Does not inflate anything; it wires the RecyclerView inside the binding that onCreateDialog
     * already inflated and returns that same root.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        RecordingsRvAdapter(recordings).let {
            // Each row click goes to the upload listener below, which reads the recording from the
            // row view's tag.
            it.changeOnItemClickListener(listener)
            val recordingList = binding.rvRecordingList
            recordingList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            recordingList.setHasFixedSize(false)
            // Spacing comes from the activity_margin dimension in pixels.
            recordingList.addItemDecoration(EqualHorizontalSpacingItemDecoration(resources.getDimensionPixelSize(R.dimen.activity_margin)))
            recordingList.adapter = it
        }
        return binding.root
    }

    /**
     * An empty list closes the dialog through the host. A non-empty one is diffed against the
     * current items, treating two recordings as the same when both path and id match.
     */
    fun updateRecordings(newList: ArrayList<AdapterItem.Recording>) {
        if (newList.isEmpty()) {
            cancelListener.onUploadDialogCancelClick(this)
        } else {
            (binding.rvRecordingList.adapter as? RecordingsRvAdapter)?.updateList(
                newList,
                newList.dupRecording()
            ) { oldRecording, newRecording ->
                oldRecording.path == newRecording.path && oldRecording.id == newRecording.id
            }
        }
    }

    /**
     * Only views whose tag is a Pair with a Recording as its first element trigger an upload; any
     * other tag is ignored.
     */
    val listener = View.OnClickListener { view ->
        (view.tag as? Pair<*,*>)?.first?.let { it as? AdapterItem.Recording }?.let { clickedRecording ->
            (requireActivity() as? BaseActivity)?.showOperationLoadingDialog(getString(R.string.operation_in_progress))
            val driveServiceHelper = requireActivity().getDriveServiceHelper()
            val context = requireActivity().applicationContext
            val title = clickedRecording.title
            // The MIME type is built from the title's extension: if getFilenameExtension returns
            // "m4a", the type is "audio/m4a".
            val mimeType = "audio/${getFilenameExtension(title)}"
            // Recordings kept in the MediaStore are first copied to a local file
            (if (clickedRecording.isStoredInMediaStore) {
                // A null or empty path from this copy leads to the failure callback below.
                LocalStorageManager.getInstance(context).createFileFromUriAndReturnPath(Uri.parse(clickedRecording.uriPath), clickedRecording.title)
            } else {
                clickedRecording.path
            }).let { path ->
                if (!path.isNullOrEmpty()) {
                    // If the helper is null, the safe-call chain yields null and the elvis branch
                    // reports failure. On success, the view model gets a copy of the recording
                    // under "voice_recorder_g_drive/<title>".
                    driveServiceHelper?.insertIfFileDoesNotExist(title, mimeType, path)
                        ?.addOnSuccessListener {
                            (lifecycleActivity as? MainActivity)?.viewModel?.addCopyOfRecordingWithDifferentPath(clickedRecording.path, "voice_recorder_g_drive/$title", true)
                            FirebaseEventManager.getInstance(requireContext()).reportEvent("UPLOAD_FILE")
                            EventBus.getDefault().post(Events.UploadFileCompleted())
                            // The host is asked to close the dialog before the loading dialog is
                            // dismissed.
                            cancelListener.onUploadDialogCancelClick(this)
                            (requireActivity() as? BaseActivity)?.dismissOperationLoadingDialog()
                        }
                        ?.addOnFailureListener { onUploadFailureCallback() }
                        ?.addOnCanceledListener { onUploadFailureCallback() } ?: onUploadFailureCallback()
                } else {
                    onUploadFailureCallback()
                }
            }
        }
    }

    /**
     * Shared by upload failure, upload cancellation, a missing Drive helper and an empty path. It
     * clears the loading dialog, asks the host to close this dialog, and shows the common error
     * toast.
     */
    private fun onUploadFailureCallback() {
        (requireActivity() as? BaseActivity)?.dismissOperationLoadingDialog()
        cancelListener.onUploadDialogCancelClick(this)
        lifecycleActivity?.toast(getString(R.string.common_error), Toast.LENGTH_LONG)
    }

    /**
     * The activity that creates an instance of this dialog fragment must
     * implement this interface in order to receive event callbacks.
     * Each method passes the DialogFragment in case the host needs to query it.
     */
    interface UploadFileDialogListener {
        /**
         * Called with this fragment on every path that ends the dialog, so the host can dismiss or
         * query it.
         */
        fun onUploadDialogCancelClick(dialog: DialogFragment)
    }
}

/*
 * Renames one recording through a confirm dialog, then carries out the rename in Drive, in
 * MediaStore or on disk, depending on where the file lives and the Android version check. The
 * positive button validates the typed name and keeps the original extension. It then closes the
 * dialog and raises the host's loading state through setLoadingCallback before any work starts.
 * Drive results arrive through task listeners, and local renames run on a background thread and
 * report back through a Boolean callback. Each finished rename ends in callback with the new path,
 * and each failure ends in dismissLoading plus an error toast.
 */
package com.garlano.voice_recorder_kotlin.view.fragments.dialogs

import android.app.Dialog
import android.content.ContentValues
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.garlano.voice_recorder_kotlin.R
import com.garlano.voice_recorder_kotlin.model.objects.AdapterItem
import com.garlano.voice_recorder_kotlin.utils.ensureBackgroundThread
import com.garlano.voice_recorder_kotlin.utils.extensions.getLifecycleActivity
import com.garlano.voice_recorder_kotlin.utils.getAudioFileContentUri
import com.garlano.voice_recorder_kotlin.utils.getFilenameExtension
import com.garlano.voice_recorder_kotlin.utils.getFilenameParentPath
import com.garlano.voice_recorder_kotlin.utils.getMimeTypeOfFileName
import com.garlano.voice_recorder_kotlin.utils.isAValidFilename
import com.garlano.voice_recorder_kotlin.utils.extensions.getDriveServiceHelper
import com.garlano.voice_recorder_kotlin.utils.extensions.toast
import com.garlano.voice_recorder_kotlin.utils.helpers.VersionHelper
import com.garlano.voice_recorder_kotlin.utils.managers.LocalStorageManager
import kotlinx.android.synthetic.main.dialog_rename_audio.view.*
import java.io.File

/**
 * Holds the recording to rename, the local file path passed to the Drive update, and three host
 * callbacks: callback gets the new path on success, setLoadingCallback gets a progress message
 * before work starts, and dismissLoading clears that state on error.
 */
class ChangeFileNameDialog(val recording: AdapterItem.Recording, val tmpLocalDriveFilePath: String,val callback: (String) -> Unit,val setLoadingCallback: (String) -> Unit,val dismissLoading: () -> Unit) : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        getLifecycleActivity()?.let { activity ->
            val builder = AlertDialog.Builder(activity)
            // The extension comes from the displayed title, not the path, and is put back onto
            // whatever name the user types.
            val fileExt = recording.title.getFilenameExtension()
            val view: View = activity.layoutInflater.inflate(R.layout.dialog_rename_audio, null)
            // Prefills the field without the extension, so "memo.m4a" shows "memo"; a title with
            // no dot is shown whole.
            view.rename_audio_title.setText(recording.title.substringBeforeLast('.'))
            builder.setView(view)
                    .setTitle(R.string.rename_audio_file)
                    .setPositiveButton(R.string.confirm, null)
                    .setPositiveButton(R.string.confirm) { _, _ ->
                        val newNameWithoutExt = view.rename_audio_title.text.toString()

                        // An empty or invalid name only produces a toast; no rename starts and no
                        // loading state is raised.
                        if (newNameWithoutExt.isEmpty()) {
                            activity.toast(R.string.empty_name)
                            return@setPositiveButton
                        }

                        if (!newNameWithoutExt.isAValidFilename()) {
                            activity.toast(R.string.invalid_name)
                            return@setPositiveButton
                        }

                        // Same directory, new name, old extension: "/rec/memo.m4a" renamed to
                        // "talk" or "talk.m4a" gives "/rec/talk.m4a".
                        val newNameWithExt = "${newNameWithoutExt.removeSuffix(".$fileExt")}.$fileExt"
                        val newPath = "${recording.path.getFilenameParentPath()}/$newNameWithExt"

                        // The dialog is closed before the work starts, so results are reported
                        // through the host callbacks and not through this dialog's view.
                        dismissAllowingStateLoss()
                        setLoadingCallback(getString(R.string.operation_in_progress))

                        // Drive files are renamed with the full new name and the MIME type worked
                        // out from the old path. If the context, helper or task is null, the elvis
                        // sends the rename to the error path, as do cancellation and failure.
                        if (recording.isStoredInDrive) {
                            // update in drive
                            context?.getDriveServiceHelper()?.updateFile(recording.id, newNameWithExt,recording.path.getMimeTypeOfFileName(),tmpLocalDriveFilePath)
                                    ?.addOnSuccessListener {
                                        callback(newPath)
                                        dismissAllowingStateLoss()
                                    }
                                    ?.addOnCanceledListener { renameFunctionErrorCallback() }
                                    ?.addOnFailureListener { renameFunctionErrorCallback() } ?: renameFunctionErrorCallback()
                        } else {
                            // rename locally
                            ensureBackgroundThread {
                                // When VersionHelper.isQPlus() holds, the MediaStore row is
                                // updated; otherwise the file itself is renamed. Both report on
                                // the background thread, so success is posted to the UI thread.
                                when {
                                    VersionHelper.isQPlus() -> {
                                        updateMediaStoreTitle(activity, recording, newNameWithoutExt) { success ->
                                            if (!success) renameFunctionErrorCallback() else changeNameLocallySuccessCallback(activity, newPath)
                                        }
                                    }
                                    else -> {
                                        updateLegacyFilename(activity, recording, newNameWithoutExt) { success ->
                                            if (!success) renameFunctionErrorCallback() else changeNameLocallySuccessCallback(activity, newPath)
                                        }
                                    }
                                }
                            }
                        }
                    }
                    .setNegativeButton(R.string.cancel) { dialog, _ ->
                        dialog?.cancel()
                    }

            return builder.create()
        }
        throw IllegalStateException("Activity cannot be null")
    }

    /**
     * This is the shared failure path, which ends the host's loading state and shows a generic
     * error toast.
     */
    private fun renameFunctionErrorCallback() {
        dismissLoading()
        context?.toast(R.string.common_error)
    }

    /**
     * Posts the success steps to the main thread, because the local rename reports from the
     * background thread.
     */
    private fun changeNameLocallySuccessCallback(activity: FragmentActivity, newPath: String) {
        activity.runOnUiThread {
            callback(newPath)
            dismissAllowingStateLoss()
        }
    }

    /**
     * Renames by updating the MediaStore row for the recording's id: TITLE gets the bare name and
     * DISPLAY_NAME gets the name with extension, for example "talk" and "talk.m4a". An exception
     * reports false.
     */
    private fun updateMediaStoreTitle(activity: FragmentActivity, recording: AdapterItem.Recording, newNameWithoutExt: String, callback: (success: Boolean) -> Unit) {
        val fileExt = recording.title.getFilenameExtension()
        val newNameWithExt = "${newNameWithoutExt.removeSuffix(".$fileExt")}.$fileExt"
        val values = ContentValues().apply {
            put(MediaStore.Audio.Media.TITLE, newNameWithoutExt.removeSuffix(".$fileExt"))
            put(MediaStore.MediaColumns.DISPLAY_NAME, newNameWithExt)
        }

        try {
            val res = activity.contentResolver.update(
                    recording.id.toLong().getAudioFileContentUri(),
                    values, null, null)

            // Only counts as success when at least one row changed.
            if (res > 0) {
                callback(true)
            } else {
                callback(false)
            }
        } catch (e: Exception) {
            callback(false)
        }
    }

    /**
     * Builds the target path from the parent directory of the current path plus the new name with
     * extension. The move and the success report are left to LocalStorageManager.renameFile, which
     * gets the callback unchanged.
     */
    private fun updateLegacyFilename(activity: FragmentActivity, recording: AdapterItem.Recording, newNameWithoutExt: String, callback: ((success: Boolean) -> Unit)? = null) {
        val fileExt = recording.title.getFilenameExtension()
        val path = recording.path
        val newNameWithExt = "${newNameWithoutExt.removeSuffix(".$fileExt")}.$fileExt"
        val fullNewPath = File(LocalStorageManager.getInstance(activity).getParentPath(path), newNameWithExt).absolutePath
        LocalStorageManager.getInstance(activity).renameFile(path, fullNewPath, callback)
    }
}

package com.garlano.voice_recorder_kotlin.view.activities

import androidx.appcompat.widget.PopupMenu
import com.garlano.voice_recorder_kotlin.R
import com.garlano.voice_recorder_kotlin.utils.ensureBackgroundThread
import com.garlano.voice_recorder_kotlin.utils.getFilePathWithoutExtension
import com.garlano.voice_recorder_kotlin.utils.getFilenameExtension
import com.garlano.voice_recorder_kotlin.utils.getFilenameFromPath
import com.garlano.voice_recorder_kotlin.utils.getMimeTypeOfFileName
import com.garlano.voice_recorder_kotlin.utils.extensions.driveServiceHelper
import com.garlano.voice_recorder_kotlin.utils.helpers.FFmpegHelper
import com.garlano.voice_recorder_kotlin.utils.helpers.VersionHelper
import com.garlano.voice_recorder_kotlin.utils.managers.LocalStorageManager
import com.garlano.voice_recorder_kotlin.view.fragments.dialogs.ConvertAudioFormatDialog
import com.garlano.voice_recorder_kotlin.view.fragments.dialogs.SimpleConfirmationDialog

class PlayActivity {

    private fun setDropdownMenu() = PopupMenu.OnMenuItemClickListener {
        when (it.itemId) {
            R.id.action_duplicate_audio -> {
                // With no current recording the item is not handled, and no loading dialog is
                // shown.
                val recording = viewModel.currentRecording ?: return@OnMenuItemClickListener false
                val recordingPath = recording.path
                // The loading dialog is shown before either branch starts, so every success,
                // failure or cancel path below is expected to dismiss it.
                showOperationLoadingDialog(getString(R.string.operation_in_progress))
                if (recording.isStoredInDrive) {
                    val destinationFileName = getFilePathWithoutExtension(recording.title) + "_dup" + "." + getFilenameExtension(recording.title)
                    // The safe-call chain gives null when there is no Drive helper or insertFile
                    // returns null; then no listener is attached and the error callback has to run
                    // here.
                    if (applicationContext.driveServiceHelper?.insertFile(
                                    destinationFileName,
                                    getMimeTypeOfFileName(recordingPath),
                                    getDefaultFilePathForCachedRecording(recording))
                                    ?.addOnSuccessListener(duplicateSuccessListener(recording, destinationFileName, this))
                                    ?.addOnFailureListener(duplicateFailureListener(this))
                                    ?.addOnCanceledListener(duplicateCanceledListener(this)) == null
                    ) {
                        duplicateFileErrorCallback()
                    }
                } else {
                    // Local recordings are copied with FFmpeg instead of going through Drive.
                    FFmpegHelper.duplicateAudioFile(
                            getFilePathForRecording(recording),
                            duplicateSuccessCallback(recording, this),
                            duplicateFailureCallback(this)
                    )
                }
            }
            R.id.action_convert_audio_format -> {
                val convertAudioFormatDialog = ConvertAudioFormatDialog { which ->
                    val format = resources.getStringArray(R.array.supported_audio_formats)[which]
                    viewModel.currentRecording?.let { recording ->
                        showOperationLoadingDialog(getString(R.string.converting_format_text))
                        // Runs before FFmpeg starts, not inside the success callback.
                        deleteFromCacheIfAlreadyExists(recording, format)
                        FFmpegHelper.convertToFormat(
                                originalPath = getFilePathForRecording(recording),
                                extension = format,
                                successCallback = {
                                    if (recording.isStoredInDrive) {
                                        // The converted file replaces the Drive file with the same
                                        // id. A null chain here means nothing was started, so it
                                        // counts as a failed conversion.
                                        if (applicationContext.driveServiceHelper?.updateFile(
                                                        recording.id,
                                                        it.getFilenameFromPath(),
                                                        getMimeTypeOfFileName(it),
                                                        it
                                                )
                                                        ?.addOnSuccessListener { _ ->
                                                            audioConversionSuccessfullyCallbackMainBody(it, recording, format)
                                                        }
                                                        ?.addOnFailureListener {
                                                            // Failure and cancellation are both reported as a
                                                            // failed conversion.
                                                            conversionFailureCallback()
                                                        }
                                                        ?.addOnCanceledListener {
                                                            conversionFailureCallback()
                                                        } == null) conversionFailureCallback()
                                    } else ensureBackgroundThread {
                                        if (VersionHelper.isQPlus()) LocalStorageManager.getInstance(this).addFileInNewMediaStoreWithConversionCallback(it, recording, ::audioConversionSuccessfully)
                                        else LocalStorageManager.getInstance(this).addFileInLegacyMediaStoreWithConversionCallback(it, recording, ::audioConversionSuccessfully)
                                    }
                                }, failureCallback = {
                            conversionFailureCallback()
                        })
                    }
                }

                // Playback pauses as soon as the item is picked, even if the dialog is then
                // dismissed.
                pausePlayback()
                convertAudioFormatDialog.show(supportFragmentManager, "convert_audio_dialog")
            }
            R.id.action_delete -> {
                // The title can be null here. The dialog still opens, but confirming does nothing
                // without a current recording.
                deleteDialog = SimpleConfirmationDialog(getString(
                        R.string.delete_recordings_confirmation, viewModel.currentRecording?.title)) {
                    viewModel.currentRecording?.let { recording ->
                        showOperationLoadingDialog(getString(R.string.operation_in_progress))
                        if (recording.isStoredInDrive) {
                            // A null chain means the Drive delete never started, so it is reported
                            // as a failed delete.
                            if (applicationContext.driveServiceHelper?.deleteFile(recording.id)
                                            ?.addOnSuccessListener(deleteSuccessListener(recording, this))
                                            ?.addOnFailureListener(deleteFailureListener(recording, this)) == null) deleteCallback(false, recording)
                        } else ensureBackgroundThread(deleteBackgroundAction(recording, this))
                    }
                }
                deleteDialog?.show(supportFragmentManager, "delete_recording")
            }
            else -> return@OnMenuItemClickListener false
        }
        // Handled items also return false.
        false
    }
}

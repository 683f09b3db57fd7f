/*
 * Handles the Save button in delete mode by removing the selected span of the current recording
 * and storing the shortened audio as a new recording. A click only builds and shows a confirmation
 * dialog, and all of the work runs in that dialog's confirm callback. The callback turns the two
 * marker pixel positions into whole seconds, shows a loading dialog and rejects the request unless
 * the duration is positive and at least one second of audio would remain. It then asks
 * FFmpegHelper to cut that span, and registers the output file either in Google Drive or in the
 * local media store. On success it counts the action, reports an analytics event, posts
 * Events.TrimFileCompleted and finishes the activity, while every failure path ends in
 * deleteTrimmingErrorCallback.
 */
package com.garlano.voice_recorder_kotlin.view.activities

import android.view.View
import com.garlano.voice_recorder_kotlin.R
import com.garlano.voice_recorder_kotlin.model.objects.Events
import com.garlano.voice_recorder_kotlin.utils.ensureBackgroundThread
import com.garlano.voice_recorder_kotlin.utils.getFilenameFromPath
import com.garlano.voice_recorder_kotlin.utils.getMimeTypeOfFileName
import com.garlano.voice_recorder_kotlin.utils.extensions.getDriveServiceHelper
import com.garlano.voice_recorder_kotlin.utils.extensions.toast
import com.garlano.voice_recorder_kotlin.utils.helpers.FFmpegHelper
import com.garlano.voice_recorder_kotlin.utils.helpers.VersionHelper
import com.garlano.voice_recorder_kotlin.utils.managers.LocalStorageManager
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.FirebaseEventManager
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.AdManager
import com.garlano.voice_recorder_kotlin.view.fragments.dialogs.SimpleConfirmationDialog
import org.greenrobot.eventbus.EventBus

/**
 * Click listener of the 'Save' button in delete mode
 */
internal class DeleteSelectionSaveClickListener(private val activity: PlayActivity) : View.OnClickListener {
    /**
     * Nothing is trimmed here; the dialog's lambda holds the work and runs only if the user
     * confirms.
     */
    override fun onClick(v: View) {
        // The dialog is stored on the activity and then shown from that field at the end of
        // onClick.
        activity.saveDialog = SimpleConfirmationDialog(activity.getString(R.string.save_trimmed_recording)) {
            // With no current recording the lambda does nothing, so no loading dialog appears.
            activity.viewModel.getCurrentRecording()?.let { recording ->
                //get the limits of the selected interval
                val duration = activity.getAudioDuration(recording)
                // Positions map to seconds as in trim mode (TrimSaveClickListener).
                val startPosProportion = activity.mStartPos.toDouble() / activity.binding.waveformSeekBar.measuredWidth.toDouble()
                // Example: waveform width 1000, marker width 40, mStartPos 200, mEndPos 640 and
                // duration 60 give proportions 0.2 and 0.6, so seconds 12 to 36 are deleted and 36
                // seconds remain.
                val endPosProportion = (activity.mEndPos - activity.binding.markerStart.measuredWidth).toDouble() / activity.binding.waveformSeekBar.measuredWidth.toDouble()
                // toInt truncates, so fractional seconds at either bound are dropped.
                val delBegSec = (duration.toDouble() * startPosProportion).toInt()
                val delEndSec = (duration.toDouble() * endPosProportion).toInt()
                // The loading dialog is shown before the guards, so the rejection paths below also
                // run while it is visible.
                activity.showOperationLoadingDialog(activity.getString(R.string.operation_in_progress))
                //trim the file using FFmpeg
                if (duration <= 0) activity.deleteTrimmingErrorCallback()
                else
                    if (duration - (delEndSec - delBegSec) < 1) activity.deleteTrimmingErrorCallback()
                    else {
                        // Reached only when the remaining length, duration minus (delEndSec minus
                        // delBegSec), is at least one second; selecting all of a 60 second file
                        // gives 0 and is rejected above. The first lambda receives the path of the
                        // new file and the second handles FFmpeg failure.
                        FFmpegHelper.trimByDeletingSelection(
                            activity.getFilePathForRecording(recording),
                            delBegSec,
                            delEndSec,
                            { newPath ->
                                if (recording.isStoredInDrive) { //add new file with new path to database and Google Drive
                                    // If this helper or insertFile yields null, the trailing elvis
                                    // reports a trimming error instead of uploading.
                                    val driveServiceHelper = getDriveServiceHelper(
                                        activity.applicationContext
                                    )
                                    driveServiceHelper?.insertFile(
                                        getFilenameFromPath(newPath),
                                        getMimeTypeOfFileName(newPath),
                                        newPath
                                    )
                                        ?.addOnSuccessListener {
                                            // The database copy is added only after the upload
                                            // succeeds, and its path is the Drive prefix plus the
                                            // file name rather than the local newPath.
                                            activity.viewModel.addCopyOfRecordingWithDifferentPath(
                                                recording.path,
                                                "voice_recorder_g_drive/" + getFilenameFromPath(
                                                    newPath
                                                )
                                            )
                                            activity.runOnUiThread {
                                                AdManager.getInstance(activity.applicationContext).incrementNumOthers()
                                                FirebaseEventManager.getInstance(
                                                    activity.applicationContext
                                                ).reportEvent("CROOP_DELETE")
                                                activity.toast(activity.getString(R.string.recording_trimmed_successfully, getFilenameFromPath(newPath)))
                                                activity.dismissOperationLoadingDialog()
                                                EventBus.getDefault().post(Events.TrimFileCompleted())
                                                // In this branch the order is toast, dismiss, post
                                                // the event and then finish.
                                                activity.finishActivity()
                                            }

                                        }
                                        ?.addOnFailureListener {
                                            activity.deleteTrimmingErrorCallback()
                                        }
                                        ?.addOnCanceledListener {
                                            activity.deleteTrimmingErrorCallback()
                                        }
                                        ?: activity.deleteTrimmingErrorCallback()
                                } else { //add new file with new path to database and local storage
                                    // Database and media store work runs off the UI thread.
                                    ensureBackgroundThread {
                                        // On Q and later the stored path gets the media store
                                        // prefix; older versions store newPath unchanged.
                                        if (VersionHelper.isQPlus()) {
                                            activity.viewModel.addCopyOfRecordingWithDifferentPath(
                                                recording.path,
                                                "voice_recorder_media_store/" + getFilenameFromPath(
                                                    newPath
                                                )
                                            )
                                            LocalStorageManager.getInstance(activity)
                                                .addFileInNewMediaStore(newPath, activity::recordingSavedSuccessfully)
                                        } else {
                                            activity.viewModel.addCopyOfRecordingWithDifferentPath(
                                                recording.path,
                                                newPath
                                            )
                                            LocalStorageManager.getInstance(activity)
                                                .addFileInLegacyMediaStore(newPath, activity::recordingSavedSuccessfully)
                                        }
                                        // No toast is shown here; recordingSavedSuccessfully was
                                        // passed to the media store call instead. This block runs
                                        // once the add call returns, and it posts the event before
                                        // dismissing the dialog.
                                        activity.runOnUiThread {
                                            AdManager.getInstance(activity.applicationContext).incrementNumOthers()
                                            FirebaseEventManager.getInstance(
                                                activity.applicationContext
                                            ).reportEvent("CROOP_DELETE")
                                            EventBus.getDefault().post(Events.TrimFileCompleted())
                                            activity.dismissOperationLoadingDialog()
                                            activity.finishActivity()
                                        }
                                    }
                                }
                            },
                            { activity.deleteTrimmingErrorCallback() })
                    }
            }
        }
        // The tag identifies this dialog in the activity's fragment manager.
        activity.saveDialog?.show(activity.supportFragmentManager, "save_trimmed_recording")
    }
}

/*
 * Receives the path of a newly trimmed file and stores it as a copy of the original recording,
 * either in Drive or in local storage, depending on where the original lives. The Drive branch
 * uploads the file with insertFile and records the copy only once the upload succeeds. Failure,
 * cancellation or a missing Drive helper all end in deleteTrimmingErrorCallback. The local branch
 * does its work on a background thread and picks the new or the legacy media store according to
 * VersionHelper.isQPlus. Each successful branch reports "CROOP_KEEP", counts the action for ads,
 * dismisses the loading dialog, posts TrimFileCompleted and finishes the activity.
 */
package com.garlano.voice_recorder_kotlin.view.activities

import com.garlano.voice_recorder_kotlin.R
import com.garlano.voice_recorder_kotlin.model.objects.AdapterItem
import com.garlano.voice_recorder_kotlin.model.objects.Events
import com.garlano.voice_recorder_kotlin.utils.ensureBackgroundThread
import com.garlano.voice_recorder_kotlin.utils.getFilenameFromPath
import com.garlano.voice_recorder_kotlin.utils.getMimeTypeOfFileName
import com.garlano.voice_recorder_kotlin.utils.extensions.getDriveServiceHelper
import com.garlano.voice_recorder_kotlin.utils.extensions.toast
import com.garlano.voice_recorder_kotlin.utils.helpers.DriveServiceHelper
import com.garlano.voice_recorder_kotlin.utils.helpers.VersionHelper
import com.garlano.voice_recorder_kotlin.utils.managers.LocalStorageManager
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.FirebaseEventManager
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.AdManager
import org.greenrobot.eventbus.EventBus

class NewPathCallback(
    private val activity: PlayActivity,
    private val recording: AdapterItem.Recording
) : (String) -> Unit {

    override fun invoke(newPath: String) {
        if (recording.isStoredInDrive) {
            val driveService: DriveServiceHelper? =
                activity.applicationContext.getDriveServiceHelper()
            // Falls back to the error callback when no Drive upload task could be started
            driveService?.let { service ->
                service.insertFile(
                    title = getFilenameFromPath(newPath),
                    mimeType = getMimeTypeOfFileName(newPath),
                    filename = newPath
                ).addOnSuccessListener {
                    // The database copy gets a prefixed name, not the local path: a trimmed file
                    // named clip.m4a is recorded as voice_recorder_g_drive/clip.m4a.
                    activity.viewModel.addCopyOfRecordingWithDifferentPath(
                        oldPath = recording.path,
                        newPath = "voice_recorder_g_drive/${getFilenameFromPath(newPath)}"
                    )
                    FirebaseEventManager.getInstance(activity.applicationContext)
                        .reportEvent("CROOP_KEEP")
                    // UI steps are posted to the main thread from the success listener; the toast
                    // names the trimmed file.
                    activity.runOnUiThread {
                        AdManager.getInstance(activity.applicationContext)
                            .incrementNumOthers()
                        activity.toast(activity.getString(R.string.recording_trimmed_successfully, getFilenameFromPath(newPath)))
                        activity.dismissOperationLoadingDialog()
                        EventBus.getDefault().post(Events.TrimFileCompleted())
                        activity.finishActivity()
                    }
                }?.addOnFailureListener {
                    // Failure and cancellation both lead to the same error callback as a missing
                    // Drive helper.
                    activity.deleteTrimmingErrorCallback()
                }?.addOnCanceledListener {
                    activity.deleteTrimmingErrorCallback()
                }
            } ?: activity.deleteTrimmingErrorCallback()
        } else {
            // Database and storage calls run inside ensureBackgroundThread, and only the final UI
            // steps return to the main thread.
            ensureBackgroundThread {
                if (VersionHelper.isQPlus()) {
                    // When isQPlus is true, the database copy uses the voice_recorder_media_store/
                    // prefix plus the file name, and the file goes to the new media store.
                    activity.viewModel.addCopyOfRecordingWithDifferentPath(
                        oldPath = recording.path,
                        newPath = "voice_recorder_media_store/${getFilenameFromPath(newPath)}"
                    )
                    LocalStorageManager
                        .getInstance(activity)
                        .addFileInNewMediaStore(
                            localPath = newPath,
                            successCallback = activity::recordingSavedSuccessfully
                        )
                } else {
                    // Otherwise the copy keeps the full trimmed path unchanged, and the file goes
                    // to the legacy media store.
                    activity.viewModel.addCopyOfRecordingWithDifferentPath(
                        oldPath = recording.path,
                        newPath = newPath
                    )
                    LocalStorageManager
                        .getInstance(activity)
                        .addFileInLegacyMediaStore(
                            localPath = newPath,
                            successCallback = activity::recordingSavedSuccessfully
                        )
                }
                // These completion steps follow the add call directly rather than waiting for
                // successCallback.
                FirebaseEventManager.getInstance(activity.applicationContext)
                    .reportEvent("CROOP_KEEP")
                activity.runOnUiThread {
                    AdManager.getInstance(activity.applicationContext)
                        .incrementNumOthers()
                    activity.dismissOperationLoadingDialog()
                    EventBus.getDefault().post(Events.TrimFileCompleted())
                    // Unlike the Drive branch, this branch shows no toast of its own before the
                    // activity finishes.
                    activity.finishActivity()
                }
            }
        }
    }

}

package com.garlano.voice_recorder_kotlin.view.activities

import android.os.Handler
import android.os.Looper
import com.garlano.voice_recorder_kotlin.model.objects.AdapterItem
import com.garlano.voice_recorder_kotlin.model.objects.Events
import com.garlano.voice_recorder_kotlin.utils.ensureBackgroundThread
import com.garlano.voice_recorder_kotlin.utils.helpers.VersionHelper
import com.garlano.voice_recorder_kotlin.utils.managers.LocalStorageManager
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.FirebaseEventManager
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.AdManager
import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.api.services.drive.model.File
import com.google.gson.reflect.TypeToken
import org.greenrobot.eventbus.EventBus
import java.util.TimerTask

class PlayActivity : BaseActivity() {

    /*******************************************/
    /************  INTERNAL CLASSES  ************/
    /*******************************************/

    /**
     * Executed after the check for existing names and storage permissions
     */

    private inner class DuplicatePathSelected (
        private val recording: AdapterItem.Recording
            ) : (String) -> Unit {
        override fun invoke (newPath: String) {
            // The copy and the media store write run off the UI thread; anything touching views
            // goes back through runOnUiThread below.
            ensureBackgroundThread {
                // On API 29+ the stored copy path gets the "voice_recorder_media_store/" prefix,
                // while older versions store newPath unchanged.
                if(VersionHelper.isQPlus()) {
                    // For API 29+ we need to write with media store
                    viewModel.addCopyOfRecordingWithDifferentPath(recording.path, "voice_recorder_media_store/$newPath")
                    LocalStorageManager.getInstance(this@PlayActivity).addFileInNewMediaStore(newPath, this@PlayActivity::recordingDuplicatedSuccessfully)
                }else {
                    // For API < 29 we can write with legacy method
                    viewModel.addCopyOfRecordingWithDifferentPath(recording.path, newPath)
                    LocalStorageManager.getInstance(this@PlayActivity).addFileInLegacyMediaStore(newPath, this@PlayActivity::recordingDuplicatedSuccessfully)
                }
                // Posted from the background thread, before the dialog is dismissed and the
                // activity finishes.
                EventBus.getDefault().post(Events.DuplicateOperationCompleted())
                FirebaseEventManager.getInstance(applicationContext).reportEvent("DUPLICATE")
                // Ad counter, dialog and finish all run on the UI thread, after the copy is stored
                // and the event is posted.
                runOnUiThread {
                    AdManager.getInstance(applicationContext).incrementNumOthers()
                    dismissOperationLoadingDialog()
                    finishActivity()
                }
            }
        }
    }

    /**
     * Executed if the Google Drive upload fails
     */

    private inner class DuplicateFailureListener : OnFailureListener {
        override fun onFailure(e: Exception) {
            duplicateFileErrorCallback()
        }
    }

    /**
     * Executed if the Google Drive upload is canceled
     */

    private inner class DuplicateCanceledListener : OnCanceledListener {
        override fun onCanceled() {
            // A canceled upload is handled exactly like a failed one.
            duplicateFileErrorCallback()
        }
    }

    /**
     * Executed if the Google Drive upload succeeds
     */

    private inner class DuplicateSuccessListener<TResult>(
            private val recording: AdapterItem.Recording,
            private val newPath: String
    ) : OnSuccessListener<File> {

        override fun onSuccess (driveFile: File?) {
            // Drive copies are stored under the "voice_recorder_g_drive/" prefix, kept apart from
            // media store paths.
            viewModel.addCopyOfRecordingWithDifferentPath(recording.path, "voice_recorder_g_drive/$newPath")
            runOnUiThread {
                AdManager.getInstance(applicationContext).incrementNumOthers()
                FirebaseEventManager.getInstance(applicationContext).reportEvent("DUPLICATE")
                dismissOperationLoadingDialog()
                EventBus.getDefault().post(Events.DuplicateOperationCompleted())
                finishActivity()
            }
        }
    }

    /**
     * Executed if duplicating the recording fails
     */

    private inner class DuplicateErrorAction : () -> Unit {
        override fun invoke() {
            duplicateFileErrorCallback()
        }
    }

    /**
     * Deletes the recording's file and reports the result on the UI thread
     */

    private inner class DeleteAction(
            private val recording: AdapterItem.Recording
    ) : () -> Unit {
        override fun invoke() {
            // The delete result can arrive off the UI thread, so deleteCallback is always moved
            // onto it.
            LocalStorageManager.getInstance(this@PlayActivity).deleteRecordingFileById(this@PlayActivity, recording) { fileIsValid: Boolean -> runOnUiThread {
                deleteCallback(fileIsValid, recording)
                }
            }
        }
    }

    /**
     * Google drive delete listener is invoked if the delete from drive fails
     */

    private inner class DeleteFailureListener(
            private val recording: AdapterItem.Recording
    ) : OnFailureListener {
        override fun onFailure(e: Exception) {
            // A failed Drive delete is reported like an invalid local file, with false.
            deleteCallback(false, recording)
        }
    }

    /**
     * Google drive delete listener is invoked if the delete from drive succeeds
     */

    private inner class DeleteSuccessListener(
            private val recording: AdapterItem.Recording
    ) : OnSuccessListener<Void> {
        override fun onSuccess (aVoid: Void?) {
            deleteCallback(true, recording)
        }
    }

    /**
     * Used for gson conversion
     */

    private class RecordingListType : TypeToken<ArrayList<AdapterItem.Recording?>?>()

    /**
     * Deletes the old recording after a successful conversion, then continues on the UI thread
     */

    private inner class AudioConversionSuccessfullyAction (
            private val oldRecording: AdapterItem.Recording,
            private val currFilePath: String,
            private val format: String
            ) : () -> Unit {
        override fun invoke() {
            // The old file is removed only once conversion has succeeded, and before the UI
            // continues with the new path.
            LocalStorageManager.getInstance(this@PlayActivity).deleteRecordingFileById(this@PlayActivity, oldRecording)
            runOnUiThread {
                audioConversionSuccessfullyCallbackMainBody(currFilePath, oldRecording, format)
            }
        }
    }

    /**
     * Progress Update Task
     */

    private inner class ProgressUpdateTask : TimerTask() {
        // Timer task to show the player's current position, in seconds
        override fun run() {
            // TimerTask runs on the timer's own thread, so the player read and the UI update are
            // posted to the main looper instead of running here.
            Handler(Looper.getMainLooper()).post {
                // Checked inside the posted block because the player can become null between
                // scheduling and running.
                if (player != null) {
                    // currentPosition is in milliseconds; 2500 ms is shown as 2.5 seconds.
                    changeProgressInfo(player!!.currentPosition.toDouble() / 1000)
                }
            }
        }
    }
}

/*
 * Opens the rename dialog for the play screen's current recording and, once the dialog reports a
 * new path, keeps the screen, the database and other listeners in step with it. The success
 * callback shows the new file name, renames the entry in the database and updates the activity's
 * current recording. It then dismisses the loading dialog, counts the action for ads, reports an
 * analytics event and posts a ChangedFileName event carrying the recording's id. The dialog is
 * also handed the activity's show and dismiss loading-dialog functions.
 */
package com.garlano.voice_recorder_kotlin.view.activities

import android.view.View
import com.garlano.voice_recorder_kotlin.model.objects.Events
import com.garlano.voice_recorder_kotlin.utils.getFilenameFromPath
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.FirebaseEventManager
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.AdManager
import com.garlano.voice_recorder_kotlin.view.fragments.dialogs.ChangeFileNameDialog
import org.greenrobot.eventbus.EventBus

class ChangeFileNameClickListener(private val activity: PlayActivity): View.OnClickListener {

    override fun onClick(view: View?){
        val rec = activity.viewModel.getCurrentRecording()
        // When there is no current recording, the click does nothing.
        if(rec != null){
            // The path is captured before the dialog opens, so the database rename and the
            // current-recording update get the path as it was at click time.
            val oldPath = rec.path
            val dialog = ChangeFileNameDialog(
                rec,
                activity.getFilePathForRecording(rec),
                { newPath: String ->

                    activity.updateNewFileName(getFilenameFromPath(newPath))

                    activity.viewModel.changeFileNameInDb(
                        oldPath = oldPath,
                        newPath = newPath,
                        storedInDrive = rec.isStoredInDrive
                    )
                    activity.updateCurrentRecording(rec.isStoredInDrive, oldPath, newPath)

                    // These steps go through runOnUiThread, so they run on the main thread
                    // whichever thread invokes the callback.
                    activity.runOnUiThread {
                        activity.dismissOperationLoadingDialog()
                        AdManager.getInstance(activity.applicationContext).incrementNumOthers()
                        FirebaseEventManager.getInstance(activity.applicationContext).reportEvent("UPDATE_RECORDING_NAME")
                        EventBus.getDefault().post(Events.ChangedFileName(rec.id))
                    }
                },
                activity::showOperationLoadingDialog,
                activity::dismissOperationLoadingDialog
            )
            dialog.show(activity.supportFragmentManager, "change_filename_dialog")
        }

    }

}

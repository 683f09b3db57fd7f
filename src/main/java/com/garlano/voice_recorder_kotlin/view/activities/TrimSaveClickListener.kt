package com.garlano.voice_recorder_kotlin.view.activities

import android.view.View
import com.garlano.voice_recorder_kotlin.R
import com.garlano.voice_recorder_kotlin.utils.helpers.FFmpegHelper
import com.garlano.voice_recorder_kotlin.view.fragments.dialogs.SimpleConfirmationDialog

/**
 * Click listener of the 'Save' button in trim mode
 */
internal class TrimSaveClickListener(private val activity: PlayActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // The trim runs only from this dialog's confirm action. The dialog is stored on the
        // activity before it is shown.
        activity.saveDialog = SimpleConfirmationDialog(activity.getString(R.string.save_trimmed_recording)) {
            activity.viewModel.currentRecording?.let { recording ->
                //get the limits of the selected interval
                val duration = activity.getAudioDuration(recording)
                // Waveform positions become seconds by their share of mMaxPos, truncated by toInt:
                // duration 60, mStartPos 25, mMaxPos 100 gives 15.
                val startPosProportion = activity.mStartPos.toDouble() / activity.mMaxPos.toDouble()
                val endPosProportion = activity.mEndPos.toDouble() / activity.mMaxPos.toDouble()
                val delBegSec = (duration.toDouble() * startPosProportion).toInt()
                val delEndSec = (duration.toDouble() * endPosProportion).toInt()
                // A zero duration or a kept interval shorter than one second goes to the error
                // callback instead of FFmpeg.
                activity.showOperationLoadingDialog(activity.getString(R.string.operation_in_progress))
                //trim the file using FFmpeg
                if (duration <= 0) activity.deleteTrimmingErrorCallback()
                else
                    if (delEndSec - delBegSec < 1) activity.deleteTrimmingErrorCallback()
                    else
                        FFmpegHelper.trimAudioFile(
                            activity.getFilePathForRecording(recording), delBegSec, delEndSec, activity.trimSuccessCallback(recording, activity), { activity.deleteTrimmingErrorCallback() })
            }
        }
        activity.saveDialog?.show(activity.supportFragmentManager, "save_trimmed_recording")
    }
}

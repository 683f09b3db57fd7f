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
            activity.viewModel.getCurrentRecording()?.let { recording ->
                //get the limits of the selected interval
                val duration = activity.getAudioDuration(recording)
                // Marker centres become seconds by their share of the trim-mode waveform width,
                // as in updateTrimText; the end marker's centre is at mEndPos less its width.
                val startPosProportion = activity.mStartPos.toDouble() / activity.binding.waveformSeekBar.measuredWidth.toDouble()
                val endPosProportion = (activity.mEndPos - activity.binding.markerStart.measuredWidth).toDouble() / activity.binding.waveformSeekBar.measuredWidth.toDouble()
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

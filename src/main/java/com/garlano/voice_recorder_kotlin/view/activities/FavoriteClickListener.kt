/*
 * Handles taps on the play screen's favorite button by asking the activity's view model to toggle
 * the current recording's favorite state, then shows a short snackbar saying whether the recording
 * was added or removed.
 */
package com.garlano.voice_recorder_kotlin.view.activities

import android.view.View
import com.garlano.voice_recorder_kotlin.R
import com.google.android.material.snackbar.Snackbar

/**
 * A customized [View.OnClickListener] to handle clicks to the [PlayActivity]'s
 * favorite button.
 * @property [activity][PlayActivity] The caller of this on click listener.
 */
internal class FavoriteClickListener (private val activity: PlayActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        // When success is false nothing is shown; when it is true, a result of true means the
        // recording is now a favorite.
        activity.viewModel.addOrRemoveFavorite { success, result ->
            if (success) {
                activity.runOnUiThread {
                    // Uses the on-screen file name when no current recording is loaded.
                    val filename = activity.viewModel.getCurrentRecording()?.title ?: activity.binding.filenameTv.text.toString()
                    var updateMsg = if (result) {
                        activity.getString(R.string.recording_added_to_favorites, filename)
                    } else {
                        activity.getString(R.string.recording_removed_from_favorites, filename)
                    }
                    Snackbar.make(activity.binding.addRemoveFavBtn, updateMsg, Snackbar.LENGTH_SHORT).show()
                }
            }
        }
    }
}

/*
 * Lets the user tune one audio effect for one recording and then saves a processed copy of it.
 * onCreate reads the effect and the recording from JSON extras into EffectOptionsViewModel. The
 * observed effect decides which settings fragment fills the container. Pressing apply shows a
 * progress dialog, reads the current fragment's values and hands them, with the source file path,
 * to FFmpegHelper along with two callbacks. On success the new file is uploaded to Google Drive
 * or, on a background thread, added to the media store, and a copy of the recording entry is added
 * with the new path. recordingSavedSuccessfully then closes the dialog, reports the event and
 * opens MainActivity. On failure the dialog closes and an error toast is shown.
 */
package com.garlano.voice_recorder_kotlin.view.activities

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.garlano.voice_recorder_kotlin.R
import com.garlano.voice_recorder_kotlin.databinding.ActivityEffectOptionsBinding
import com.garlano.voice_recorder_kotlin.model.objects.AdapterItem
import com.garlano.voice_recorder_kotlin.model.objects.Events
import com.garlano.voice_recorder_kotlin.model.objects.VoiceRecorderEffect
import com.garlano.voice_recorder_kotlin.model.repository.Repository
import com.garlano.voice_recorder_kotlin.utils.ensureBackgroundThread
import com.garlano.voice_recorder_kotlin.utils.getFilenameFromPath
import com.garlano.voice_recorder_kotlin.utils.getMimeTypeOfFileName
import com.garlano.voice_recorder_kotlin.utils.extensions.getDriveServiceHelper
import com.garlano.voice_recorder_kotlin.utils.extensions.setProgressDialog
import com.garlano.voice_recorder_kotlin.utils.extensions.toast
import com.garlano.voice_recorder_kotlin.utils.helpers.FFmpegHelper
import com.garlano.voice_recorder_kotlin.utils.helpers.VersionHelper
import com.garlano.voice_recorder_kotlin.utils.managers.LocalStorageManager
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.FirebaseEventManager
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.AdManager
import com.garlano.voice_recorder_kotlin.view.fragments.effects.ContrastEffectFragment
import com.garlano.voice_recorder_kotlin.view.fragments.effects.EchoEffectFragment
import com.garlano.voice_recorder_kotlin.view.fragments.effects.PlaybackSpeedEffectFragment
import com.garlano.voice_recorder_kotlin.view.fragments.effects.TremoloEffectFragment
import com.garlano.voice_recorder_kotlin.viewModel.EffectOptionsViewModel
import com.garlano.voice_recorder_kotlin.viewModel.factory.BaseViewModelFactory
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import java.io.File

class EffectOptionsActivity : AppCompatActivity() {

    private lateinit var binding: ActivityEffectOptionsBinding
    private lateinit var viewModel: EffectOptionsViewModel
    /**
     * Holds at most one tracked progress dialog: showOperationLoadingDialog cancels any previous
     * one before replacing it, and dismissOperationLoadingDialog sets it back to null, so a second
     * dismiss does nothing.
     */
    var operationLoadingDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_effect_options)
        val repository = Repository.getInstance(applicationContext)
        // The creator lambda builds the view model with the shared repository, and
        // ViewModelProvider only calls it when no instance exists yet for this activity, so a
        // recreated activity gets the earlier instance back.
        viewModel = ViewModelProvider(this, BaseViewModelFactory(creator = {
            EffectOptionsViewModel(repository)
        })).get(EffectOptionsViewModel::class.java)

        // Both extras are required. If the bundle or either string is missing, the activity calls
        // finish.
        val bundle = intent.extras
        if (bundle != null) {
            val selectedEffectJson = bundle.getString("extra_effect")
            if (selectedEffectJson != null) {
                // Gson decodes the effect extra into VoiceRecorderEffect, and that value is handed
                // to the view model whose selectedEffect the observer in setObservables watches.
                val selectedEffect = Gson().fromJson(selectedEffectJson, VoiceRecorderEffect::class.java)
                viewModel.setSelectedEffect(selectedEffect)
            } else finish()

            val recordingJson = bundle.getString("extra_recording")
            if (recordingJson != null) {
                // The decoded recording is stored directly on the view model, where the apply
                // button and both save callbacks read it.
                val recording = Gson().fromJson(recordingJson, AdapterItem.Recording::class.java)
                viewModel.selectedRecording = recording
            } else finish()
        } else finish()

        setObservables()
        setListeners()
    }

    private fun setObservables() {
        // Each time the selected effect changes, the title is updated and a fresh settings
        // fragment replaces the container's content. Because `when` is used as a value here, it
        // must yield a fragment for every VoiceRecorderEffect case.
        viewModel.selectedEffect.observe(this, {
            showEffectName(it)
            val fragment = when (it) {
                VoiceRecorderEffect.ECHO -> EchoEffectFragment()
                VoiceRecorderEffect.PLAYBACK_SPEED -> PlaybackSpeedEffectFragment()
                VoiceRecorderEffect.TREMOLO -> TremoloEffectFragment()
                VoiceRecorderEffect.CONTRAST -> ContrastEffectFragment()
            }
            setFragment(fragment)
        })
    }

    private fun showEffectName(effect: VoiceRecorderEffect) {
        binding.effectNameTv.text = getString(effect.effectNameId)
    }

    private fun setListeners() {
        binding.closeActivity.setOnClickListener {
            onBackPressed()
        }

        binding.applyBtn.setOnClickListener {
            // The fragment is read back from the same container that setFragment fills, so its
            // concrete type decides which FFmpegHelper call runs and whose view model supplies the
            // values.
            val fragment = supportFragmentManager.findFragmentById(R.id.effect_options_container)

            // With no selected recording the click does nothing, and no dialog is shown.
            viewModel.selectedRecording?.let { recording ->

                showOperationLoadingDialog(getString(R.string.operation_in_progress))
                // Drive and media-store recordings are read from a copy in the cache, and other
                // recordings are read from their own path; see getFilePathForRecording.
                val filePath: String = getFilePathForRecording(recording)

                when (fragment) {
                    is EchoEffectFragment -> {
                        // Every branch passes the same two function references as the success and
                        // failure handlers, so all effects share one save path and one error path.
                        FFmpegHelper.applyEchoFilter(
                            filePath,
                            fragment.viewModel.getEchoValuesHolder(),
                            ::appliedEffectSuccessfullyCallback,
                            ::effectNotAppliedCallback
                        )
                    }
                    is PlaybackSpeedEffectFragment -> {
                        FFmpegHelper.applyPlaybackSpeedEffect(
                            filePath,
                            fragment.viewModel.getPlaybackSpeedValuesHolder(),
                            ::appliedEffectSuccessfullyCallback,
                            ::effectNotAppliedCallback
                        )
                    }
                    is TremoloEffectFragment -> {
                        FFmpegHelper.applyTremoloEffect(
                            filePath,
                            fragment.viewModel.tremoloValuesHolder,
                            ::appliedEffectSuccessfullyCallback,
                            ::effectNotAppliedCallback
                        )
                    }
                    is ContrastEffectFragment -> {
                        FFmpegHelper.applyContrastEffect(
                            filePath,
                            fragment.viewModel.getContrastValuesHolder(),
                            ::appliedEffectSuccessfullyCallback,
                            ::effectNotAppliedCallback
                        )
                    }
                }
            }
        }
    }


    /**
     * There has been an error while applying the effect to the file. Show a Toast error message to
     * the user
     */
    fun effectNotAppliedCallback() {
        dismissOperationLoadingDialog()
        toast(R.string.common_error)
    }


    /**
     * The effect has been applied to the file successfully. Save the file to its rightful
     * location, whether it is in Google Drive or the media store.
     *
     * @param path to the processed file with the effect applied
     */
    fun appliedEffectSuccessfullyCallback(path: String) {
        // The branch depends on where the original recording lives, not on the effect applied.
        viewModel.selectedRecording?.let { recording ->
            if (recording.isStoredInDrive) {
                // The processed file is uploaded with the name and MIME type derived from its
                // path. If getDriveServiceHelper or insertFile yields null, the whole safe-call
                // chain is null and the elvis at its end reports failure. The failure and cancel
                // listeners report failure in the same way.
                applicationContext.getDriveServiceHelper()?.insertFile(
                    path.getFilenameFromPath(),
                    path.getMimeTypeOfFileName(),
                    path
                )?.addOnSuccessListener {
                    // The new entry is derived from recording.path and gets
                    // "voice_recorder_g_drive/" plus the processed file's name. For example,
                    // ".../cache/a.mp3" becomes "voice_recorder_g_drive/a.mp3".
                    viewModel.addCopyOfRecordingWithDifferentPath(
                        recording.path,
                        "voice_recorder_g_drive/${path.getFilenameFromPath()}"
                    )
                    // Passing true makes the toast show only the file name instead of the full
                    // cache path.
                    recordingSavedSuccessfully(path, true)
                }?.addOnFailureListener {
                    effectNotAppliedCallback()
                }?.addOnCanceledListener {
                    effectNotAppliedCallback()
                } ?: effectNotAppliedCallback()
            } else {
                // The media-store work runs off the main thread, which is why
                // recordingSavedSuccessfully posts its dialog handling back to the UI thread.
                ensureBackgroundThread {
                    if (VersionHelper.isQPlus()) {
                        // On Android Q and above, the prefix is joined to the file name. For
                        // example, "/x/a.mp3" becomes "voice_recorder_media_store/a.mp3".
                        viewModel.addCopyOfRecordingWithDifferentPath(
                            recording.path,
                            "voice_recorder_media_store/${path.getFilenameFromPath()}"
                        )
                        // recordingSavedSuccessfully takes (String, Boolean), so the manager must
                        // supply both the path and the filename-only flag when it calls back.
                        LocalStorageManager.getInstance(this)
                            .addFileInNewMediaStore(
                                path,
                                ::recordingSavedSuccessfully
                            )
                    } else {
                        // On older versions the new entry keeps the processed file's full path
                        // unchanged, with no prefix.
                        viewModel.addCopyOfRecordingWithDifferentPath(
                            recording.path,
                            path
                        )
                        LocalStorageManager.getInstance(this)
                            .addFileInLegacyMediaStore(
                                path,
                                ::recordingSavedSuccessfully
                            )
                    }
                }
            }
        }
    }

    /**
     * The recording has been processed and saved successfully. Notify that the effect was applied
     * and launch MainActivity
     */
    private fun successEffectCallback() {
        // EventBus subscribers to EffectApplied are notified before MainActivity is started.
        EventBus.getDefault().post(Events.EffectApplied())
        startActivity(Intent(this, MainActivity::class.java))
    }

    /**
     * Set the fragment according to the effect to be applied.
     *
     * @param fragment
     */
    private fun setFragment(fragment: Fragment) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // replace removes any fragment already in the container, so the container holds only the
        // latest effect's fragment, which is the one the apply button looks up.
        fragmentTransaction.replace(R.id.effect_options_container, fragment)
        fragmentTransaction.commit()
    }

    /**
     * The processed recording has been saved. Report the event and tell the user where the file
     * was saved.
     *
     * @param currFilePath to the processed file with the edit applied
     * @param showFilenameOnly Whether to show a more concise string to the user
     */
    fun recordingSavedSuccessfully(currFilePath: String, showFilenameOnly: Boolean) {
        // This can be reached from the background thread in appliedEffectSuccessfullyCallback or
        // from a Drive success listener, so the ad counter and dialog updates are posted to the UI
        // thread.
        runOnUiThread {
            AdManager.getInstance(applicationContext).incrementNumOthers()
            dismissOperationLoadingDialog()
        }
        FirebaseEventManager.getInstance(applicationContext).reportEvent("APPLY_EFFECT")
        // The string resource is a format pattern filled with either the bare file name or the
        // whole path. For example, "/x/a.mp3" is shown as "a.mp3" when showFilenameOnly is true.
        toast(
            getString(R.string.effect_applied_successfully).format(
                if (showFilenameOnly) currFilePath.getFilenameFromPath() else currFilePath
            ),
            Toast.LENGTH_LONG
        )
        successEffectCallback()
    }

    private fun showOperationLoadingDialog(message: String) {
        // Cancelling the previous dialog first means a repeated tap never leaves an untracked
        // dialog on screen.
        operationLoadingDialog?.cancel()
        operationLoadingDialog = setProgressDialog(this, message)
        operationLoadingDialog?.show()
    }

    private fun dismissOperationLoadingDialog() {
        operationLoadingDialog?.dismiss()
        operationLoadingDialog = null
    }

    private fun getFilePathForRecording(recording: AdapterItem.Recording): String {
        // For example, a Drive recording titled "a.mp3" is read from "<externalCacheDir>/a.mp3",
        // while a plain local recording uses recording.path as it is.
        return if (recording.isStoredInDrive || recording.isStoredInMediaStore)
            getDefaultFilePathForCachedRecording(recording)
        else recording.path
    }

    private fun getDefaultFilePathForCachedRecording(recording: AdapterItem.Recording): String {
        // The title is used as the file name inside the app's external cache directory, so the
        // cached copy must carry exactly that name.
        return File(applicationContext.externalCacheDir, recording.title).absolutePath
    }

}

/*
 * Plays one recording, optionally as part of a playlist, with a MediaPlayer. It shows a waveform
 * image of the file, lets the user mark a trim range with two draggable markers, and runs menu
 * actions (duplicate, convert format, delete) on recordings kept as plain files, in MediaStore or
 * in Drive. onCreate reads the recording and playlist from JSON extras and calls playRecording.
 * playRecording gets a readable file: a Drive download or a MediaStore copy in the external cache,
 * or the plain path. fileIsLoadedAndReadyCallback then builds the waveform, sets the data source
 * and calls prepareAsync, and the prepared listener starts playback and the progress Timer. Shared
 * state is the nullable player (released for good by stopPlaying), tmpFile, which cached-path
 * lookups prefer, and the marker pixel positions read after layout.
 */
package com.garlano.voice_recorder_kotlin.view.activities

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.PowerManager
import android.os.StrictMode
import android.util.Log
import android.view.ViewGroup.LayoutParams
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.garlano.voice_recorder_kotlin.R
import com.garlano.voice_recorder_kotlin.databinding.ActivityPlayReworkBinding
import com.garlano.voice_recorder_kotlin.model.objects.AdapterItem.Recording
import com.garlano.voice_recorder_kotlin.model.objects.Events
import com.garlano.voice_recorder_kotlin.model.objects.PlayerState
import com.garlano.voice_recorder_kotlin.model.objects.PlayerState.PLAYING
import com.garlano.voice_recorder_kotlin.model.objects.PlayerState.STOPPED
import com.garlano.voice_recorder_kotlin.model.repository.Repository
import com.garlano.voice_recorder_kotlin.model.repository.local.room.entities.AudioTagEntity
import com.garlano.voice_recorder_kotlin.model.repository.local.room.entities.RecordingEntity
import com.garlano.voice_recorder_kotlin.utils.getFilePathWithoutExtension
import com.garlano.voice_recorder_kotlin.utils.getFilenameFromPath
import com.garlano.voice_recorder_kotlin.utils.ensureBackgroundThread
import com.garlano.voice_recorder_kotlin.utils.extensions.disable
import com.garlano.voice_recorder_kotlin.utils.extensions.setEnabledIf
import com.garlano.voice_recorder_kotlin.utils.extensions.toast
import com.garlano.voice_recorder_kotlin.utils.extensions.showErrorToast
import com.garlano.voice_recorder_kotlin.utils.extensions.getDriveServiceHelper
import com.garlano.voice_recorder_kotlin.utils.extensions.getMediaDuration
import com.garlano.voice_recorder_kotlin.utils.extensions.beVisibleIf
import com.garlano.voice_recorder_kotlin.utils.extensions.beInvisibleIf
import com.garlano.voice_recorder_kotlin.utils.helpers.FFmpegHelper
import com.garlano.voice_recorder_kotlin.utils.helpers.FormatHelper
import com.garlano.voice_recorder_kotlin.utils.helpers.VersionHelper
import com.garlano.voice_recorder_kotlin.utils.managers.LocalStorageManager
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.FirebaseEventManager
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.AdManager
import com.garlano.voice_recorder_kotlin.view.custom.MarkerView
import com.garlano.voice_recorder_kotlin.view.fragments.SelectPlaySpeedFragment
import com.garlano.voice_recorder_kotlin.view.fragments.dialogs.SimpleConfirmationDialog
import com.garlano.voice_recorder_kotlin.view.fragments.dialogs.TagsDialog
import com.garlano.voice_recorder_kotlin.view.interfaces.BaseActivityInterface
import com.garlano.voice_recorder_kotlin.viewModel.PlayViewModel
import com.garlano.voice_recorder_kotlin.viewModel.factory.BaseViewModelFactory
import com.google.android.material.chip.Chip
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.FileInputStream
import java.util.Objects
import java.util.Timer
import org.greenrobot.eventbus.EventBus
import android.os.Looper
import com.garlano.voice_recorder_kotlin.model.objects.AdapterItem
import com.garlano.voice_recorder_kotlin.utils.getFilenameExtension
import com.garlano.voice_recorder_kotlin.utils.getMimeTypeOfFileName
import com.garlano.voice_recorder_kotlin.utils.extensions.driveServiceHelper
import com.garlano.voice_recorder_kotlin.view.fragments.dialogs.ConvertAudioFormatDialog
import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.api.services.drive.model.File as DriveFile
import java.util.TimerTask

/**
 * Receives the MarkerView drag and focus callbacks for both trim markers, in addition to the base
 * activity hooks setObservables and setListeners.
 */
class PlayActivity : BaseActivity(), BaseActivityInterface,
    MarkerView.MarkerListener {

    // dialogs
    var dialog: SelectPlaySpeedFragment? = null
    /**
     * Recreated each time the delete menu item is chosen; its action runs only after the user
     * confirms.
     */
    var deleteDialog: SimpleConfirmationDialog? = null
    var saveDialog: SimpleConfirmationDialog? = null
 

    /**
     * Replaced by a fresh Timer in setupProgressTimer, because a cancelled java.util.Timer rejects
     * new tasks with IllegalStateException.
     */
    private var progressTimer = Timer()
    /**
     * Cache copy of the current Drive recording. It is set on download, by getAudioDuration for
     * Drive recordings and by updateCurrentRecording. getDefaultFilePathForCachedRecording returns
     * its path in preference to a path built from the title.
     */
    private var tmpFile: File? = null

    lateinit var viewModel: PlayViewModel
    /**
     * Null after stopPlaying and only created in initMediaPlayer, so every use goes through a null
     * check and the controls do nothing once it is released.
     */
    var player: MediaPlayer? = null

    /**
     * Created in onCreate on the main thread, so markerFocus's delayed updateDisplay runs on the
     * main thread.
     */
    private lateinit var mHandler: Handler
    /**
     * Drag state captured in markerTouchStart; markerTouchMove offsets the initial positions by
     * the finger's delta, so moves do not accumulate.
     */
    private var mTouchDragging: Boolean = false
    private var mTouchStart: Float = 0.toFloat()
    private var mTouchInitialStartPos: Int = 0
    private var mTouchInitialEndPos: Int = 0
    /**
     * Trim geometry in pixels within the waveform view. mMaxPos is the waveform's measured width,
     * and mStartPos and mEndPos are the markers' x positions, kept within 0..mMaxPos by trap.
     */
    internal var mMaxPos: Int = 0
    internal var mStartPos: Int = 0
    internal var mEndPos: Int = 0
    private var mStartVisible: Boolean = false
    private var mEndVisible: Boolean = false
    lateinit var binding: ActivityPlayReworkBinding 
    /**
     * Built once in setDropdownMenu and anchored to menuBtn.
     */
    private lateinit var dropdownMenu: PopupMenu



    // region Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Initialize binding
        binding = DataBindingUtil.setContentView(this, 
            R.layout.activity_play_rework)
        
        // Set up the toolbar with data binding
        setSupportActionBar(binding.playCustomToolbar)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        // The factory lambda hands the activity and the shared repository to PlayViewModel, and
        // ViewModelProvider keeps the same instance across configuration changes.
        val source = Repository.getInstance(application)
        viewModel = ViewModelProvider(this, BaseViewModelFactory {
            PlayViewModel(this, source)
        })[PlayViewModel::class.java]

        // Must come before playRecording, which resets the player and sets its data source.
        initMediaPlayer()

        // disables the feature to change the playback speed
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Speed changes use MediaPlayer.playbackParams, which needs API 23 (M); below that the
            // button stays disabled and changePlaybackSpeed does nothing.
            binding.changeSpeedBtn.disable()
        }

        val extras = intent.extras
        if (extras != null) {
            // The playlist arrives as a JSON array of Recording. A missing playlist, or one with 0
            // or 1 items, disables next and previous, since there is nothing to step to.
            val playlistStr = extras.getString("extra_playlist")
            if (playlistStr != null) {
                // The anonymous TypeToken subclass keeps the generic ArrayList<Recording> type at
                // runtime, so Gson can build the list elements as Recording.
                val type = object : TypeToken<ArrayList<Recording>>() {

                }.type
                val gson = Gson()
                val list = gson.fromJson<ArrayList<Recording>>(playlistStr, type)
                viewModel.setPlaylist(list)
                if (list.size <= 1) {
                    disablePlaylistBtns()
                }
            } else {
                disablePlaylistBtns()
            }

            val fileStr = extras.getString("extra_recording")
            // A missing recording ends the activity. finish only takes effect after onCreate
            // returns, so the marker and listener setup below still runs.
            if (fileStr != null) {
                val gson = Gson()
                val currRecording = gson.fromJson(fileStr, Recording::class.java)
                playRecording(currRecording)
            } else {
                finish()
            }
        }

        // Set up the trim markers
        binding.markerStart.setListener(this)
        binding.markerStart.alpha = 1f
        binding.markerStart.isFocusable = true
        binding.markerStart.isFocusableInTouchMode = true
        mStartVisible = true

        binding.markerEnd.setListener(this)
        binding.markerEnd.alpha = 1f
        binding.markerEnd.isFocusable = true
        binding.markerEnd.isFocusableInTouchMode = true
        mEndVisible = true

        binding.cropBtn.setEnabledIf(false) // it will be enabled once the waveform has been generated
        setDropdownMenu()

        // Used for updating the trim markers position
        mHandler = Handler()
        // Marker end and max positions are read after layout, so they are still 0 until the posted
        // runnable runs.
        setUpTrimUiVariables()

        // setUpTextEndPositionValue tolerates no current recording; for a Drive file still
        // downloading, the text becomes null and playRecording's success path fills it in.
        setObservables()
        setListeners()
        setUpTextEndPositionValue()
    }

    /**
     * Clears drag state, marker positions and visibility flags, then re-reads the waveform width
     * after layout and refreshes the end-time label.
     */
    private fun resetTrimVariables() {
        mTouchDragging = false
        mTouchStart = 0f
        mTouchInitialEndPos = 0
        mTouchInitialStartPos = 0
        mMaxPos = 0
        mEndPos = 0
        mStartPos = 0
        mEndVisible = false
        mStartVisible = false

        setUpTrimUiVariables()
        setUpTextEndPositionValue()
    }

    /**
     * Shows the full duration as the initial end label. For Drive recordings getAudioDuration
     * reads the cached file's media length, so the file must already be downloaded.
     */
    private fun setUpTextEndPositionValue() {
        binding.txtEndPosition.text = viewModel.getCurrentRecording()?.let {
            val duration = getAudioDuration(it)
            FormatHelper.getFormattedDuration(false, duration)
        }
    }

    /**
     * Used when there is no playlist, or only one item, so next and previous have nothing to step
     * to.
     */
    private fun disablePlaylistBtns() {
        binding.nextBtn.disable()
        binding.previousBtn.disable()
    }

    /**
     * The menu items are handled by the listener built in createDropdownMenuItemClickListener.
     */
    private fun setDropdownMenu() {
        dropdownMenu = PopupMenu(this, binding.menuBtn)
        dropdownMenu.menuInflater.inflate(R.menu.play_menu, dropdownMenu.menu)
        dropdownMenu.setOnMenuItemClickListener(createDropdownMenuItemClickListener())

        binding.menuBtn.setOnClickListener { dropdownMenu.show() }
    }

    /**
     * Each handled branch starts its operation and then falls through to the final false. Unknown
     * ids, and duplicating with no current recording, return false early.
     */
    private fun createDropdownMenuItemClickListener() = PopupMenu.OnMenuItemClickListener {
        when (it.itemId) {
            R.id.action_duplicate_audio -> {
                // With no current recording nothing starts, so no loading dialog is left showing.
                val recording = viewModel.getCurrentRecording() ?: return@OnMenuItemClickListener false
                val recordingPath = recording.path
                showOperationLoadingDialog(getString(R.string.operation_in_progress))
                if (recording.isStoredInDrive) {
                    // The duplicate's name is the title without its extension, plus "_dup", a dot
                    // and the extension, so the copy keeps the original format.
                    val destinationFileName = getFilePathWithoutExtension(recording.title) + "_dup" + "." + getFilenameExtension(recording.title)
                    // The Drive copy is uploaded from the cached local file. If there is no drive
                    // service helper, the chain yields null and the error callback closes the
                    // loading dialog that was just opened.
                    if (applicationContext.driveServiceHelper?.insertFile(
                                    destinationFileName,
                                    getMimeTypeOfFileName(recordingPath),
                                    getDefaultFilePathForCachedRecording(recording))
                                    ?.addOnSuccessListener(DuplicateSuccessListener(recording, destinationFileName))
                                    ?.addOnFailureListener(DuplicateFailureListener())
                                    ?.addOnCanceledListener(DuplicateCanceledListener()) == null
                    ) {
                        duplicateFileErrorCallback()
                    }
                } else {
                    // Local files are copied through FFmpegHelper. DuplicatePathSelected receives
                    // the new path, and DuplicateErrorAction reports failure.
                    FFmpegHelper.duplicateAudioFile(
                            getFilePathForRecording(recording),
                            DuplicatePathSelected(recording),
                            DuplicateErrorAction()
                    )
                }
            }
            R.id.action_convert_audio_format -> {
                // The dialog reports the chosen position, which indexes supported_audio_formats to
                // get the target extension.
                val convertAudioFormatDialog = ConvertAudioFormatDialog { which ->
                    val format = resources.getStringArray(R.array.supported_audio_formats)[which]
                    viewModel.getCurrentRecording()?.let { recording ->
                        showOperationLoadingDialog(getString(R.string.converting_format_text))
                        // Removes a stale cached file with the target name (Drive recordings only)
                        // before the conversion writes a new one.
                        deleteFromCacheIfAlreadyExists(recording, format)
                        // successCallback receives the converted file's path as it; both the Drive
                        // and the MediaStore paths end in
                        // audioConversionSuccessfullyCallbackMainBody.
                        FFmpegHelper.convertToFormat(
                                filePath = getFilePathForRecording(recording),
                                toExtension = format,
                                successCallback = {
                                    if (recording.isStoredInDrive) {
                                        // Replaces the Drive file identified by recording.id with
                                        // the converted content and new name. The stored path gets
                                        // the same "voice_recorder_g_drive/" prefix used for Drive
                                        // duplicates, and a null task or a failure or cancel
                                        // reports an error.
                                        if (applicationContext.driveServiceHelper?.updateFile(
                                                        recording.id,
                                                        it.getFilenameFromPath(),
                                                        getMimeTypeOfFileName(it),
                                                        it
                                                )
                                                        ?.addOnSuccessListener { _ ->
                                                            audioConversionSuccessfullyCallbackMainBody("voice_recorder_g_drive/${it.getFilenameFromPath()}", recording, format)
                                                        }
                                                        ?.addOnFailureListener {
                                                            conversionFailureCallback()
                                                        }
                                                        ?.addOnCanceledListener {
                                                            conversionFailureCallback()
                                                        } == null) conversionFailureCallback()
                                    } else ensureBackgroundThread {
                                        // MediaStore writes run off the main thread; API 29+ goes
                                        // through the new MediaStore API and older versions
                                        // through the legacy one, both ending in
                                        // audioConversionSuccessfully.
                                        if (VersionHelper.isQPlus()) LocalStorageManager.getInstance(this).addFileInNewMediaStoreWithConversionCallback(it, recording, ::audioConversionSuccessfully)
                                        else LocalStorageManager.getInstance(this).addFileInLegacyMediaStoreWithConversionCallback(it, recording, ::audioConversionSuccessfully)
                                    }
                                }, failureCallback = {
                            conversionFailureCallback()
                        })
                    }
                }

                // Runs as soon as the menu item is tapped, before a format is picked, so playback
                // is paused behind the dialog whether or not a format is chosen.
                pausePlayback()
                convertAudioFormatDialog.show(supportFragmentManager, "convert_audio_dialog")
            }
            R.id.action_delete -> {
                // The message captures the title when the menu is tapped; the lambda, run on
                // confirm, reads the current recording again.
                deleteDialog = SimpleConfirmationDialog(getString(
                        R.string.delete_recordings_confirmation, viewModel.getCurrentRecording()?.title)) {
                    viewModel.getCurrentRecording()?.let { recording ->
                        showOperationLoadingDialog(getString(R.string.operation_in_progress))
                        if (recording.isStoredInDrive) {
                            // Drive files are deleted by id and the result goes to deleteCallback
                            // through the listeners; a missing helper is treated as a failed
                            // delete. Local files are deleted on a background thread by
                            // DeleteAction.
                            if (applicationContext.driveServiceHelper?.deleteFile(recording.id)
                                            ?.addOnSuccessListener(DeleteSuccessListener(recording))
                                            ?.addOnFailureListener(DeleteFailureListener(recording)) == null) deleteCallback(false, recording)
                        } else ensureBackgroundThread(DeleteAction(recording))
                    }
                }
                deleteDialog?.show(supportFragmentManager, "delete_recording")
            }
            else -> return@OnMenuItemClickListener false
        }
        false
    }

    /**
     * Only Drive recordings are handled. The target path is the cached path with its extension
     * replaced by format. If that file exists, the file of the same name in externalCacheDir is
     * deleted, so the conversion does not collide with an earlier output.
     */
    internal fun deleteFromCacheIfAlreadyExists(currentRecording: Recording, format: String) {
        if (currentRecording.isStoredInDrive) {
            val path =
                getFilePathWithoutExtension(getFilePathForRecording(currentRecording)) + "." + format
            val newFile = File(path)
            if (newFile.exists()) {
                File(externalCacheDir, getFilenameFromPath(path)).delete()
            }
        }
    }

    /**
     * Shared end of every conversion failure: the loading dialog closes and a generic error toast
     * is shown.
     */
    internal fun conversionFailureCallback() {
        dismissOperationLoadingDialog()
        toast(R.string.common_error)
    }

    /**
     * Shared end of every duplicate failure, both Drive upload errors and FFmpeg errors.
     */
    internal fun duplicateFileErrorCallback() {
        dismissOperationLoadingDialog()
        toast(R.string.common_error)
    }

    /**
     * On success it logs an analytics event, removes the database row by path, posts DeletedFile
     * with the id and Drive flag for other screens, then releases the player and closes. On
     * failure only an error toast is shown and the activity stays open.
     */
    internal fun deleteCallback(wasSuccessful: Boolean, currentRecording: Recording) {
        dismissOperationLoadingDialog()
        when {
            wasSuccessful -> {
                FirebaseEventManager.getInstance(applicationContext)
                    .reportEvent("DELETE")
                viewModel.deleteRecordingFromDb(currentRecording.path)
                EventBus.getDefault()
                    .post(Events.DeletedFile(currentRecording.id, currentRecording.isStoredInDrive))
                finishActivity()
            }
            else -> toast(R.string.delete_message_error)
        }
    }

    internal fun recordingDuplicatedSuccessfully(
        currFilePath: String,
        dealingWithDrive: Boolean
    ) {
        // For Drive only the file name is shown; for local files the full path is shown.
        val path = if (dealingWithDrive) getFilenameFromPath(currFilePath) else currFilePath
        toast(
            String.format(
                getString(R.string.recording_duplicated_successfully),
                path
            ), Toast.LENGTH_LONG
        )
    }

    internal fun recordingSavedSuccessfully(currFilePath: String, dealingWithDrive: Boolean) {
        // Same display rule as recordingDuplicatedSuccessfully, with the trim success message.
        val path = if (dealingWithDrive) getFilenameFromPath(currFilePath) else currFilePath
        toast(
            String.format(
                getString(R.string.recording_trimmed_successfully),
                path
            ), Toast.LENGTH_LONG
        )
    }

    internal fun audioConversionSuccessfully(
        currFilePath: String,
        oldRecording: Recording,
        format: String
    ) {
        // Moves to a background thread, because AudioConversionSuccessfullyAction deletes the old
        // file before returning to the UI thread.
        ensureBackgroundThread(
            AudioConversionSuccessfullyAction(
                oldRecording,
                currFilePath,
                format
            )
        )
    }

    internal fun audioConversionSuccessfullyCallbackMainBody(
        currFilePath: String,
        oldRecording: Recording,
        format: String
    ) {
        // Must run on the UI thread, since it updates views and shows a toast. The database path
        // is changed before the activity finishes, and the ChangedAudioFormat event is posted
        // last, after finishActivity.
        dismissOperationLoadingDialog()
        val newName = getFilenameFromPath(currFilePath)
        updateNewFileName(newName)
        viewModel.changeFileNameInDb(
            oldRecording.path,
            currFilePath,
            oldRecording.isStoredInDrive
        )

        FirebaseEventManager.getInstance(applicationContext)
            .reportEvent("CONVERT_TO")
        runOnUiThread { AdManager.getInstance(applicationContext).incrementNumOthers() }
        toast(getString(R.string.changed_audio_format_successfully, format))

        finishActivity()
        EventBus.getDefault().post(Events.ChangedAudioFormat())
    }

    private fun switchBetweenNormalMenuAndTrimMenuUi() {
        // The trim state lives in the view model; this only swaps which toolbar buttons are
        // visible.
        val state = viewModel.getTrimState()
        // if it isn't in cut state show standard play menu
        binding.apply {
            shareBtn.beVisibleIf(!state)
            cropBtn.beVisibleIf(!state)
            effectsBtn.beVisibleIf(!state)
            menuBtn.beVisibleIf(!state)

            // if it is in cut state show cancel, save, delete menu
            keepCropBtn.beVisibleIf(state)
            deleteCropBtn.beVisibleIf(state)
            cancelCropBtn.beVisibleIf(state)

            txtEndPosition.beVisibleIf(state) // this will be visible only when trim is active
            txtStartPosition.beVisibleIf(state) // this will be visible only when trim is active
        }
    }

    private fun changeTrimState(forceState: Boolean? = null) {
        // A null argument toggles the state; cancel and back pass false to leave trim mode
        // whatever the current state.
        val newState: Boolean = forceState ?: !viewModel.getTrimState()
        viewModel.changeTrimState(newState)

        switchBetweenNormalMenuAndTrimMenuUi()
        val state = viewModel.getTrimState()

        binding.apply {
            markerStart.beVisibleIf(state)
            markerEnd.beVisibleIf(state)
            trimSelectedAreView.beVisibleIf(state)
            // The seek bar and player buttons are disabled while trimming, so playback position
            // cannot change under the markers.
            playerProgressBar.isEnabled = !state
        }

        disablePlayerBtnsIf(state)
        binding.editFilenameBtn.beVisibleIf(!state)

        var p = RelativeLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        // In trim mode the waveform is inset by half a marker width on each side, so marker
        // centres line up with its edges; a 40 px marker gives 20 px margins.
        val offset = if (state) binding.markerStart.measuredWidth / 2 else 0
        p.setMargins(offset, 0, offset, 0)
        binding.waveformSeekBar.layoutParams = p

        p = RelativeLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )

        // The selection overlay spans from the start marker's centre to the end marker's centre.
        // For example, mStartPos 0, mEndPos 1000, mMaxPos 1000 and a 40 px marker give margins of
        // 20 and 20.
        p.setMargins(
            mStartPos + binding.markerStart.measuredWidth / 2,
            0,
            mMaxPos - mEndPos + binding.markerStart.measuredWidth / 2,
            0
        )
        binding.trimSelectedAreView.layoutParams = p

        if (state) {
            p = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            // Puts the end-time label in the waveform's bottom-right corner using the current
            // measured sizes.
            p.setMargins(
                binding.waveformSeekBar.measuredWidth - binding.txtEndPosition.measuredWidth,
                binding.waveformSeekBar.measuredHeight - binding.txtEndPosition.measuredHeight,
                0,
                0
            )
            binding.txtEndPosition.layoutParams = p
        } 
    }

    private fun disablePlayerBtnsIf(condition: Boolean) {
        binding.apply {
            restartBtn.setEnabledIf(!condition)
                // Speed also needs API 23, and next and previous need a playlist of more than one
                // item, so leaving trim mode does not enable them wrongly.
                changeSpeedBtn.setEnabledIf(!condition && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                repeatBtn.setEnabledIf(!condition)
                previousBtn.setEnabledIf(!condition && viewModel.playlist.size > 1)
                rewindBtn.setEnabledIf(!condition)
                playPauseBtn.setEnabledIf(!condition)
                ffBtn.setEnabledIf(!condition)
                nextBtn.setEnabledIf(!condition && viewModel.playlist.size > 1)
        }
    }

    internal fun finishActivity() {
        // The player is stopped and released before finish, so audio does not outlive the
        // activity.
        stopPlaying()
        this@PlayActivity.finish()
    }

    override fun onBackPressed() {
        // Back in trim mode only leaves trim mode; otherwise the base back handling runs and the
        // player is released.
        if (viewModel.getTrimState()) {
            changeTrimState(false)
        } else {
            super.onBackPressed()
            stopPlaying()
        }
    }

    // endregion

    // region Observables and listeners
    private fun updateWholeAudioTagsList(tagsList: List<AudioTagEntity>) {
        // Each emission rebuilds all chips from scratch, so removed tags disappear too.
        binding.audioTagGroup.removeAllViews()
        for (item in tagsList) {
            val chip = Chip(this)
            chip.text = item.name
            chip.setChipBackgroundColorResource(R.color.colorAccent)
            chip.isCloseIconVisible = false
            chip.setTextColor(
                ContextCompat.getColor(this@PlayActivity, android.R.color.white)
            )
            binding.audioTagGroup.addView(chip)
        }
    }

    override fun setObservables() {
        viewModel.subscribePlaySpeed.observe(
            this,
            Observer { playbackSpeed ->
                try {
                    // Applies the new speed, labels the button like "1.5x" and, if playing,
                    // restarts the progress timer so its period matches the speed. Any exception
                    // is only logged.
                    changePlaybackSpeed(player)
                    binding.changeSpeedBtn.text = "${playbackSpeed}x"
                    binding.playPauseBtn.setImageDrawable(getToggleButtonIcon(PLAYING))
                    if (getIsPlaying()) {
                        setupUpdateTimers()
                    }
                } catch (e: Exception) {
                    Log.e(
                        TAG,
                        e.message ?: "Error while changing playback speed"
                    )
                }
            }
        )
        // Any change to the favorites list re-evaluates whether the current recording is a
        // favorite.
        viewModel.subscribedFavoriteRecordings.observe(
            this,
            Observer { recordings ->
                updateFavoriteBtnDrawable(recordings)
            })
    }

    private fun updateFavoriteBtnDrawable(favorites: List<RecordingEntity>) {
        viewModel.getCurrentRecording()?.let {
            // A recording counts as a favorite when any favorite entity has the same path.
            val currRecording =
                favorites.firstOrNull { recording ->
                    recording.path == it.path
                }
            val favDrawable =
                if (currRecording != null) R.drawable.bt_favorites_on else R.drawable.bt_favorites_off
            binding.addRemoveFavBtn.setImageResource(favDrawable)
        }
    }

    override fun setListeners() {
        binding.effectsBtn.setOnClickListener {
            // The player is released before opening the effects screen. The recording is passed as
            // JSON under the same "extra_recording" key this activity reads.
            stopPlaying()
            val currentRecording = viewModel.getCurrentRecording()
            if (currentRecording != null) {
                val intent = Intent(this, EffectsActivity::class.java)
                val currentRecordingJson = Gson().toJson(currentRecording)
                intent.putExtra("extra_recording", currentRecordingJson)
                FirebaseEventManager.getInstance(applicationContext)
                    .reportEvent("ALL_EFFECTS_SCREEEN")
                startActivity(intent)
            } else {
                toast(R.string.common_error)
            }
        }

        // Both trim actions receive the activity, which exposes the marker positions and callbacks
        // they use.
        binding.keepCropBtn.setOnClickListener(TrimSaveClickListener(this))
        binding.deleteCropBtn.setOnClickListener(DeleteSelectionSaveClickListener(this))

        binding.cancelCropBtn.setOnClickListener {
            changeTrimState(false)
        }

        binding.cropBtn.setOnClickListener {
            // Pausing first keeps the audio from running while the markers are being positioned.
            pausePlayback()
            changeTrimState()
        }

        binding.closeActivity.setOnClickListener { 
            this@PlayActivity.finishActivity() 
        }

        binding.shareBtn.setOnClickListener {
            val currentRecording = viewModel.getCurrentRecording()
            if (currentRecording != null) {
                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND

                // Drive and MediaStore recordings share their cache copy, and plain recordings
                // their own path, through a FileProvider content URI.
                val file = File(getFilePathForRecording(currentRecording))
                val fileUri = FileProvider.getUriForFile(
                    Objects.requireNonNull(applicationContext),
                    "voice.recorder.app.free.editor.memo.recording.fileprovider",
                    file
                )

                FirebaseEventManager.getInstance(applicationContext)
                    .reportEvent("SHARE_FILE")

                sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri)
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                sendIntent.type = "audio/*"

                // Installing an empty VmPolicy turns off VM-level StrictMode checks for the rest
                // of the process.
                StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
                val chooserIntent =
                    Intent.createChooser(
                        sendIntent,
                        getString(R.string.share_audio, currentRecording.title)
                    )
                // Every activity that can handle the chooser gets read and write permission on the
                // URI, on top of the read flag on the send intent.
                val resInfoList =
                    packageManager.queryIntentActivities(chooserIntent, PackageManager.MATCH_DEFAULT_ONLY)
                for (resolveInfo in resInfoList) {
                    val packageName = resolveInfo.activityInfo.packageName
                    grantUriPermission(
                        packageName,
                        fileUri,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                }

                startActivity(chooserIntent)
            }
        }
        binding.addRemoveFavBtn.setOnClickListener(FavoriteClickListener(this))
        binding.setTagsBtn.setOnClickListener {
            viewModel.getCurrentRecording()?.let { recording ->
                val dialog = TagsDialog(recording)
                dialog.show(supportFragmentManager, "tags_dialog")
            }
        }
        binding.playPauseBtn.setOnClickListener {
            // A max of 0 means no duration was loaded for this recording, so the button skips to
            // the next playlist item instead.
            if (binding.playerProgressBar.max == 0) {
                binding.nextBtn.callOnClick()
            } else {
                togglePlayPause()
            }
        }

        binding.playerProgressBar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags seek; updates made by the timer set progress directly and are
                // ignored here.
                if (fromUser) {
                    onProgressChangedBaseCode(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        binding.previousBtn.setOnClickListener {
            // At the first item max(0, -1) is 0, so previous replays the current recording.
            val arg = Math.max(0, viewModel.getActualRecordingIndex() - 1)
            viewModel.playlist.getOrNull(arg)?.let {
                FirebaseEventManager.getInstance(applicationContext)
                    .reportEvent("RECORDING_PREVIOUS")
                playRecording(it)
            }
        }

        binding.nextBtn.setOnClickListener {
            // At the last item of a 3-item list the index becomes min(3, 3) = 3, and getOrNull
            // returns null, so nothing happens.
            val arg = Math.min(viewModel.getActualRecordingIndex() + 1, viewModel.playlist.size)
            viewModel.playlist.getOrNull(arg)?.let {
                FirebaseEventManager.getInstance(applicationContext)
                    .reportEvent("RECORDING_NEXT")
                playRecording(it)
            }
        }

        binding.restartBtn.setOnClickListener {
            FirebaseEventManager.getInstance(applicationContext)
                .reportEvent("RECORDING_RESTART")
            // The label is reset too, because the timer may not be running to refresh it.
            player?.seekTo(0)
            changeProgressInfo(0.0)
        }

        binding.rewindBtn.setOnClickListener {
            player?.let {
                FirebaseEventManager.getInstance(applicationContext)
                    .reportEvent("RECORDING_LESS_10")
                // Jumps back 10 seconds without going below 0; at 7000 ms the new position is
                // max(0, -3000) = 0.
                val arg = Math.max(0, it.currentPosition - (10 * 1000))
                it.seekTo(arg)
                changeProgressInfo(arg.toDouble() / 1000)
            }
        }

        binding.ffBtn.setOnClickListener {
            player?.let {
                FirebaseEventManager.getInstance(applicationContext)
                    .reportEvent("RECORDING_MORE_10")
                // Jumps forward 10 seconds, capped at the duration in milliseconds.
                val arg = Math.min(it.duration, it.currentPosition + (10 * 1000))
                it.seekTo(arg)
                changeProgressInfo(arg.toDouble() / 1000)
            }
        }

        binding.repeatBtn.setOnClickListener {
            // Repeat is only toggled while a player exists; the completion listener reads the
            // flag.
            if (player != null) {
                FirebaseEventManager.getInstance(applicationContext)
                    .reportEvent("RECORDING_REPEAT")
                viewModel.toggleRepeat()
                changeRepeatButtonAppearance()
            }
        }

        binding.changeSpeedBtn.setOnClickListener {
            // The speed entries are parsed as Double and compared exactly with the current speed.
            // With no match the dialog opens with nothing preselected, and the default speed is
            // 1.0.
            val curr = viewModel.subscribePlaySpeed.value ?: 1.0
            val entries = resources.getStringArray(R.array.playback_speed_entries)
            var index = -1
            for ((pos, item) in entries.withIndex()) {
                if (item.toDouble() == curr) {
                    index = pos
                    break
                }
            }
            dialog = SelectPlaySpeedFragment.newInstance(if (index > -1) index else null)
            dialog?.setClickListener(selectPlaybackSpeedListener)
            dialog?.show(
                supportFragmentManager,
                "playback_speed"
            )
        }

        binding.editFilenameBtn.setOnClickListener(ChangeFileNameClickListener(this))
    }
    // endregion

    internal fun trimSuccessCallback(recording: Recording, activity: PlayActivity): (String) -> Unit = NewPathCallback(activity, recording)

    /**
     * Shared end of a failed trim: the loading dialog closes and a generic error toast is shown.
     */
    internal fun deleteTrimmingErrorCallback() {
        dismissOperationLoadingDialog()
        toast(R.string.common_error)
    }

    private fun onProgressChangedBaseCode(progress: Int) {
        // Progress is in whole seconds, so 42 seeks to 42000 ms. Seeking always resumes playback.
        player?.seekTo(progress * 1000)
        binding.playerProgressCurrent.text = FormatHelper.getFormattedDuration(false, progress)
        resumePlayback()
    }

    private fun changeRepeatButtonAppearance() {
        // Primary tint when repeat is on, white when off.
        if (viewModel.isRepeatEnabled()) {
            binding.repeatBtn.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary))
        } else {
            binding.repeatBtn.setColorFilter(ContextCompat.getColor(this, android.R.color.white))
        }
    }

    /**
     * The seek bar's unit is seconds: max is getAudioDuration's value, and changeProgressInfo
     * writes whole seconds into progress.
     */
    fun setUpProgress(recording: Recording) {
        updateCurrentProgress(0)
        val duration = getAudioDuration(recording)
        binding.playerProgressBar.progress = 0
        binding.playerProgressBar.max = duration
        binding.playerProgressMax.text = FormatHelper.getFormattedDuration(false, duration)
    }

    /**
     * Returns the bar and label to 0 but keeps max, so the same recording can be replayed.
     */
    fun resetProgress() {
        updateCurrentProgress(0)
        binding.playerProgressBar.progress = 0
    }

    private fun updateCurrentProgress(seconds: Int) {
        val formattedTime = FormatHelper.getFormattedDuration(false, seconds)
        binding.playerProgressCurrent.text = formattedTime
    }

    private val selectPlaybackSpeedListener = DialogInterface.OnClickListener { d, item ->
        d?.dismiss()
        // The selected rate comes from the AlertDialog list's checked position rather than the
        // item argument; this requires the dialog to be an AlertDialog or the cast throws.
        val lv = (d as AlertDialog).listView

        val currItemPos = lv.checkedItemPosition
        val entries =
            resources.getStringArray(R.array.playback_speed_entries)
        val currRate = entries[currItemPos]
        // Goes through the view model, whose subscribePlaySpeed observer applies the speed to the
        // player.
        viewModel.changePlaySpeed(currRate.toDouble())
    }

    private fun getIsPlaying() = player?.isPlaying ?: false

    private fun initMediaPlayer() {
        player = MediaPlayer()
        // A partial wake lock keeps the CPU running while audio plays with the screen off;
        // MediaPlayer needs the WAKE_LOCK permission for this.
        player?.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK)
        player?.setAudioStreamType(AudioManager.STREAM_MUSIC)
        // On completion the bar is set to its end. With repeat on and a current recording,
        // playback restarts from 0; otherwise the progress resets to 0.
        player?.setOnCompletionListener {
            cancelTimers()
            binding.playerProgressBar.progress = binding.playerProgressBar.max
            binding.playerProgressCurrent.text = binding.playerProgressMax.text
            binding.playPauseBtn.setImageDrawable(getToggleButtonIcon(STOPPED))
            val hasCurrentRecording = viewModel.getCurrentRecording() != null
            if (viewModel.isRepeatEnabled() && hasCurrentRecording) {
                player?.seekTo(0)
                changeProgressInfo(0.0)
                resumePlayback()
            } else {
                resetProgress()
            }
        }

        // Runs after prepareAsync finishes. The speed is applied and the timer started before
        // start, so the first tick already uses the right period.
        player?.setOnPreparedListener {
            changePlaybackSpeed(player)
            setupUpdateTimers()
            player?.start()
        }
    }

    private fun togglePlayPause() {
        if (getIsPlaying()) {
            pausePlayback()
        } else {
            resumePlayback()
        }
    }

    /**
     * Stop, then release frees the native player; setting null makes every later player?. call do
     * nothing.
     */
    private fun stopPlaying() {
        player?.apply {
            stop()
            release()
        }
        player = null
    }

    private fun getToggleButtonIcon(state: PlayerState): Drawable? {
        return ContextCompat.getDrawable(
            this, when (state) {
                // Every state except PLAYING shows the play icon.
                PLAYING -> R.drawable.bt_stop
                else -> R.drawable.bt_play
            }
        )
    }

    internal fun pausePlayback() {
        player?.pause()
        binding.playPauseBtn.setImageDrawable(getToggleButtonIcon(PlayerState.PAUSED))
        // Timers are cancelled so the position label stops while paused.
        cancelTimers()
    }

    private fun resumePlayback() {
        player?.start()
        binding.playPauseBtn.setImageDrawable(getToggleButtonIcon(PLAYING))
        setupUpdateTimers()
    }

    /**
     * The tick period is 1000 ms divided by the speed: 2.0 gives 500 ms and 0.5 gives 2000 ms, so
     * the label keeps pace with the audio. The first tick runs immediately.
     */
    private fun setupProgressTimer() {
        progressTimer.cancel()
        progressTimer = Timer()
        val updateProgressTask = getProgressUpdateTask()
        progressTimer.scheduleAtFixedRate(
            updateProgressTask,
            0,
            (1000 / (viewModel.subscribePlaySpeed.value ?: 1.0)).toLong()
        )
    }

    private fun setupUpdateTimers() {
        setupProgressTimer()
    }

    private fun cancelTimers() {
        progressTimer.cancel()
    }

    private fun getProgressUpdateTask(): ProgressUpdateTask {
        return ProgressUpdateTask()
    }

    @Suppress("DEPRECATION")
    private fun changePlaybackSpeed(player: MediaPlayer?) {
        // Without a stored speed 1.0 is used; below API 23 the call does nothing.
        val playbackSpeed = viewModel.subscribePlaySpeed.value?.toFloat() ?: 1f
        if (player != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            player.playbackParams = player.playbackParams.setSpeed(playbackSpeed)
        }
    }

    private fun updateRecordingUiInfo(currentRecording: Recording) {
        binding.filenameTv.text = currentRecording.title
        binding.fileCreatedAtValueTv.text =
            FormatHelper.formatDate(this, currentRecording.timestamp)
    }


    fun changeProgressInfo(newSeconds: Double) {
        // Truncates toward zero, so 12.9 seconds shows and sets 12.
        val intSeconds = newSeconds.toInt()
        updateCurrentProgress(intSeconds)
        binding.playerProgressBar.progress = intSeconds
    }

    private fun fileIsLoadedAndReadyCallback(currentRecording: Recording, filePath: String) {
        // The waveform image is rendered at the view's current measured size, so before layout
        // these can be 0.
        val width = findViewById<ImageView>(R.id.waveformSeekBar).measuredWidth
        val height = findViewById<ImageView>(R.id.waveformSeekBar).measuredHeight

        FFmpegHelper.generateWaveFormImage(
            filePath, width, height,
            { waveFormPath ->
                if (File(waveFormPath).exists()) {
                    val bitmap: Bitmap = BitmapFactory.decodeFile(waveFormPath)
                    binding.waveformLoading.beVisibleIf(false)
                    binding.noWaveformErrorText.beVisibleIf(false)
                    binding.cropBtn.setEnabledIf(true)
                    binding.waveformSeekBar.beInvisibleIf(false)
                    binding.waveformSeekBar.setImageBitmap(bitmap)
                    File(waveFormPath).delete()
                } else {
                    generateWaveErrorCallback()
                }
            },
            { generateWaveErrorCallback() }
        )
        // The tags observer is detached before the current id changes and reattached after, so
        // tags shown belong to the new recording.
        removeTagsObservable()
        viewModel.changeCurrRecordingId(currentRecording.id, currentRecording.path)
        setUpTagsObservable()

        updateRecordingUiInfo(currentRecording)

        try {
            // Drive recordings play from the cached file. On API 29+ local recordings play from
            // their MediaStore content URI by id, and on older versions from the path.
            player?.apply {
                if (currentRecording.isStoredInDrive) {
                    setDataSource(filePath)
                } else {
                    if (VersionHelper.isQPlus()) {
                        setDataSource(
                            this@PlayActivity,
                            LocalStorageManager.getInstance(this@PlayActivity)
                                .getAudioFileContentUri(currentRecording.id.toLong())
                        )
                    } else {
                        setDataSource(currentRecording.path)
                    }
                }
            }
        } catch (e: Exception) {
            // A failed data source or prepare shows a toast and returns, so the favorite button
            // and play icon are not updated.
            showErrorToast(e)
            return
        }

        try {
            // Asynchronous; the prepared listener starts playback later, so the icon set below
            // shows PLAYING before audio starts.
            player?.prepareAsync()
        } catch (e: Exception) {
            showErrorToast(e)
            return
        }

        updateFavoriteBtnBasedOnCurrentFavorites()
        binding.playPauseBtn.setImageDrawable(getToggleButtonIcon(PLAYING))
    }

    internal fun getAudioDuration(recording: Recording): Int {
        // For Drive this also sets tmpFile and reads the cached file's length, converting
        // milliseconds to seconds (95400 ms gives 95). Other recordings return their stored
        // duration.
        return if (recording.isStoredInDrive) {
            tmpFile = File(externalCacheDir, recording.title)
            (tmpFile!!.getMediaDuration(this) / 1000).toInt()
        } else {
            recording.duration
        }
    }

    fun playRecording(currentRecording: Recording) {
        // reset returns the player to the idle state, so setDataSource can be called again for a
        // new recording.
        player?.reset()

        binding.waveformLoading.beVisibleIf(true)
        binding.waveformSeekBar.beInvisibleIf(true)
        binding.noWaveformErrorText.beVisibleIf(false)
        binding.cropBtn.setEnabledIf(false)

        when {
            // Buttons stay disabled during the download. On success the bytes are written to a
            // cache file named after the title, playback is prepared and the labels and progress
            // are set up; any exception, a failed download or a missing helper shows the content
            // error.
            currentRecording.isStoredInDrive -> {
                disableAllBtnsIf(true)
                val driveServiceHelper = application.getDriveServiceHelper()
                val downloadTask = driveServiceHelper?.downloadFileContent(currentRecording.id)
                    ?.addOnSuccessListener { result ->
                        try {
                            tmpFile = File(externalCacheDir, currentRecording.title)
                            tmpFile!!.outputStream().use { it.write(result.toByteArray()) }
                            fileIsLoadedAndReadyCallback(
                                currentRecording,
                                getDefaultFilePathForCachedRecording(currentRecording)
                            )
                            setUpTextEndPositionValue()
                            setUpProgress(currentRecording)
                            disableAllBtnsIf(false)
                        } catch (e: Exception) {
                            driveFileContentErrorHandler()
                        }
                    }?.addOnFailureListener {
                        driveFileContentErrorHandler()
                    }

                if (downloadTask == null) {
                    driveFileContentErrorHandler()
                }
            }
            currentRecording.isStoredInMediaStore -> {
                // The content URI is copied to a cache file synchronously; a null path shows the
                // content error and returns with the buttons still disabled.
                disableAllBtnsIf(true)
                try {
                    val tempPath =
                        LocalStorageManager.getInstance(applicationContext).createFileFromUriAndReturnPath(
                            Uri.parse(currentRecording.uriPath),
                            currentRecording.title
                        )
                    if (tempPath == null) {
                        driveFileContentErrorHandler()
                        return
                    }

                    fileIsLoadedAndReadyCallback(
                        currentRecording,
                        getDefaultFilePathForCachedRecording(currentRecording)
                    )
                    setUpTextEndPositionValue()
                    setUpProgress(currentRecording)

                    disableAllBtnsIf(false)
                } catch (e: Exception) {
                    driveFileContentErrorHandler()
                }
            }
            else -> {
                // Plain files need no copy and the buttons are never disabled, so progress is set
                // up first and playback starts from the stored path.
                setUpProgress(currentRecording)
                fileIsLoadedAndReadyCallback(currentRecording, currentRecording.path)
            }
        }
    }

    private fun updateFavoriteBtnBasedOnCurrentFavorites() {
        // Uses the last favorites emission, because the observer may have fired before the current
        // recording was set.
        viewModel.subscribedFavoriteRecordings.value?.let {
            updateFavoriteBtnDrawable(it)
        }
    }

    private fun disableAllBtnsIf(condition: Boolean) {
        binding.apply {
            // Covers the player buttons through disablePlayerBtnsIf, then the toolbar, seek bar,
            // tag controls and labels.
            disablePlayerBtnsIf(condition)
            editFilenameBtn.setEnabledIf(!condition)
            addRemoveFavBtn.setEnabledIf(!condition)
            shareBtn.setEnabledIf(!condition)
            cropBtn.setEnabledIf(!condition)
            effectsBtn.setEnabledIf(!condition)
            menuBtn.setEnabledIf(!condition)
            playerProgressBar.isEnabled = !condition
            setTagsBtn.setEnabledIf(!condition)
            tagImageview.isEnabled = false
            playerProgressCurrent.setEnabledIf(!condition)
            playerProgressMax.setEnabledIf(!condition)
            tagImageview.setEnabledIf(!condition)
        }
    }

    internal fun getFilePathForRecording(currFile: Recording) =
        when {
            // Drive and MediaStore recordings are read from their cache copy; plain recordings
            // from their own path.
            currFile.isStoredInDrive -> getDefaultFilePathForCachedRecording(currFile)
            currFile.isStoredInMediaStore -> getDefaultFilePathForCachedRecording(currFile)
            else -> currFile.path
        }

    internal fun getDefaultFilePathForCachedRecording(recording: Recording) =
        tmpFile?.path ?: File(applicationContext.externalCacheDir, recording.title).absolutePath

    private fun driveFileContentErrorHandler() {
        // Shows the no-waveform state with a toast; it is used for Drive and MediaStore load
        // failures alike.
        generateWaveErrorCallback()
        toast(R.string.drive_file_content_error)
    }

    private fun generateWaveErrorCallback() {
        // The waveform is hidden and trimming disabled, since the markers have nothing to map
        // onto.
        binding.waveformLoading.beVisibleIf(false)
        binding.waveformSeekBar.beInvisibleIf(true)
        binding.noWaveformErrorText.beVisibleIf(true)
        binding.cropBtn.setEnabledIf(false)
    }

    // region MarkerListener
    /**
     * Listener called when a touch drag starts
     * @param marker The marker being touched
     * @param pos The position on the screen, in pixels.
     */
    override fun markerTouchStart(marker: MarkerView, pos: Float) {
        // Snapshots both positions so markerTouchMove offsets them from where the drag began.
        mTouchDragging = true
        mTouchStart = pos
        mTouchInitialStartPos = mStartPos
        mTouchInitialEndPos = mEndPos
    }

    /**
     * Listener called when a marker receives focus
     * @param marker The marker to focus
     */
    override fun markerFocus(marker: MarkerView) {
        // Refreshes marker and label layout 100 ms after focus, on the main thread.
        mHandler.postDelayed(object : Runnable {
            override fun run() {
                updateDisplay()
            }
        }, 100)
    }

    /**
     * Listeners called to draw the marker - useless for us
     */
    override fun markerDraw() {

    }

    /**
     * Listener called when the users have stopped using the marker
     * @param marker The marker that has been moved
     */
    override fun markerTouchEnd(marker: MarkerView) {
        // Only the flag is cleared; the positions stay where the drag left them.
        mTouchDragging = false
    }

    /* Returns a value clipped between 0 and the maximum value. */
    private fun trap(pos: Int): Int {
        // With mMaxPos 1000, -5 becomes 0 and 1200 becomes 1000; before layout mMaxPos is 0, so
        // every value becomes 0.
        return when {
            pos < 0 -> 0
            pos > mMaxPos -> mMaxPos
            else -> pos
        }
    }

    /**
     * Listener called when the marker moves
     * @param marker The marker being moved
     * @param pos The position of the marker on the screen in pixels
     */
    override fun markerTouchMove(marker: MarkerView, pos: Float) {
        // Dragging the start marker slides both markers by the same delta. The start is then kept
        // at least two marker widths left of the end. Dragging the end marker moves only the end,
        // which is kept at least one marker width right of the start: with start 200 and a 40 px
        // marker, an end of 210 becomes 240.
        val delta = pos - mTouchStart

        if (marker === binding.markerStart) {
            mStartPos = trap((mTouchInitialStartPos + delta).toInt())
            mEndPos = trap((mTouchInitialEndPos + delta).toInt())
            if (mStartPos + binding.markerStart.measuredWidth * 2 >= mEndPos) {
                mStartPos = mEndPos - binding.markerStart.measuredWidth * 2
            }
        } else {
            mEndPos = trap((mTouchInitialEndPos + delta).toInt())
            if (mEndPos <= mStartPos + binding.markerStart.measuredWidth) {
                mEndPos = mStartPos + binding.markerStart.measuredWidth
            }
        }

        updateDisplay()
    }

    private fun setUpTrimUiVariables() {
        mStartPos = 0
        val waveformSeekBar = binding.waveformSeekBar
        // set endPos and maxPos in post() callback, once the view has been measured
        waveformSeekBar.post(object : Runnable {
            override fun run() {
                mEndPos = waveformSeekBar.width

                mMaxPos = waveformSeekBar.measuredWidth
            }
        })
    }

    fun updateDisplay() {
        val startX = mStartPos
        var startTextX = mStartPos
        // The end marker is drawn left of mEndPos by its own width, so mEndPos 1000 with a 40 px
        // marker places it at 960.
        val endX = mEndPos - binding.markerEnd.width
        var endTextX = mEndPos - binding.txtEndPosition.width

        // A label position is reset to 0 only when it lies more than one marker width left of 0.
        if (startTextX + binding.markerStart.width < 0) {
            startTextX = 0
        }

        if (endTextX + binding.markerEnd.width < 0) {
            endTextX = 0
        }

        run {
            // Layout Marker LEFT
            val params = RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams
                    .WRAP_CONTENT
            )
            // Markers are centred vertically on the waveform with a top margin of half the height
            // difference.
            params.setMargins(
                startX, binding.waveformSeekBar.measuredHeight / 2 -
                        binding.markerStart.measuredHeight / 2, 0, 0
            )
            binding.markerStart.layoutParams = params
        }

        run {
            // Layout Marker RIGHT
            val params = RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams
                    .WRAP_CONTENT
            )
            params.setMargins(
                endX, binding.waveformSeekBar.measuredHeight / 2 -
                        binding.markerStart.measuredHeight / 2, 0, 0
            )

            binding.markerEnd.layoutParams = params
        }

        run {
            val params = RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )

            // The overlay runs between the marker centres; with mMaxPos 1000, endX 960 and a 40 px
            // marker the right margin is 1000 - 960 - 20 = 20.
            params.setMargins(
                startX + binding.markerStart.measuredWidth / 2,
                0,
                mMaxPos - endX - binding.markerStart.measuredWidth / 2,
                0
            )
            binding.trimSelectedAreView.layoutParams = params
        }

        run {
            // Position the text at the start of the clipped area
            val params = RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            params.setMargins(startTextX, 0, 0, 0)
            binding.txtStartPosition.layoutParams = params
        }

        run {
            // Position the text at the end of the clipped area
            val params = RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            // The end label sits at the bottom of the waveform, following the end marker.
            params.setMargins(
                endTextX,
                binding.waveformSeekBar.measuredHeight - binding.txtEndPosition.measuredHeight, 0, 0
            )
            binding.txtEndPosition.layoutParams = params
        }

        updateTrimText()
    }


    private fun updateTrimText() {
        viewModel.getCurrentRecording()?.let { currentRecording ->
            val recordingDuration: Int = getAudioDuration(currentRecording)
            val cMaxPos = binding.waveformSeekBar.measuredWidth.toDouble()
            // This is mStartPos divided by the waveform width; with a width of 1000, mStartPos 250
            // and 120 s, the start shows 30 s.
            val startPosPercent: Double = 1.0 - (cMaxPos - mStartPos) / cMaxPos
            // The end uses the marker's left edge: mEndPos 1000 with a 40 px marker gives 0.96 of
            // 120 s, which is 115.2 and shows as 115.
            val endPosPercent: Double =
                1.0 - (cMaxPos - mEndPos + binding.markerStart.measuredWidth) / cMaxPos
            val startPosTime = startPosPercent * recordingDuration
            val endPosTime = endPosPercent * recordingDuration
            binding.txtStartPosition.text = FormatHelper.getFormattedDuration(false, startPosTime.toInt())
            binding.txtEndPosition.text = FormatHelper.getFormattedDuration(false, endPosTime.toInt())
        }
    }

    internal fun updateNewFileName(newName: String) {
        binding.filenameTv.text = newName
    }

    /**
     * Detaches the tags observer, moves the cached copy to its new name and updates the view
     * model's current recording, then rebinds tags to the new path.
     */
    internal fun updateCurrentRecording(
        isDriveRecording: Boolean,
        oldFilePath: String,
        newFilePath: String
    ) {
        removeTagsObservable()
        if (isDriveRecording) {
            // For Drive the cached file is copied to the new name, which tmpFile then points to,
            // and the old copy is deleted. Any IO failure is ignored and the view model is still
            // updated.
            try {
                val oldDriveFile = File(externalCacheDir, getFilenameFromPath(oldFilePath))
                val oldStream = FileInputStream(oldDriveFile)
                tmpFile = File(externalCacheDir, getFilenameFromPath(newFilePath))
                oldStream.copyTo(tmpFile!!.outputStream())
                oldDriveFile.delete()
            } catch (e: Exception) {
            }
            viewModel.updateActualRecordingForDrive(newFilePath)
        } else {
            // A MediaStore recording's cached copy follows the new name
            File(externalCacheDir, getFilenameFromPath(oldFilePath)).renameTo(File(externalCacheDir, getFilenameFromPath(newFilePath)))
            // The return value of renameTo is not checked; the view model is updated either way.
            viewModel.updateActualRecordingForLocalStored(newFilePath)
        }
        viewModel.updateLiveTags(newFilePath)
        setUpTagsObservable()
    }

    private fun removeTagsObservable() {
        // Safe with no tags LiveData yet, through the null check.
        viewModel.subscribedTagsForRecording?.removeObservers(this)
    }

    private fun setUpTagsObservable() {
        // Each call adds a new observer, so removeTagsObservable must come first to avoid
        // duplicate updates.
        viewModel.subscribedTagsForRecording?.observe(this, Observer { tagsList ->
            updateWholeAudioTagsList(tagsList)
        })
    }
    // endregion

    // region Private variables & constants
    companion object {
        /**
         * Log tag used by the playback speed observer.
         */
        private const val TAG = "PlayActivity"
    }
    // endregion


    /*******************************************/
    /************  INTERNAL CLASSES  ************/
    /*******************************************/

    /**
     * Executed after the check for existing names and storage permissions
     */

    private inner class DuplicatePathSelected (
        private val recording: AdapterItem.Recording
            ) : (String) -> Unit {
        /**
         * Runs the database and MediaStore work on a background thread, posts
         * DuplicateOperationCompleted from there and finishes the activity on the UI thread.
         */
        override fun invoke (newPath: String) {
            ensureBackgroundThread {
                // On API 29+ the stored copy path is the "voice_recorder_media_store/" prefix plus
                // the file name, while older versions store newPath unchanged.
                if(VersionHelper.isQPlus()) {
                    // For API 29+ we need to write with media store
                    viewModel.addCopyOfRecordingWithDifferentPath(recording.path, "voice_recorder_media_store/${getFilenameFromPath(newPath)}")
                    LocalStorageManager.getInstance(this@PlayActivity).addFileInNewMediaStore(newPath, this@PlayActivity::recordingDuplicatedSuccessfully)
                }else {
                    // For API < 29 we can write with legacy method
                    viewModel.addCopyOfRecordingWithDifferentPath(recording.path, newPath)
                    // Below API 29 the database copy keeps newPath unchanged and the file goes
                    // through the legacy MediaStore call.
                    LocalStorageManager.getInstance(this@PlayActivity).addFileInLegacyMediaStore(newPath, this@PlayActivity::recordingDuplicatedSuccessfully)
                }
                EventBus.getDefault().post(Events.DuplicateOperationCompleted())
                FirebaseEventManager.getInstance(applicationContext).reportEvent("DUPLICATE")
                // The dialog dismissal and finish touch views, so they run on the UI thread.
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
            // Closes the loading dialog and shows the error when the Drive upload fails.
            duplicateFileErrorCallback()
        }
    }

    /**
     * Executed if the Google Drive upload is canceled
     */

    private inner class DuplicateCanceledListener : OnCanceledListener {
        override fun onCanceled() {
            // A cancelled upload ends the same way as a failed one.
            duplicateFileErrorCallback()
        }
    }

    /**
     * Executed if the Google Drive upload succeeds
     */

    private inner class DuplicateSuccessListener(
            private val recording: AdapterItem.Recording,
            private val newFileName: String
    ) : OnSuccessListener<DriveFile> {

        /**
         * The database copy records the Drive file under the "voice_recorder_g_drive/" prefix plus
         * the new name, the same prefix used after a format conversion.
         */
        override fun onSuccess (driveFile: DriveFile?) {
            viewModel.addCopyOfRecordingWithDifferentPath(recording.path, "voice_recorder_g_drive/$newFileName")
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
            // Called when FFmpegHelper reports a failed copy.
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
            // The storage manager reports whether the file was valid; the result goes to
            // deleteCallback on the UI thread, because it updates views and may finish the
            // activity.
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
            // Any Drive delete error is reported as an unsuccessful delete, and the activity stays
            // open.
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
            // A successful Drive delete follows the same path as a local one: database row
            // removed, event posted, activity closed.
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
        /**
         * The old file is deleted on the current background thread; the UI work then runs on the
         * main thread.
         */
        override fun invoke() {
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
            // The Timer calls run on its own thread, so the view update is posted to the main
            // looper. player is checked inside the posted block, since stopPlaying may have
            // cleared it by then.
            Handler(Looper.getMainLooper()).post {
                if (player != null) {
                    changeProgressInfo(player!!.currentPosition.toDouble() / 1000)
                }
            }
        }
    }
}

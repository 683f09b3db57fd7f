/*
 * A foreground service that records microphone audio into an m4a file and then hands the finished
 * file to format conversion, storage (MediaStore or Drive) and a database row. onStartCommand
 * routes each intent to a status request, a pause toggle, stopping amplitude updates, or a new
 * start. playRecording either records at once or starts NoiseMeterHelper, whose onReceiveAmplitude
 * callbacks start, resume or pause the recorder. The shared status field is read by the timer
 * threads, the noise callbacks and the notification. When the service is destroyed, stopRecording
 * runs, and saving goes through addFileToMediaStore or recordingSavedSuccessfully, which post the
 * finished broadcast.
 */
package com.garlano.voice_recorder_kotlin.utils.services

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.PendingIntent.FLAG_UPDATE_CURRENT
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.MediaRecorder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.widget.Toast
import androidx.core.app.NotificationCompat
import com.garlano.voice_recorder_kotlin.R
import com.garlano.voice_recorder_kotlin.model.objects.Events
import com.garlano.voice_recorder_kotlin.model.repository.Repository
import com.garlano.voice_recorder_kotlin.model.repository.local.shared_preferences.PreferencesHelper
import com.garlano.voice_recorder_kotlin.utils.ensureBackgroundThread
import com.garlano.voice_recorder_kotlin.utils.getCurrentFormattedDateTime
import com.garlano.voice_recorder_kotlin.utils.getFilePathWithoutExtension
import com.garlano.voice_recorder_kotlin.utils.getFilenameExtension
import com.garlano.voice_recorder_kotlin.utils.getFilenameFromPath
import com.garlano.voice_recorder_kotlin.utils.extensions.getDriveServiceHelper
import com.garlano.voice_recorder_kotlin.utils.extensions.showErrorToast
import com.garlano.voice_recorder_kotlin.utils.extensions.toFileDirItem
import com.garlano.voice_recorder_kotlin.utils.extensions.toast
import com.garlano.voice_recorder_kotlin.utils.helpers.FFmpegHelper
import com.garlano.voice_recorder_kotlin.utils.helpers.NoiseMeterHelper
import com.garlano.voice_recorder_kotlin.utils.helpers.RecordingAlarmHelper
import com.garlano.voice_recorder_kotlin.utils.helpers.VersionHelper
import com.garlano.voice_recorder_kotlin.utils.managers.BroadcastSenderManager
import com.garlano.voice_recorder_kotlin.utils.managers.CustomLocationManager
import com.garlano.voice_recorder_kotlin.utils.managers.LocalStorageManager
import com.garlano.voice_recorder_kotlin.view.activities.MainActivity
import java.io.File
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import kotlin.math.roundToInt

class RecorderService : Service(), NoiseMeterHelper.NoiseListener {

    companion object {
        /**
         * Used both as the foreground notification ID and as the request code of the
         * notification's PendingIntent.
         */
        const val RECORDER_RUNNING_NOTIF_ID = 10000

        /**
         * These values are posted unchanged in Events.RecordingStatus, so renumbering them changes
         * what every listener receives.
         */
        private const val STATUS_RECORDING = 0
        private const val STATUS_IDLE = 1
        private const val STATUS_PAUSED = 2
        private const val STATUS_LISTENING = 3

        /**
         * The three actions handled in onStartCommand; an intent with any other action, or none,
         * starts a recording.
         */
        private const val GET_RECORDER_INFO = "com.garlano.voice_recorder_kotlin.action.GET_RECORDER_INFO"
        private const val TOGGLE_PAUSE = "com.garlano.voice_recorder_kotlin.action.TOGGLE_PAUSE"
        private const val STOP_AMPLITUDE_UPDATE = "com.garlano.voice_recorder_kotlin.action.STOP_AMPLITUDE_UPDATE"

        /**
         * Compared with repository.defaultStorageLocation to choose Drive upload instead of phone
         * storage.
         */
        private const val STORAGE_LOCATION_GOOGLE_CLOUD = "google_cloud"
    }

    /**
     * Set once the first above-threshold callback has started the recorder, and never reset in
     * this class; later callbacks only resume or pause.
     */
    private var alreadyInitializedRecorder = false

    /**
     * Null until startRecording runs and set back to null at the end of stopRecording; every use
     * goes through a null check.
     */
    private var recorder: MediaRecorder? = null
    private lateinit var noiseMeterHelper: NoiseMeterHelper
    /**
     * Only the 75 ms task advances this, and only in STATUS_RECORDING, so paused and listening
     * time is not counted.
     */
    private var duration = 0L // duration of the current recording in ms
    private var status = STATUS_IDLE
    /**
     * Each Timer is replaced by a new instance before scheduling, because a cancelled
     * java.util.Timer rejects new tasks.
     */
    private var durationTimer = Timer()
    private var durationTimeBroadcast = Timer()
    private var amplitudeTimer = Timer()
    /**
     * Always ends in .m4a; addFileToMediaStore swaps the extension, and recordingSavedSuccessfully
     * deletes this file after a conversion.
     */
    internal var currFilePath = "" // path of the current recording

    private lateinit var sharedPrefs: PreferencesHelper
    private lateinit var repository: Repository
    private lateinit var localStorageManager: LocalStorageManager

    override fun onCreate() {
        super.onCreate()
        sharedPrefs = PreferencesHelper.getInstance(this)
        repository = Repository.getInstance(this)
        localStorageManager = LocalStorageManager.getInstance(this)

        // Built with the threshold known at creation; playRecording replaces it with one using the
        // current threshold.
        noiseMeterHelper = NoiseMeterHelper(this, repository.decibelThreshold)
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        when (intent.action) {
            GET_RECORDER_INFO -> broadcastRecorderInfo()
            TOGGLE_PAUSE -> togglePause()
            // Amplitude broadcasts stay off until GET_RECORDER_INFO or a new recording start
            // restarts them.
            STOP_AMPLITUDE_UPDATE -> amplitudeTimer.cancel()
            else -> playRecording()
        }
        // The system does not recreate the service after killing it, so a killed recording is not
        // resumed.
        return Service.START_NOT_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        // The noise meter is stopped first, so no late callback can start or resume the recorder
        // while stopRecording tears it down.
        noiseMeterHelper.stopRecording()
        stopRecording()
    }

    /**
     * Returns the last known location's address with spaces removed (for example "a b" becomes
     * "ab"), or null when there is no location or the address is empty.
     */
    private fun getAddress(): String? {
        val locationPair = repository.lastPhoneLocation
        var address: String? = null
        if (locationPair != null) {
            address = CustomLocationManager.getInstance(applicationContext)
                .getAddress(locationPair.first, locationPair.second)

        }
        if (address.isNullOrEmpty()) {
            // An empty address counts as none, so the file is named by time instead.
            address = null
            // Posted to the main looper: this can run on the noise meter's timer thread.
            Handler(Looper.getMainLooper()).post {
                toast(R.string.no_location_error_message)
            }
        } else {
            // Remove spaces from the address
            address = address.replace(" ", "", true)
        }
        return address
    }

    @Suppress("DEPRECATION")
    private fun startRecording() {
        // Cancels any pending scheduled-start alarm, so that alarm cannot trigger a second start
        // while this recording runs.
        RecordingAlarmHelper.getInstance(applicationContext).cancelStartRecordingAlarm()

        // From Android Q on, the file is written to the cache directory and later given to the
        // new-MediaStore helper; before Q it goes straight into the chosen folder.
        val savePath = if (VersionHelper.isQPlus()) {
            cacheDir.absolutePath
        } else {
            val savedRecordingFolder = sharedPrefs.getSavedRecordingsFolder()
            val file = File(savedRecordingFolder)
            if (!file.exists()) {
                // mkdir creates only the last directory of the path, so this relies on the parent
                // already existing.
                file.mkdir()
            }
            file.absolutePath
        }
        // "location" and "time_location" fall back to the plain date-time name when getAddress
        // returns null.
        var fileName = when (sharedPrefs.getDefaultFileName()) {
            "location" -> getAddress() ?: getCurrentFormattedDateTime()
            "time_location" -> {
                val address = getAddress()
                address?.let { "${address}_${getCurrentFormattedDateTime()}" }
                    ?: getCurrentFormattedDateTime()
            }
            "auto" -> "recording_1"
            else -> getCurrentFormattedDateTime()
        }
        // The name is bumped until no file with any of the four output extensions exists. For
        // example, "recording_1" becomes "recording_2", a name with no underscore gets "_1", and
        // "abc_xyz" becomes "abc_2" because a non-numeric suffix counts as 1.
        while ((File("$savePath/$fileName.m4a").exists() || File("$savePath/$fileName.mp3").exists() ||
                    File("$savePath/$fileName.aac").exists() || File("$savePath/$fileName.ogg").exists())
        ) {
            val lastIndex = fileName.lastIndexOf("_")
            if (lastIndex == -1) {
                fileName += "_1"
            } else {
                val intAfter = fileName.substring(lastIndex + 1).toLongOrNull() ?: 1
                fileName = fileName.substring(0, lastIndex) + "_" + (intAfter + 1)
            }
        }
        val path = "$savePath/$fileName"

        // The recorder always writes m4a; any other format is produced afterwards by FFmpegHelper
        // in stopRecording.
        currFilePath = "$path.m4a"

        // An SD card descriptor is read by prepare() and then closed; the recorder keeps its own copy.
        var outputDescriptor: ParcelFileDescriptor? = null
        recorder = MediaRecorder().apply {
            try {
                setAudioSource(MediaRecorder.AudioSource.CAMCORDER)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                // Encodes AAC at 128 kbps and 44.1 kHz in an MPEG-4 container, which matches the
                // .m4a extension.
                setAudioEncodingBitRate(128000)
                setAudioSamplingRate(44100)

                if (!VersionHelper.isQPlus()) {
                    // Before Q, a path on the SD card is written through a document file and a "w"
                    // file descriptor, because a plain path is used only for other storage.
                    if (localStorageManager.isPathOnSD(currFilePath)) {
                        val parentDocumentFile =
                            localStorageManager.getDocumentFile(localStorageManager.getParentPath(currFilePath))
                        val fileDocument =
                            parentDocumentFile?.createFile("", currFilePath.getFilenameFromPath())
                        outputDescriptor = contentResolver.openFileDescriptor(
                            fileDocument!!.uri,
                            "w"
                        )
                        setOutputFile(outputDescriptor!!.fileDescriptor)
                    } else {
                        setOutputFile(currFilePath)
                    }
                } else {
                    setOutputFile(currFilePath)
                }

                // prepare must come after the source, format, encoder and output are set; the
                // descriptor is closed only after prepare has read it.
                prepare()
                outputDescriptor?.close()
                start()

                // Duration and status are reset before the first broadcast, so listeners start
                // from zero.
                duration = 0
                status = STATUS_RECORDING
                broadcastRecorderInfo()
                // startForeground is called only after start succeeded, so a failed setup never
                // shows the recording notification.
                startForeground(RECORDER_RUNNING_NOTIF_ID, showNotification())

                // update recording duration/time passed every 75 millis
                durationTimer = Timer()
                durationTimer.scheduleAtFixedRate(getUpdateDurationTask(), 75, 75)

                // broadcast recording duration every second
                durationTimeBroadcast = Timer()
                // Zero delay sends the first duration broadcast at once; later ones follow every
                // second.
                durationTimeBroadcast.scheduleAtFixedRate(getDurationBroadcastTask(), 0, 1000)

                // update amplitude sending in the broadcast
                startAmplitudeUpdates()
            } catch (e: Exception) {
                // Any setup failure shows a toast and stops the service; onDestroy then runs
                // stopRecording, which releases the recorder or sends the failure broadcast.
                showErrorToast(e)
                stopSelf()
            }
        }
    }

    private fun playRecording() {
        // Use the decibel filter only on Android 7.0+ and when it is active;
        // otherwise start recording right away.
        if (VersionHelper.isNougatPlus() && repository.isDbFilterActive) {
            // Status is set before the notification is built, so it reads "listening" rather than
            // "recording".
            status = STATUS_LISTENING
            broadcastStatus()
            startForeground(RECORDER_RUNNING_NOTIF_ID, showNotification())
            // The threshold may have changed since onCreate (the service lives while the app is open).
            noiseMeterHelper = NoiseMeterHelper(this, repository.decibelThreshold)
            noiseMeterHelper.startRecording()
        } else {
            startRecording()
        }
    }

    private fun stopRecording() {
        // All three timers are cancelled before the recorder is stopped and released, so no
        // further ticks run on a finished recording.
        durationTimeBroadcast.cancel()
        durationTimer.cancel()
        amplitudeTimer.cancel()
        status = STATUS_IDLE

        // Both intents are built up front: the failure one is sent when there is no recorder or
        // stop throws.
        val failIntent = BroadcastSenderManager.instance.createRecordingFinishedIntent()
        val successIntent = BroadcastSenderManager.instance.createRecordingStoppedIntent()

        // Clearing the stop condition runs on the IO dispatcher and is not awaited before saving.
        CoroutineScope(Dispatchers.IO).launch {
            repository.removeStopRecordingCondition()
        }

        recorder?.apply {
            try {
                stop()
                release()

                // A null format falls back to m4a, the recorder's own output, which needs no
                // conversion.
                val audioFormat = repository.defaultAudioFormat ?: "m4a"
                val isGoogleCloudSelected =
                    repository.defaultStorageLocation == STORAGE_LOCATION_GOOGLE_CLOUD
                val newFileName = "${getFilePathWithoutExtension(currFilePath)}.$audioFormat"

                BroadcastSenderManager.instance
                    .sendBroadcast(successIntent, applicationContext)

                // For m4a the recorded file is used directly: Drive gets newFileName (equal to
                // currFilePath here), and otherwise the MediaStore step runs.
                if (audioFormat == "m4a") {
                    if (isGoogleCloudSelected) {
                        recordingSavedSuccessfully(newFileName)
                    } else {
                        addFileToMediaStore(audioFormat)
                    }
                    // Leaves the apply block so the FFmpeg conversion below is skipped.
                    return@apply
                }
                // On success the converted file is saved with isDeletingFile set, which deletes
                // the original m4a; on failure the original m4a is saved instead.
                FFmpegHelper.convertToFormat(currFilePath,
                    audioFormat,
                    { convertedPath ->
                        if (isGoogleCloudSelected) {
                            recordingSavedSuccessfully(convertedPath, true)
                        } else {
                            addFileToMediaStore(audioFormat, true)
                        }
                    },
                    {
                        if (isGoogleCloudSelected) {
                            recordingSavedSuccessfully(currFilePath)
                        } else {
                            addFileToMediaStore("m4a")
                        }
                    })
            } catch (e: Exception) {
                // Release still runs when stop throws, so the recorder's resources are freed
                // before the failure broadcast and toast.
                release()
                BroadcastSenderManager.instance.sendBroadcast(failIntent, applicationContext)
                showErrorToast(e)
            }
        } ?: BroadcastSenderManager.instance.sendBroadcast(failIntent, applicationContext)
        recorder = null
    }

    /**
     * Rebuilds the target name from currFilePath with the given extension, then hands it on a
     * background thread to the MediaStore helper for the running Android version.
     * recordingSavedSuccessfully is passed as the callback.
     */
    internal fun addFileToMediaStore(audioFormat: String, isDeletingFile: Boolean = false) {
        ensureBackgroundThread {
            val newFileName = "${getFilePathWithoutExtension(currFilePath)}.$audioFormat"

            if (VersionHelper.isQPlus()) {
                LocalStorageManager.getInstance(this)
                    .addFileInNewMediaStoreForRecorderService(newFileName, isDeletingFile, true,
                        ::recordingSavedSuccessfully)
            } else {
                LocalStorageManager.getInstance(this)
                    .addFileInLegacyMediaStoreForRecorderService(newFileName, isDeletingFile, true,
                        ::recordingSavedSuccessfully)
            }
        }
    }

    /**
     * Besides posting duration and status, this restarts amplitude updates, which undoes an
     * earlier STOP_AMPLITUDE_UPDATE.
     */
    private fun broadcastRecorderInfo() {
        broadcastDuration()
        broadcastStatus()
        startAmplitudeUpdates()
    }

    private fun startAmplitudeUpdates() {
        // The old timer is cancelled first, so repeated calls never leave two amplitude tasks
        // running.
        amplitudeTimer.cancel()
        amplitudeTimer = Timer()
        amplitudeTimer.scheduleAtFixedRate(getAmplitudeUpdateTask(), 0, 75)  // update amplitude data every 75 millis
    }

    /**
     * Does nothing below Android 7.0, since MediaRecorder.pause and resume need API 24. In the
     * listening state the recorder may still be null, so the safe call skips the pause and only
     * the status changes.
     */
    private fun togglePause() {
        try {
            if (VersionHelper.isNougatPlus()) {
                if (status == STATUS_RECORDING || status == STATUS_LISTENING) {
                    recorder?.pause()
                    status = STATUS_PAUSED
                } else if (status == STATUS_PAUSED) {
                    // With the dB filter on, unpausing goes back to listening and the recorder
                    // resumes on the next above-threshold callback; otherwise it resumes now.
                    if (repository.isDbFilterActive) {
                        status = STATUS_LISTENING
                    } else {
                        recorder?.resume()
                        status = STATUS_RECORDING
                    }
                }
                broadcastStatus()
                broadcastDuration()
                // Calling startForeground again replaces the notification so its text shows the
                // new status.
                startForeground(RECORDER_RUNNING_NOTIF_ID, showNotification())
            }
        } catch (e: Exception) {
            showErrorToast(e)
        }
    }

    /**
     * Called only from onReceiveAmplitude when sound rises above the threshold while listening.
     */
    private fun resumeRecording() {
        try {
            recorder?.resume()
            status = STATUS_RECORDING
            broadcastStatus()
            broadcastDuration()
            startForeground(RECORDER_RUNNING_NOTIF_ID, showNotification())
        } catch (e: Exception) {
            showErrorToast(e)
        }
    }

    /**
     * Pauses the recorder and switches to the listening state
     * when the decibel threshold has been crossed downwards.
     */

    private fun setListeningState() {
        // The guard means repeated below-threshold callbacks pause the recorder only once.
        if (status != STATUS_LISTENING) {
            try {
                recorder?.pause()
                status = STATUS_LISTENING
                broadcastStatus()
                broadcastDuration()
                startForeground(RECORDER_RUNNING_NOTIF_ID, showNotification())
            } catch (e: Exception) {
                showErrorToast(e)
            }
        }
    }

    /**
     * Stores the row and notifies listeners for a saved file. isDeletingFile removes the original
     * m4a at currFilePath after a conversion. alreadyStored forces a phone row even when Drive is
     * selected, which is how the MediaStore fallback after a failed upload is recorded.
     */
    internal fun recordingSavedSuccessfully(newFileName: String, isDeletingFile: Boolean = false, alreadyStored: Boolean = false) {
        val filenameFromPath = newFileName.getFilenameFromPath()
        val msg = String.format(getString(R.string.recording_saved_successfully),
            filenameFromPath)

        // A file already stored on the phone (also the fallback after a failed upload) gets a phone row.
        val isGoogleCloudSelected =
            !alreadyStored && repository.defaultStorageLocation == STORAGE_LOCATION_GOOGLE_CLOUD
        if (isDeletingFile) {
            // Deletes currFilePath, the recorder's m4a, not newFileName, so a converted file
            // survives.
            LocalStorageManager.getInstance(this).deleteFile(File(currFilePath).toFileDirItem(this))
        }
        // Called once the file is stored, so a failed upload leaves no Drive row.
        val addToDatabase = { CoroutineScope(Dispatchers.IO).launch {
            // The stored name is "voice_recorder_g_drive/<name>" for Drive, the full path before
            // Q, and "voice_recorder_media_store/<name>" from Q on; for example a.mp3 on Drive is
            // stored as "voice_recorder_g_drive/a.mp3".
            val fileName = if (isGoogleCloudSelected) {
                "voice_recorder_g_drive/$filenameFromPath"
            } else if (!VersionHelper.isQPlus()) {
                newFileName
            } else {
                "voice_recorder_media_store/$filenameFromPath"
            }
            // Add new recording in the Database
            repository.addRecording(fileName, isGoogleCloudSelected)
        } }
        val intent = BroadcastSenderManager.instance.createRecordingFinishedIntent()

        // isGoogleCloudSelected already includes !alreadyStored, so this branch runs only for a
        // Drive upload.
        if (!alreadyStored && isGoogleCloudSelected) {
            // Try to save the file in G-Drive
            val driveHelper = applicationContext.getDriveServiceHelper()

            // If there is no Drive helper or the upload fails then save it in the MediaStore.
            driveHelper?.insertFile(
                filenameFromPath,
                "audio/${getFilenameExtension(newFileName)}",
                newFileName)?.addOnCompleteListener {
                // Only a successful upload adds the row, deletes the local copy, toasts and
                // broadcasts; a task that completes without success does none of these here.
                if (it.isSuccessful) {
                    addToDatabase()
                    LocalStorageManager.getInstance(this).deleteFile(File(newFileName).toFileDirItem(this))
                    toast(msg, Toast.LENGTH_LONG)
                    BroadcastSenderManager.instance
                        .sendBroadcast(intent, applicationContext)
                }
            }?.addOnFailureListener {
                // Falls back to the MediaStore with the uploaded file's extension;
                // addFileToMediaStore rebuilds the name from currFilePath.
                addFileToMediaStore(getFilenameExtension(newFileName))
            } ?: kotlin.run {
                addFileToMediaStore(getFilenameExtension(newFileName))
            }
        } else {
            addToDatabase()
            BroadcastSenderManager.instance.sendBroadcast(intent, applicationContext)
            toast(msg, Toast.LENGTH_LONG)
        }
    }

    /**
     * Each tick adds 75 ms while recording. stopDuration is in minutes and checked with integer
     * division: with 5, the service stops once duration reaches 300000 ms, after 4000 ticks.
     */
    private fun getUpdateDurationTask(): TimerTask {
        return object : TimerTask() {
            override fun run() {
                if (status == STATUS_RECORDING) {
                    duration += 75
                    val stopDuration = repository.stopDuration
                    if (stopDuration > 0 && duration / 60000 >= stopDuration) {
                        // stopSelf leads to onDestroy, which stops and saves the recording.
                        stopSelf()
                    }
                }
            }
        }
    }

    private fun getDurationBroadcastTask(): TimerTask {
        return object : TimerTask() {
            override fun run() {
                if (status == STATUS_RECORDING) {
                    broadcastDuration()
                }
            }
        }
    }

    private fun getAmplitudeUpdateTask(): TimerTask {
        return object : TimerTask() {
            override fun run() {
                // maxAmplitude reports the peak since its previous call, so each broadcast covers
                // about one 75 ms window; errors from a recorder that is not running are
                // swallowed.
                if (recorder != null) {
                    try {
                        val broadcastSender = BroadcastSenderManager.instance
                        broadcastSender
                            .sendBroadcast(broadcastSender.createRecordingAmplitudeUpdateIntent(recorder!!.maxAmplitude),
                                applicationContext)
                    } catch (ignored: Exception) {
                    }
                }
            }
        }
    }

    @SuppressLint("NewApi")
    private fun showNotification(): Notification {
        val channelId = "voice_recorder"
        val title = getString(R.string.app_name)
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The channel is created on every call from Oreo on; creating an existing channel ID again
        // does not reset it.
        if (VersionHelper.isOreoPlus()) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            NotificationChannel(channelId, title, importance).apply {
                setSound(null, null)
                notificationManager.createNotificationChannel(this)
            }
        }

        // Text is "recording", "recording (paused)" or "listening", depending on status.
        var contentText = getString(R.string.recording)
        if (status == STATUS_PAUSED) {
            contentText += " (${getString(R.string.paused)})"
        } else
            if (status == STATUS_LISTENING) {
                contentText = getString(R.string.listening)
            }

        val icon = R.drawable.ic_mic_vector


        return NotificationCompat.Builder(this).setContentTitle(title).setContentText(contentText)
            .setSmallIcon(icon).setContentIntent(getOpenAppIntent()).setPriority(
                NotificationCompat.PRIORITY_DEFAULT
            ).setVisibility(NotificationCompat.VISIBILITY_PUBLIC).setSound(null).setOngoing(true)
            .setAutoCancel(true)
            .setChannelId(channelId).build()
    }

    private fun getOpenAppIntent(): PendingIntent {
        val intent = Intent(this, MainActivity::class.java)
        // FLAG_UPDATE_CURRENT reuses one PendingIntent for this request code, so the notification
        // always opens MainActivity.
        return PendingIntent.getActivity(this, RECORDER_RUNNING_NOTIF_ID, intent, FLAG_UPDATE_CURRENT)
    }

    private fun broadcastDuration() {
        // Milliseconds are rounded to whole seconds: 1499 ms posts 1 and 1500 ms posts 2.
        EventBus.getDefault().post(Events.RecordingDuration((duration / 1000f).roundToInt()))
    }

    private fun broadcastStatus() {
        EventBus.getDefault().post(Events.RecordingStatus(status))
    }

    /**
     * Noise-meter callback that drives the dB-filter state machine: the first loud sound starts
     * the recorder, later loud sounds resume it from listening, and quiet while recording pauses
     * it back to listening.
     */
    override fun onReceiveAmplitude(aboveThreshold: Boolean) {
        if (aboveThreshold) {
            // A user pause blocks the first start; after unpausing, status is LISTENING, so the
            // next loud callback starts the recorder.
            if (!alreadyInitializedRecorder && status != STATUS_PAUSED) {
                startRecording()
                alreadyInitializedRecorder = true
            } else if (status == STATUS_LISTENING) {
                resumeRecording()
            }
        } else if (status == STATUS_RECORDING) {
            setListeningState()
        }
    }

    /**
     * If the noise meter fails, recording starts without the threshold gate.
     */
    override fun onNoiseMeterHelperError() {
        // If there is an error in NoiseMetering helper then just start recording normally.
        startRecording()
    }
}

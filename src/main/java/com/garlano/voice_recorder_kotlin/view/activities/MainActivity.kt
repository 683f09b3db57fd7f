/*
 * Runs the main screen of a voice recorder. Five tabs swap recording-list fragments into one
 * container, a record/stop button and a pause button send intents to RecorderService, and the
 * toolbar offers search, settings and upload to Drive. Recording state comes back two ways:
 * EventBus events carry status and duration, and broadcasts registered through
 * BroadcastSenderManager carry amplitude, stopped and finished. Both feed the shared status field,
 * which picks the icons, the visible views and what the next record press does. MainViewModel
 * keeps the local and Drive lists, which are synchronized when they change and refreshed after
 * edits, uploads and sign-in. setUp runs from onCreate after the binding exists, and onDestroy
 * undoes its bus and receiver registrations.
 */
package com.garlano.voice_recorder_kotlin.view.activities

import android.app.SearchManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.garlano.voice_recorder_kotlin.R
import com.garlano.voice_recorder_kotlin.databinding.ActivityMainBinding
import com.garlano.voice_recorder_kotlin.model.objects.Events
import com.garlano.voice_recorder_kotlin.model.repository.Repository
import com.garlano.voice_recorder_kotlin.utils.ConnectionLiveData
import com.garlano.voice_recorder_kotlin.utils.extensions.beGone
import com.garlano.voice_recorder_kotlin.utils.extensions.beGoneIf
import com.garlano.voice_recorder_kotlin.utils.extensions.beVisible
import com.garlano.voice_recorder_kotlin.utils.extensions.beVisibleIf
import com.garlano.voice_recorder_kotlin.utils.extensions.isVisible
import com.garlano.voice_recorder_kotlin.utils.extensions.setProgressDialog
import com.garlano.voice_recorder_kotlin.utils.extensions.startForegroundServiceWithTryCatch
import com.garlano.voice_recorder_kotlin.utils.extensions.startServiceWithTryCatch
import com.garlano.voice_recorder_kotlin.utils.extensions.toPx
import com.garlano.voice_recorder_kotlin.utils.extensions.toast
import com.garlano.voice_recorder_kotlin.utils.helpers.FormatHelper
import com.garlano.voice_recorder_kotlin.utils.helpers.RecordingAlarmHelper
import com.garlano.voice_recorder_kotlin.utils.helpers.VersionHelper
import com.garlano.voice_recorder_kotlin.utils.managers.BroadcastSenderManager
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.FirebaseEventManager
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.FirebaseRemoteConfigManager
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.AdManager
import com.garlano.voice_recorder_kotlin.utils.services.RecorderService
import com.garlano.voice_recorder_kotlin.view.fragments.CalendarFragment
import com.garlano.voice_recorder_kotlin.view.fragments.DriveAudioListFragment
import com.garlano.voice_recorder_kotlin.view.fragments.FavoriteRecordingsFragment
import com.garlano.voice_recorder_kotlin.view.fragments.MapFragment
import com.garlano.voice_recorder_kotlin.view.fragments.PhoneAudioListFragment
import com.garlano.voice_recorder_kotlin.view.fragments.dialogs.AdvancedRecordingSettingsFragment
import com.garlano.voice_recorder_kotlin.view.fragments.dialogs.RateAppDialog
import com.garlano.voice_recorder_kotlin.view.fragments.dialogs.UploadFileDialog
import com.garlano.voice_recorder_kotlin.viewModel.MainViewModel
import com.garlano.voice_recorder_kotlin.viewModel.factory.BaseViewModelFactory
import com.google.android.material.snackbar.Snackbar
import com.visualizer.amplitude.AudioRecordView
import java.util.Timer
import java.util.TimerTask
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements the rater, upload dialog and advanced settings callbacks; signIn, isSignedIn and the
 * failure callback come from GoogleDriveInteractionActivity.
 */
class MainActivity : GoogleDriveInteractionActivity(), RateAppDialog.RaterDialogListener,
    UploadFileDialog.UploadFileDialogListener,
    AdvancedRecordingSettingsFragment.AdvancedRecordingListenerInterface {

    private lateinit var binding: ActivityMainBinding

    /**
     * Assigned in onCreateOptionsMenu, so it is null until the toolbar menu has been inflated.
     */
    var searchView: SearchView? = null
    /**
     * Kept while the upload dialog is open so the localRecordings observer can push fresh lists
     * into it; cleared when the dialog is cancelled.
     */
    var uploadFileDialog: UploadFileDialog? = null

    private var bus: EventBus? = null
    /**
     * Starts at RECORDING_STOPPED until the service reports a status.
     */
    private var status = RECORDING_STOPPED
    /**
     * Created in setUp through a factory that passes this activity and the shared Repository
     * instance.
     */
    lateinit var viewModel: MainViewModel
    /**
     * Only true emissions matter: each one triggers a new fetch of the Drive recordings.
     */
    lateinit var connectionLiveData: ConnectionLiveData
    var rateDialog: RateAppDialog? = null
    /**
     * Set when upload is pressed while signed out, so signedInGoogleAPI can open the upload dialog
     * once sign-in succeeds; cleared when the dialog opens, when it is cancelled, and when
     * settings is opened.
     */
    var pressedUpload = false
    /**
     * Replaced by a fresh Timer on every pause event, cancelled on any other status and in
     * onDestroy.
     */
    private var pauseBlinkTimer: Timer = Timer()
    /**
     * Assigned in setUpBroadcastReceiver; onDestroy unregisters it, which needs setUp to have run
     * first.
     */
    private lateinit var mainActivityBroadcastReceiver: BroadcastReceiver
    /**
     * Shown when the service reports a stopped recording and dismissed when the finished broadcast
     * arrives.
     */
    var savingRecordingLoadingDialog: androidx.appcompat.app.AlertDialog? = null
    /**
     * Filled only while status is RECORDING_RUNNING and emptied after each finished recording.
     */
    val amplitudes = ArrayList<Int>()

    override fun onItemClick(item: String) {

    }

    /**
     * A failed Drive sign-in shows a long toast and resets the storage location in the view model.
     */
    override fun failureSignInCallback(e: Exception?) {
        toast(R.string.drive_sign_in_error, Toast.LENGTH_LONG)
        viewModel.resetStorageLocation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before setUp, because setUp and every listener reach the views
        // through it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main)
        setSupportActionBar(binding.customToolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        setUp()
    }

    /**
     * Maps a tab index to an analytics screen name. Index 3 and any value outside 0..4 fall into
     * else, so 4 reports MAP_SCREEN and 3 reports CALENDAR_SCREEN.
     */
    private fun registerEventForScreenSelection(position: Int) {
        val screenName = when (position) {
            0 -> "ANDROID_PHONE_SCREEN"
            1 -> "GOOGLE_DRIVE_SCREEN"
            2 -> "FAVORITES_SCREEN"
            4 -> "MAP_SCREEN"
            else -> "CALENDAR_SCREEN"
        }
        FirebaseEventManager.getInstance(application).reportEvent(screenName)
    }

    /**
     * The first step of the record button. When handlePermission(4) reports a grant, it continues
     * to tryInitVoiceRecorder with the already-saved flag; a denial only shows a toast and nothing
     * is recorded.
     */
    private fun askPermissions() {
        handlePermission(4) { isAccepted: Boolean, permissionsAlreadySaved: Boolean ->
            if (isAccepted) {
                tryInitVoiceRecorder(permissionsAlreadySaved)
            } else {
                toast(R.string.required_permissions_text)
            }
        }
    }

    /**
     * On Q and later the first grant is enough. Older versions need a second handlePermission(2)
     * grant before toggling. In both paths, permissions granted just now (not already saved) make
     * the local list reload before toggleRecording runs.
     */
    private fun tryInitVoiceRecorder(permissionsAlreadySaved: Boolean) {
        if (VersionHelper.isQPlus()) {
            if (!permissionsAlreadySaved) {
                permissionsAcceptedHandler()
            }
            toggleRecording()
        } else {
            handlePermission(2) { isAccepted: Boolean, permissionsAlreadySaved: Boolean ->
                if (isAccepted) {
                    if (!permissionsAlreadySaved) {
                        permissionsAcceptedHandler()
                    }
                    toggleRecording()
                } else {
                    toast(R.string.required_permissions_text)
                }
            }
        }
    }

    private fun permissionsAcceptedHandler() {
        viewModel.updateLocalRecordings()
    }

    /**
     * The view model is created before the listeners and the receiver because their callbacks call
     * into it.
     */
    private fun setUp() {
        val repository = Repository.getInstance(this.application)
        val factory = BaseViewModelFactory { MainViewModel(this, repository) }
        viewModel = ViewModelProvider(this, factory).get(MainViewModel::class.java)
        connectionLiveData = ConnectionLiveData(this.applicationContext)
        setUpListeners()
        setUpBroadcastReceiver()

        // Keeps the visualizer hidden and cleared until changeRecordingUiState shows it for a
        // recording.
        binding.recorderVisualizer.beGoneIf(true)
        binding.recorderVisualizer.recreate()
        bus = EventBus.getDefault()
        bus!!.register(this)
        // The screen starts at zero duration with the phone tab highlighted and
        // PhoneAudioListFragment shown.
        updateRecordingDuration(0)
        changeTabBgByIndex(0)
        setFragment(PhoneAudioListFragment())
        viewModel.updateLocalRecordings()

        // Every local list change is passed to synchronizeRecordings with false and forwarded to
        // an open upload dialog; Drive list changes pass true.
        viewModel.localRecordings.observe(this, Observer { recordings ->
            viewModel.synchronizeRecordings(recordings, false)
            uploadFileDialog?.updateRecordings(recordings)
        })
        viewModel.driveRecordings.observe(this, Observer { recordings ->
            viewModel.synchronizeRecordings(recordings, true)
        })
        connectionLiveData.observe(this, Observer { isConnected ->
            if (isConnected) {
                viewModel.fetchRecordingsFromDrive()
            }
        })

        // A null global count is skipped; any other value is reported to analytics each time it
        // changes.
        viewModel.getSubscribedGlobalNumRecordingsSaved().observe(this, Observer { numRecordings ->
            numRecordings?.let {
                FirebaseEventManager.getInstance(applicationContext)
                    .reportRecordingNumberEvent(numRecordings)
            }
        })

        startAds()
        showRater()

        // Asks RecorderService for its recorder info with a plain, non-foreground start, after the
        // bus and receiver are already registered.
        val intent = Intent(applicationContext, RecorderService::class.java)
        intent.action = "com.garlano.voice_recorder_kotlin.action.GET_RECORDER_INFO"
        startServiceWithTryCatch(intent)
    }

    /**
     * Calls onCreate and then onStart on the ad manager for the same banner container.
     */
    private fun startAds() {
        AdManager.getInstance(applicationContext).onCreate(this, R.id.banner_container)
        AdManager.getInstance(applicationContext).onStart(this, R.id.banner_container)
    }

    /**
     * Returns early if the app is already rated or remote config has no rules. With reset off,
     * operator "and", sessionCount 5, recordingsCount 3, 6 sessions and 2 recordings,
     * sessionsReached is true and recordingsReached is false, so nothing is shown; with "or" the
     * dialog is shown.
     */
    private fun showRater() {
        val repository = Repository.getInstance(this.application)
        val numberOfSessions = repository.sessionsCount
        val isAppRated = repository.isRaterConsumed
        val numRecordingsSavedAfterDecline =
            repository.numRecordingsSaved
        val resetOnConfigUpdate = repository.resetState
        val numRecordingsAfterReset =
            repository.numRecordingsAfterRaterReset
        if (isAppRated) {
            return  // App has already been rated
        }
        val raterRules = FirebaseRemoteConfigManager.getInstance().raterRules ?: return  // No rules, can't show rater

        // Decide from the remote config rules whether enough recordings or sessions have been reached
        var shouldShowRater = false
        // After a reset only the count since the reset matters, and sessions and the operator are
        // ignored.
        if (resetOnConfigUpdate) {
            shouldShowRater =
                numRecordingsAfterReset >= raterRules.resetNumRecordings
        } else {
            val sessionsReached =
                numberOfSessions >= raterRules.sessionCount
            val recordingsReached =
                numRecordingsSavedAfterDecline >= raterRules.recordingsCount
            // Any operator other than exactly "or", including a different case, is treated as AND.
            shouldShowRater = if (raterRules.operator == "or") {
                sessionsReached || recordingsReached
            } else {
                sessionsReached && recordingsReached
            }
        }
        if (shouldShowRater) {
            createAndDisplayRaterDialog()
        }
    }

    private fun createAndDisplayRaterDialog() {
        // Waits until the activity is resumed, so a rater triggered while the screen is in the
        // background is shown on return and not after its state is saved.
        lifecycleScope.launchWhenResumed {
            rateDialog = RateAppDialog()
            rateDialog?.show(supportFragmentManager, "rater")
        }
    }

    private fun updateRecordingDuration(duration: Int) {
        binding.recordingTimeTv.text = FormatHelper.getFormattedDuration(false, duration)
    }

    /**
     * Reports an analytics event on every call, including a re-tap of the current tab. The chosen
     * tab gets 4 dp of elevation and its "on" image, all others 0 and "off". An index outside 0..4
     * leaves every tab off.
     */
    private fun changeTabBgByIndex(index: Int) {
        registerEventForScreenSelection(index)
        binding.phoneAudioStorageTabBtn.elevation = if (index == 0) {
            4.toPx()
        } else {
            0f
        }
        binding.cloudAudioStorageTabBtn.elevation = if (index == 1) {
            4.toPx()
        } else {
            0f
        }
        binding.listAudioTabBtn.elevation = if (index == 2) {
            4.toPx()
        } else {
            0f
        }
        binding.audioCalendarTabBtn.elevation = if (index == 3) {
            4.toPx()
        } else {
            0f
        }
        binding.mapTabBtn.elevation = if (index == 4) {
            4.toPx()
        } else {
            0f
        }
        binding.phoneAudioStorageTabBtn.setImageDrawable(
            ContextCompat.getDrawable(
                this, if (index == 0) {
                    R.drawable.bt_phone_on
                } else {
                    R.drawable.bt_phone_off
                }
            )
        )
        binding.cloudAudioStorageTabBtn.setImageDrawable(
            ContextCompat.getDrawable(
                this, if (index == 1) {
                    R.drawable.bt_cloud_on
                } else {
                    R.drawable.bt_cloud_off
                }
            )
        )
        binding.listAudioTabBtn.setImageDrawable(
            ContextCompat.getDrawable(
                this, if (index == 2) {
                    R.drawable.bt_favorites_on
                } else {
                    R.drawable.bt_favorites_off
                }
            )
        )
        binding.audioCalendarTabBtn.setImageDrawable(
            ContextCompat.getDrawable(
                this, if (index == 3) {
                    R.drawable.bt_calendar_on
                } else {
                    R.drawable.bt_calendar_off
                }
            )
        )
        binding.mapTabBtn.setImageDrawable(
            ContextCompat.getDrawable(
                this, if (index == 4) {
                    R.drawable.bt_map_on
                } else {
                    R.drawable.bt_map_off
                }
            )
        )
    }

    /**
     * Each click builds a new fragment instance and replaces the container, so no list fragment is
     * reused across tab switches.
     */
    private fun setUpTabListeners() {
        binding.phoneAudioStorageTabBtn.setOnClickListener {
            changeTabBgByIndex(0)
            setFragment(PhoneAudioListFragment())
        }
        binding.cloudAudioStorageTabBtn.setOnClickListener {
            changeTabBgByIndex(1)
            setFragment(DriveAudioListFragment())
        }
        binding.listAudioTabBtn.setOnClickListener {
            changeTabBgByIndex(2)
            setFragment(FavoriteRecordingsFragment())
        }
        binding.audioCalendarTabBtn.setOnClickListener {
            changeTabBgByIndex(3)
            setFragment(CalendarFragment())
        }
        binding.mapTabBtn.setOnClickListener {
            changeTabBgByIndex(4)
            setFragment(MapFragment())
        }
    }

    private fun setUpListeners() {
        setUpTabListeners()
        // Recording is toggled only from the permission callbacks, never directly from this click.
        binding.recordStartStopButton.setOnClickListener {
            askPermissions()
        }
        // Pausing is requested from the service with an action intent, and the button itself is
        // not changed here.
        binding.pausePlayBtn.setOnClickListener {
            val intent = Intent(applicationContext, RecorderService::class.java)
            intent.action = "com.garlano.voice_recorder_kotlin.action.TOGGLE_PAUSE"
            startForegroundServiceWithTryCatch(intent)
        }
        binding.advancedOptionsBtn.setOnClickListener {
            // Opens the advanced settings dialog with an empty Bundle; its listener callback is
            // onItemClick.
            val advRecSettingsFragment = AdvancedRecordingSettingsFragment.newInstance(Bundle())
            advRecSettingsFragment.show(supportFragmentManager, advRecSettingsFragment.tag)
        }
    }

    /**
     * When stopped, an active stop-duration option is applied first. An active start option then
     * schedules an alarm and returns, so status and icon stay on stopped. For example, a time of 5
     * sets a 5-minute alarm and the snackbar shows 5. Otherwise status flips, and the icon and
     * service follow the new value.
     */
    private fun toggleRecording() {
        if (status == RECORDING_STOPPED) {
            val stopRecordingOptional = viewModel.getRecordingDurationOpt()
            if (stopRecordingOptional?.isActive == true) {
                viewModel.setStopDuration()
            }
            val startRecordingOptional = viewModel.getStartRecordingOpt()
            if (startRecordingOptional?.isActive == true) {
                val minutesToStart = startRecordingOptional.time
                // The time is in minutes; when none is set, 1 is used both for the alarm and for the snackbar text.
                RecordingAlarmHelper.getInstance(applicationContext).startRecordingAlarm(minutesToStart ?: 1)

                Snackbar.make(
                    binding.guideline1,
                    getString(R.string.scheduled_recording_text, minutesToStart ?: 1),
                    Snackbar.LENGTH_SHORT
                ).show()
                return  // let the system set off the recording
            }
        }
        toggleStatus()
        binding.recordStartStopButton.setImageDrawable(getToggleButtonIcon())
        if (status == RECORDING_STARTED) {
            startRecording()
        } else {
            binding.pausePlayBtn.beGone()
            stopRecording()
        }
    }

    /**
     * Running, paused and started all become stopped; stopped or any other value becomes started.
     */
    private fun toggleStatus() {
        status = if (status == RECORDING_RUNNING || status == RECORDING_PAUSED
            || status == RECORDING_STARTED
        ) {
            RECORDING_STOPPED
        } else {
            RECORDING_STARTED
        }
    }

    /**
     * Uses the same three in-progress states as toggleStatus, so the icon shows stop exactly when
     * the next press would stop.
     */
    private fun getToggleButtonIcon(): Drawable? {
        val id =
            if (status == RECORDING_RUNNING || status == RECORDING_PAUSED
                || status == RECORDING_STARTED
            ) {
                R.drawable.bt_stop
            } else {
                R.drawable.bt_record
            }
        return ContextCompat.getDrawable(applicationContext, id)
    }

    private fun startRecording() {
        try {
            startForegroundServiceWithTryCatch(
                Intent(applicationContext, RecorderService::class.java)
            )
            // The recording layout is shown right away, before the service reports any status.
            changeRecordingUiState(true)
            binding.recorderVisualizer.recreate()
        } catch (e: Exception) {
            // Failures while starting the recorder are ignored
        }
    }

    private fun stopRecording() {
        // Clears the stop condition that toggleRecording may have set, then stops the service.
        viewModel.removeStopRecordingCondition()
        this.stopService(Intent(applicationContext, RecorderService::class.java))
    }

    /**
     * Undoes setUp: unregisters the bus, cancels the blink timer and removes the receiver. The
     * service only gets an action intent to stop amplitude updates; stopService is not called
     * here.
     */
    override fun onDestroy() {
        super.onDestroy()
        bus?.unregister(this)
        pauseBlinkTimer.cancel()

        val intent = Intent(applicationContext, RecorderService::class.java)
        intent.action = "com.garlano.voice_recorder_kotlin.action.STOP_AMPLITUDE_UPDATE"
        startServiceWithTryCatch(intent)

        BroadcastSenderManager.instance
            .unregisterBroadcastReceiver(mainActivityBroadcastReceiver, this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        val searchItem: MenuItem = menu.findItem(R.id.search)
        searchView = searchItem.actionView as SearchView
        val searchManager: SearchManager = getSystemService(SEARCH_SERVICE) as SearchManager
        // Points the SearchView at SearchResultsActivity, so submitted queries go to that
        // activity.
        searchView?.setSearchableInfo(
            searchManager.getSearchableInfo(
                ComponentName(
                    this,
                    SearchResultsActivity::class.java
                )
            )
        )

        // Show the logo again when the search collapses
        searchItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                binding.voiceRecorderLogo.beVisible()
                return true
            }
        })

        searchView?.setIconifiedByDefault(true)
        // The logo hides while the field has focus or holds text. Losing focus with an empty query
        // collapses the action view and shows the logo again.
        searchView?.setOnQueryTextFocusChangeListener { view, _ ->
            val showLogo = if (view.hasFocus() || searchView!!.query.isNotEmpty()) {
                false
            } else {
                binding.customToolbar.collapseActionView()
                true
            }
            if (showLogo) {
                binding.voiceRecorderLogo.beVisible()
            } else {
                binding.voiceRecorderLogo.beGone()
            }
        }

        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String?): Boolean {
                return true
            }

            // Returning false lets SearchView do its default submit and launch the search, so this
            // only logs the analytics event.
            override fun onQueryTextSubmit(query: String?): Boolean {
                FirebaseEventManager.getInstance(applicationContext).reportEvent("SEARCH_SCREEN")
                return false
            }

        })

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        var action = true
        if (id ==
            R.id.action_settings
        ) {
            val intent = Intent(this, SettingsActivity::class.java)
            FirebaseEventManager.getInstance(applicationContext).reportEvent("SETTINGS_SCREEN")
            // Dropping a pending upload request here means a later sign-in opens no upload dialog.
            pressedUpload = false
            startActivity(intent)
        } else if (id == R.id.action_upload) {
            // Does nothing while the local list has not loaded. An empty list shows a toast. When
            // signed out, pressedUpload stays true and signIn starts, and signedInGoogleAPI
            // carries on after a successful sign-in.
            viewModel.localRecordings.value?.let { recordings ->
                if (recordings.isEmpty()) {
                    toast(R.string.no_recordings_text)
                } else {
                    pressedUpload = true
                    if (isSignedIn) {
                        pressedUpload = false
                        uploadFileDialog = UploadFileDialog(recordings)
                        uploadFileDialog?.show(
                            supportFragmentManager, "upload file dialog"
                        )
                    } else {
                        signIn()
                    }
                }
            }
        } else {
            action = super.onOptionsItemSelected(item)
        }
        return action
    }

    /**
     * Bus handlers run on the main thread, so they may update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun gotDurationEvent(event: Events.RecordingDuration) {
        updateRecordingDuration(event.duration)
    }

    /**
     * Runs on the Timer's own thread, reading status there and touching the view only through a
     * post to the main looper. Every 500 ms the pause button's alpha swaps between 0 and 1 while
     * paused.
     */
    private fun getPauseBlinkTask(): TimerTask {
        return object : TimerTask() {
            override fun run() {
                if (status == RECORDING_PAUSED) {
                    Handler(Looper.getMainLooper()).post {
                        binding.pausePlayBtn.alpha = if (binding.pausePlayBtn.alpha == 0f) {
                            1f
                        } else {
                            0f
                        }
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun gotStatusEvent(event: Events.RecordingStatus) {
        status = event.status
        binding.recordStartStopButton.setImageDrawable(getToggleButtonIcon())
        binding.pausePlayBtn.beVisibleIf(status != RECORDING_STOPPED && VersionHelper.isNougatPlus())
        if (status == RECORDING_PAUSED && VersionHelper.isNougatPlus()) {
            // A cancelled java.util.Timer cannot take new tasks, so a fresh Timer is created for
            // each pause; the previous one is cancelled so only one blinks. Any status other than
            // paused cancels it.
            pauseBlinkTimer.cancel()
            pauseBlinkTimer = Timer()
            pauseBlinkTimer.scheduleAtFixedRate(getPauseBlinkTask(), 500, 500)
        } else {
            pauseBlinkTimer.cancel()
        }
        changeRecordingUiState(status != RECORDING_STOPPED)
        // Resets alpha because a cancelled blink may leave the pause button at 0 when recording
        // resumes.
        if (status == RECORDING_RUNNING || status == RECORDING_STARTED) {
            if (VersionHelper.isNougatPlus()) {
                binding.pausePlayBtn.alpha = 1f
            }
        }
    }

    /**
     * True shows the visualizer and hides the list container, tabs, divider and advanced button;
     * false reverses all five.
     */
    private fun changeRecordingUiState(isNotStopped: Boolean) {
        binding.recorderVisualizer.beVisibleIf(isNotStopped)
        binding.tabDivider.beVisibleIf(!isNotStopped)
        binding.displayContainer.beVisibleIf(!isNotStopped)
        binding.tabContainer.beVisibleIf(!isNotStopped)
        binding.advancedOptionsBtn.beVisibleIf(!isNotStopped)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun trimCompleted(event: Events.TrimFileCompleted) {
        updateRecordings()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun effectAppliedSuccessfully(event: Events.EffectApplied) {
        updateRecordings()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun duplicationCompleted(event: Events.DuplicateOperationCompleted) {
        updateRecordings()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changedFileName(event: Events.ChangedFileName) {
        updateRecordings()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changedAudioFormat(event: Events.ChangedAudioFormat) {
        updateRecordings()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun uploadFileCompleted(event: Events.UploadFileCompleted) {
        toast(R.string.upload_completed)
        viewModel.fetchRecordingsFromDrive()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun signedInGoogleAPI(event: Events.SignedInGoogleAPI) {
        viewModel.fetchRecordingsFromDrive()
        if (pressedUpload) {
            pressedUpload = false
            val recordings = viewModel.localRecordings.value
            if (recordings != null) {
                if (recordings.isNotEmpty()) {
                    uploadFileDialog = UploadFileDialog(recordings)
                    uploadFileDialog?.show(
                        supportFragmentManager, "upload file dialog"
                    )
                }
            }
        }
    }

    private fun updateRecordings() {
        viewModel.updateLocalRecordings()
        viewModel.fetchRecordingsFromDrive()
    }

    private fun setFragment(fragment: Fragment) {
        // Replaces whatever fragment is in display_container with a plain commit, without adding
        // to the back stack.
        val ft = supportFragmentManager.beginTransaction()
        ft.replace(R.id.display_container, fragment)
        ft.commit()
    }

    override fun onDialogCancelClick(dialog: DialogFragment) {
        // Dismisses without needing saved state to be intact and drops the reference to the rater
        // dialog.
        dialog.dismissAllowingStateLoss()
        rateDialog = null
    }

    override fun onUploadDialogCancelClick(dialog: DialogFragment) {
        // Cancelling also drops any pending upload request, so a later sign-in opens no dialog.
        dialog.dismissAllowingStateLoss()
        pressedUpload = false
        uploadFileDialog = null
    }

    private fun handleAmplitudeUpdate(intent: Intent) {
        // A missing extra counts as amplitude 0. Only RECORDING_RUNNING stores and draws values.
        // Running or started also restores the recording layout whenever the visualizer is hidden.
        val amplitude = intent.getIntExtra("amplitude", 0)
        if (status == RECORDING_RUNNING) {
            amplitudes.add(amplitude)
            binding.recorderVisualizer.update(amplitude)
        }
        if (status == RECORDING_RUNNING || status == RECORDING_STARTED) {
            val audioVisualizer = findViewById<AudioRecordView>(R.id.recorder_visualizer)
            if (!audioVisualizer.isVisible()) {
                changeRecordingUiState(true)
            }
        }
    }

    private fun handleRecordingStopped() {
        // Marks the recording as stopped locally and shows the saving dialog only if the activity
        // is not finishing; handleRecordingFinished dismisses it.
        status = RECORDING_STOPPED
        binding.recordStartStopButton.setImageDrawable(getToggleButtonIcon())
        binding.pausePlayBtn.beGone()
        savingRecordingLoadingDialog =
            this.setProgressDialog(this, "Saving Recording..")
        if (!isFinishing) {
            savingRecordingLoadingDialog?.show()
        }
    }

    /**
     * Counts the recording in three counters before showRater runs, then refreshes both lists,
     * restores the idle layout and clears the amplitude history.
     */
    private fun handleRecordingFinished() {
        FirebaseEventManager.getInstance(applicationContext).reportEvent("RECORDER")

        viewModel.incrementNumRecordingsSaved()
        viewModel.incrementNumRecordingsAfterRaterReset()
        viewModel.incrementGlobalNumRecordingsSaved()

        this.updateRecordings()
        savingRecordingLoadingDialog?.dismiss()
        changeRecordingUiState(false)
        updateRecordingDuration(0)

        amplitudes.clear()
        this.showRater()

        AdManager.getInstance(applicationContext).incrementNumRecordings()
    }

    private fun setUpBroadcastReceiver() {
        mainActivityBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Intents with a null action and any action outside the three registered ones are
                // ignored.
                val action = intent?.action ?: return
                when (action) {
                    "voice-recorder-recording-finished" -> handleRecordingFinished()
                    "voice-recorder-recording-stopped" -> handleRecordingStopped()
                    "voice-recorder-recording-amplitude_update" -> handleAmplitudeUpdate(intent)
                }
            }
        }

        // These three action strings must match the when branches in onReceive, or the handlers
        // never run.
        val filters = arrayListOf(
            "voice-recorder-recording-finished",
            "voice-recorder-recording-stopped",
            "voice-recorder-recording-amplitude_update"
        )
        val senderManager = BroadcastSenderManager.instance
        senderManager.registerBroadcastReceiver(mainActivityBroadcastReceiver, filters, this)
    }

    /**
     * gotStatusEvent stores event.status directly, so the service's status values must use these
     * same numbers.
     */
    companion object {
        // Values held in status
        private const val RECORDING_RUNNING = 0
        private const val RECORDING_STOPPED = 1
        private const val RECORDING_PAUSED = 2
        private const val RECORDING_STARTED = 3
    }
}

/*
 * Hosts the app's preference screen and reacts to three settings that the view model exposes as
 * observable values: filename style, storage location and audio format. Each new value is reported
 * as an analytics event. Choosing cloud storage starts a sign-in, and a failed sign-in reverts the
 * storage choice. Location-based filenames request permissions and are reset if both are denied.
 * Any reset swaps in a fresh SettingsFragment, so the screen rereads the stored values.
 */
package com.garlano.voice_recorder_kotlin.view.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.garlano.voice_recorder_kotlin.R
import com.garlano.voice_recorder_kotlin.VoiceRecorderApp
import com.garlano.voice_recorder_kotlin.databinding.SettingsActivityBinding
import com.garlano.voice_recorder_kotlin.model.repository.Repository
import com.garlano.voice_recorder_kotlin.utils.extensions.lifecycleActivity
import com.garlano.voice_recorder_kotlin.utils.extensions.toast
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.FirebaseEventManager
import com.garlano.voice_recorder_kotlin.view.fragments.dialogs.RateAppDialog
import com.garlano.voice_recorder_kotlin.viewModel.SettingsViewModel
import com.garlano.voice_recorder_kotlin.viewModel.factory.BaseViewModelFactory

class SettingsActivity : GoogleDriveInteractionActivity(), RateAppDialog.RaterDialogListener {

    private lateinit var binding: SettingsActivityBinding
    private lateinit var viewModel: SettingsViewModel
    /**
     * Set by the fragment's rate click handler and cleared when the dialog is cancelled.
     */
    private var rateDialog: RateAppDialog? = null

    /**
     * Reverts the storage choice that triggered sign-in, then rebuilds the fragment so the screen
     * shows the reverted value instead of the cloud option.
     */
    override fun failureSignInCallback(e: Exception?) {
        viewModel.resetStorageLocation()
        refreshOrSetUpFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.settings_activity)

        // On recreation the fragment manager restores the existing fragment, so it is only added
        // on first creation.
        if (savedInstanceState == null) {
            refreshOrSetUpFragment()
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // ViewModelProvider keeps the same SettingsViewModel across configuration changes, so the
        // factory lambda runs only when no instance exists yet.
        viewModel = ViewModelProvider(
            this,
            BaseViewModelFactory{SettingsViewModel(Repository.getInstance(application))}).get(SettingsViewModel::class.java)

        // If the LiveData already holds a value, it is delivered when the activity starts, so
        // these branches can also run after a recreation, not only after the user changes the
        // setting.
        viewModel.defaultFileName.observe(this, Observer{
            // Any value not listed, including "time_location", is reported as the
            // time-and-location event.
            val message = when (it) {
                "time" -> "DEFAULT_FILENAME_TIME"
                "location" -> "DEFAULT_FILENAME_LOCATION"
                "auto" -> "DEFAULT_FILENAME_NEW_RECORDING"
                else -> "DEFAULT_FILENAME_TIME_LOCATION"
            }
            FirebaseEventManager.getInstance(applicationContext).reportEvent(message)

            if (it == "location" || it == "time_location") {
                // Location-based names need permissions; fall back to the default name if both are denied
                handlePermission(17) { accessFineLocationPermitted, _ ->
                    handlePermission(16) { readPhoneStatePermitted, _ ->
                        if (!readPhoneStatePermitted && !accessFineLocationPermitted)
                            resetDefaultFileName()
                    }
                }
            }
        })

        viewModel.subscribedStorageLocation.observe(this, Observer {
            val message = when(it) {
                "google_cloud" -> "STORAGE_LOCATION_DRIVE"
                else -> "STORAGE_LOCATION_PHONE"
            }
            FirebaseEventManager.getInstance(applicationContext).reportEvent(message)

            // Failure comes back through failureSignInCallback, which undoes this choice.
            if(it == "google_cloud") {
                signIn()
            }
        })

        viewModel.subscribedAudioFormat.observe(this, Observer {
            // "ogg" and any unrecognised value fall to the last event.
            val message = when(it) {
                "m4a" -> "AUDIO_FORMAT_M4A"
                "aac" -> "AUDIO_FORMAT_ACC"
                "mp3" -> "AUDIO_FORMAT_MP3"
                else -> "AUDIO_FORMAT_OGG"
            }
            FirebaseEventManager.getInstance(applicationContext).reportEvent(message)
        })
    }

    private fun resetDefaultFileName() {
        viewModel.resetDefaultFileName()
        refreshOrSetUpFragment()
    }

    private fun refreshOrSetUpFragment() {
        // Replacing with a new instance, rather than updating the current one, makes the
        // preferences load again from storage after a reset.
        supportFragmentManager.beginTransaction().replace(R.id.settings, SettingsFragment()).commit()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onDialogCancelClick(dialog: DialogFragment) {
        // dismissAllowingStateLoss avoids an exception if the activity state has already been
        // saved.
        dialog.dismissAllowingStateLoss()
        rateDialog = null
    }

    companion object {
        private const val TAG = "SettingsActivity"
    }

    class SettingsFragment : PreferenceFragmentCompat() {

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.root_preferences, rootKey)
            findPreference<Preference>(getString(R.string.about_category_key))?.setTitle(R.string.about_title)

            findPreference<Preference>(getString(R.string.privacy_policy_key))?.onPreferenceClickListener =
                    Preference.OnPreferenceClickListener {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_url))))
                        return@OnPreferenceClickListener true
                    }

            findPreference<Preference>(getString(R.string.rate_app_key))?.onPreferenceClickListener =
                    Preference.OnPreferenceClickListener {
                        val activity = requireActivity()
                        // rateDialog is a field of SettingsActivity, so the dialog can only be
                        // tracked when the fragment is hosted there. Otherwise a toast reports the
                        // error.
                        if (activity is SettingsActivity) {
                            activity.rateDialog = RateAppDialog()
                            activity.rateDialog?.show(childFragmentManager, "rater")
                        } else {
                            context?.toast(R.string.rater_error)
                        }
                        return@OnPreferenceClickListener true
                    }

            findPreference<Preference>(getString(R.string.share_app_key))?.onPreferenceClickListener =
                    Preference.OnPreferenceClickListener {
                        val sendIntent = Intent().apply {
                            action = Intent.ACTION_SEND
                            putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_with_friends_msg))
                            type = "text/plain"
                        }
                        startActivity(sendIntent)
                        return@OnPreferenceClickListener true
                    }

            val versionPreference = findPreference<Preference>(getString(R.string.version_key))
            // requireNotNull throws if lifecycleActivity is null. The as? cast leaves the summary
            // null if the application is not a VoiceRecorderApp.
            val application = requireNotNull(lifecycleActivity).application
            versionPreference?.summary = (application as? VoiceRecorderApp)?.versionName
        }
    }
}

/*
 * Drives the app in Robolectric as a user would: it opens MainActivity, reaches the settings
 * screen through the options menu, picks list preferences, answers permission requests, and taps
 * rater stars and recordings. It then checks the values stored in the repository and preferences,
 * the intents that were started and the FirebaseAnalytics events. Every click is followed by
 * idle(), which runs what the main looper has queued, so dialogs, fragment transactions and
 * broadcasts have landed before an assertion looks. Event checks first take the number of events
 * already logged and compare only those that come after it.
 */
package com.garlano.voice_recorder_kotlin

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.RecyclerView
import com.garlano.voice_recorder_kotlin.model.repository.Repository
import com.garlano.voice_recorder_kotlin.model.repository.local.shared_preferences.PreferencesHelper
import com.garlano.voice_recorder_kotlin.utils.managers.BroadcastSenderManager
import com.garlano.voice_recorder_kotlin.view.activities.MainActivity
import com.garlano.voice_recorder_kotlin.view.activities.SettingsActivity
import com.google.android.gms.ads.AdView
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.firebase.analytics.FirebaseAnalytics
import com.jaredrummler.android.device.DeviceName
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class SettingsRaterAdsTest : AppTest() {
    /**
     * A getter, so each use calls getInstance(app) again rather than keeping what was found when
     * the test object was built.
     */
    private val repo get() = Repository.getInstance(app)
    private val prefs get() = PreferencesHelper.getInstance(app)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().also { idle() }
    private fun events(from: Int) = FirebaseAnalytics.loggedEvents().drop(from)
    /**
     * Robolectric hands out each started intent once and then drops it, giving null when none is
     * left, so every call reads the next intent the activity started.
     */
    private fun started(a: Activity) = shadowOf(a).nextStartedActivity
    /**
     * Null when no fragment is tagged rater, when it has no dialog or when the dialog is not
     * showing, so assertNull covers a closed rater as well as one never opened.
     */
    private fun rater(fm: FragmentManager) = (fm.findFragmentByTag("rater") as DialogFragment?)?.dialog?.takeIf { it.isShowing }
    private fun Preference.tap() = performClick().also { idle() }

    /** Taps a star and send; with [feedback], types it into the box that opens and sends again. */
    private fun rate(fm: FragmentManager, star: Int, feedback: String? = null) {
        // The rater must be showing, or the !! throws; star is a view id such as R.id.star_5.
        val d = rater(fm)!!
        d.findViewById<View>(star).performClick()
        d.findViewById<View>(R.id.send_btn).performClick()
        feedback?.let {
            // With feedback, the first send must have revealed the text area; the second send
            // posts the typed text.
            assertEquals(View.VISIBLE, d.findViewById<View>(R.id.improve_text_area).visibility)
            d.findViewById<EditText>(R.id.improve_text_area).setText(it)
            d.findViewById<View>(R.id.send_btn).performClick()
        }
        idle()
    }

    @Test
    fun settingsReachTheRecorder() {
        val n = FirebaseAnalytics.loggedEvents().size
        val main = main().get()
        shadowOf(main).clickMenuItem(R.id.action_settings)
        // Built from the intent the menu click started, so SettingsActivity gets whatever
        // MainActivity put in it.
        val s = Robolectric.buildActivity(SettingsActivity::class.java, started(main)).setup().get()
        idle()
        val screen = { s.supportFragmentManager.findFragmentById(R.id.settings) as PreferenceFragmentCompat }
        val pref = { key: Int -> screen().findPreference<Preference>(s.getString(key))!! }
        // Opens a preference's list dialog and clicks the row at a zero-based index; choose(audio
        // format, 2) clicks the third row, which the check below expects to store aac.
        val choose = { key: Int, index: Int ->
            pref(key).tap()
            (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, index, index.toLong())
            idle()
        }
        choose(R.string.default_audio_format_pref_key, 2)
        choose(R.string.storage_location_pref_key, 1)
        choose(R.string.default_filename_pref_key, 3)
        // what RecorderService reads for the next recording
        assertEquals(listOf("aac", "google_cloud", "auto"), listOf(repo.defaultAudioFormat, repo.defaultStorageLocation, prefs.getDefaultFileName()))
        assertTrue(GoogleSignIn.getLastSignedInAccount(app) != null)
        assertTrue(events(n).containsAll(listOf("SETTINGS_SCREEN", "AUDIO_FORMAT_ACC", "STORAGE_LOCATION_DRIVE", "DEFAULT_FILENAME_NEW_RECORDING")))

        // a location name with both permissions refused falls back to the time
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE)
        choose(R.string.default_filename_pref_key, 1)
        // The activity asks for one permission at a time, fine location first and then phone
        // state; each request is denied before the next can appear.
        for (p in listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE)) {
            val r = shadowOf(s).lastRequestedPermission
            assertEquals(listOf(p), r.requestedPermissions.toList())
            s.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
            idle()
        }
        assertEquals("time", prefs.getDefaultFileName())
        assertEquals("Date and time", pref(R.string.default_filename_pref_key).summary)

        pref(R.string.privacy_policy_key).tap()
        assertEquals(s.getString(R.string.privacy_policy_url), started(s).dataString)
        pref(R.string.share_app_key).tap()
        assertEquals(s.getString(R.string.share_app_with_friends_msg), started(s).getStringExtra(Intent.EXTRA_TEXT))
        pref(R.string.rate_app_key).tap()
        // The rater opened from settings lives in the preference fragment's child fragment
        // manager, not the activity's.
        assertTrue(rater(screen().childFragmentManager) != null)
        assertEquals("1.1.5", pref(R.string.version_key).summary)
    }

    @Test
    fun raterByRules() {
        // Five sessions counted before launch make MainActivity show the rater at once.
        repeat(5) { prefs.incrementSessionCount() }
        val first = main()
        var main = first.get()
        // cancel: the rater now waits for five new recordings
        rater(main.supportFragmentManager)!!.findViewById<View>(R.id.cancel_btn).performClick()
        idle()
        assertNull(rater(main.supportFragmentManager))
        assertTrue(repo.resetState)
        // The first activity is torn down so the rater checks below see only the new MainActivity.
        first.pause().stop().destroy()
        main = main().get()
        assertNull(rater(main.supportFragmentManager))
        // The rater stays closed before each of five recording-finished broadcasts; after the
        // fifth, rate() finds it showing.
        repeat(5) {
            assertNull(rater(main.supportFragmentManager))
            BroadcastSenderManager.instance.sendBroadcast(BroadcastSenderManager.instance.createRecordingFinishedIntent(), app)
            idle()
        }
        rate(main.supportFragmentManager, R.id.star_5)
        assertEquals("market://details?id=${app.packageName}", started(main).dataString)
        assertTrue(repo.isRaterConsumed)
        assertNull(rater(main.supportFragmentManager))

        // the settings open the rater too: fewer stars send the feedback by e-mail
        val s = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        idle()
        val screen = s.supportFragmentManager.findFragmentById(R.id.settings) as PreferenceFragmentCompat
        // Taps the rate preference, rates, checks that the dialog closed and returns the next
        // started intent.
        val rateIt = { star: Int, feedback: String? ->
            screen.findPreference<Preference>(s.getString(R.string.rate_app_key))!!.tap()
            rate(screen.childFragmentManager, star, feedback)
            assertNull(rater(screen.childFragmentManager))
            started(s)
        }
        // Three stars with feedback start an intent that carries the mail intent in EXTRA_INTENT;
        // its type, subject and body are checked.
        val mail = rateIt(R.id.star_3, "Add folders").getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("message/rfc822", mail.type)
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT)!!.contains("1.1.5"))
        val body = mail.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(body, body.contains(DeviceName.getDeviceName()) && body.endsWith("Add folders"))

        // no store app: the store page opens in the browser
        shadowOf(app).checkActivities(true)
        val web = ComponentName("web", "web.Browser")
        shadowOf(app.packageManager).addActivityIfNotPresent(web)
        shadowOf(app.packageManager).addIntentFilterForActivity(web,
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https") })
        assertEquals(app.getString(R.string.play_store_base_link, app.packageName), rateIt(R.id.star_5, null).dataString)
    }

    @Test
    fun adsAndAnalytics() {
        placeRecording("memo.m4a", 1)
        val n = FirebaseAnalytics.loggedEvents().size
        val main = main().get()
        val banner = main.findViewById<ViewGroup>(R.id.banner_container)
        assertTrue(banner.isShown && banner.getChildAt(0) is AdView)

        main.findViewById<View>(R.id.map_tab_btn).performClick()
        idle()
        main.findViewById<View>(R.id.phone_audio_storage_tab_btn).performClick()
        val list = { main.findViewById<RecyclerView>(R.id.recordings_rv) }
        // Waits until the list shows at least two rows, since the tap below uses the row at
        // position 1.
        waitUntil { (list()?.childCount ?: 0) >= 2 }
        // interstitial_rules: one after every fifth play
        var timerStart = 0L
        repeat(5) {
            // A value of -1 before each of the five taps means none of the first four plays showed
            // and dismissed an interstitial; the check after the loop shows the fifth did.
            assertEquals(-1L, prefs.getTimestampForLastInterstitialDismissed())
            list().getChildAt(1).performClick()
            assertTrue(started(main).hasExtra("extra_recording"))
            idle()
            // The timed interstitial's dismissal time, read after the first play, is the baseline
            // for the comparison below.
            if (it == 0) timerStart = prefs.getTimestampForLastTimedInterstitialDismissed()
        }
        assertTrue(prefs.getTimestampForLastInterstitialDismissed() > 0)
        // the forced show's dismissal starts the timer rule's wait again
        assertTrue(timerStart > 0 && prefs.getTimestampForLastTimedInterstitialDismissed() > timerStart)
        // Screen events in order: the phone list, the map tab, the phone list again, then one
        // RECORDING_SCREEN per play.
        assertEquals(listOf("ANDROID_PHONE_SCREEN", "MAP_SCREEN", "ANDROID_PHONE_SCREEN") + List(5) { "RECORDING_SCREEN" },
            events(n).filter { it.endsWith("SCREEN") })
    }
}

/*
 * Records through the main screen while RecorderService is run by hand. The app's service starts
 * are replayed onto one ServiceController, so each click that starts or stops the service is
 * followed by system(). The tests cover the record button in two formats, pause and resume, an
 * automatic stop, a delayed start through AlarmManager, a decibel filter and rearming after boot.
 * Results are read from the MediaStore rows, the Room database, the foreground notification text
 * and the text on screen. The controller is shared by the helpers and destroyed after each test.
 */
package com.garlano.voice_recorder_kotlin

import android.app.AlarmManager
import android.app.Notification
import android.content.Intent
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.garlano.voice_recorder_kotlin.model.repository.Repository
import com.garlano.voice_recorder_kotlin.model.repository.local.room.VoiceRecorderDatabase
import com.garlano.voice_recorder_kotlin.utils.services.RecorderService
import com.garlano.voice_recorder_kotlin.view.activities.MainActivity
import com.garlano.voice_recorder_kotlin.view.fragments.dialogs.AdvancedRecordingSettingsFragment
import com.google.android.material.slider.Slider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import kotlin.concurrent.thread

@Config(qualifiers = "w411dp-h891dp")
class RecordingTest : AppTest() {
    /**
     * Null while no service runs. system() creates it on the first start and clears it when the
     * service stops.
     */
    private var service: ServiceController<RecorderService>? = null
    private val repo get() = Repository.getInstance(app)
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))

    @After
    fun stopService() { service?.destroy() }

    /** Plays the system: runs the services the app starts on one RecorderService, destroyed once stopped. */
    private fun system() {
        val sa = shadowOf(app)
        // Replays every queued start on the same controller and creates it only the first time, so
        // repeated starts reach one instance.
        while (true) {
            val i = sa.nextStartedService ?: break
            service = (service ?: Robolectric.buildService(RecorderService::class.java, i).create()).withIntent(i).startCommand(0, 1)
        }
        val s = service ?: return
        // Destroys the service when the app asked to stop it or it stopped itself. Otherwise it
        // stays for the next call.
        if (sa.nextStoppedService != null || shadowOf(s.get()).isStoppedBySelf) s.destroy().also { service = null }
    }

    /** Lets [ms] pass with the main looper running. */
    private fun pass(ms: Long) = System.currentTimeMillis().let { t -> waitUntil { System.currentTimeMillis() - t >= ms } }

    private fun click(v: View) = v.performClick().also { system() }

    /**
     * Fails if no service is running, because service is dereferenced with !!.
     */
    private fun notice() = shadowOf(service!!.get()).lastForegroundNotification.extras.getString(Notification.EXTRA_TEXT)

    /**
     * Collects the text of every TextView in the tree, depth first, so a check can search the
     * whole screen.
     */
    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull((v as? TextView)?.text?.toString())

    /** The MediaStore rows: name to (size, duration in ms). */
    private fun saved() = app.contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, arrayOf("_display_name", "_size", "duration"),
        null, null, null)!!.use { c -> generateSequence { if (c.moveToNext()) c.getString(0) to (c.getLong(1) to c.getLong(2)) else null }.toMap() }

    private fun dbPaths() = ArrayList<String>().also { l ->
        thread { VoiceRecorderDatabase.getInstance(app).getRecordingDao().getRecordingEntities().mapTo(l) { it.path } }.join()
    }

    /**
     * Running system() after setup hands any service started at launch to the controller.
     */
    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { system() }

    private fun setting(key: Int, value: String) =
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(key), value).commit()

    /** Opens the advanced options bottom sheet. */
    private fun sheet(a: MainActivity): View {
        a.findViewById<View>(R.id.advanced_options_btn).performClick()
        // The sheet is added through the fragment manager and may not be there at once, hence the
        // wait.
        waitUntil { a.supportFragmentManager.fragments.any { it is AdvancedRecordingSettingsFragment } }
        return a.supportFragmentManager.fragments.first { it is AdvancedRecordingSettingsFragment }.requireView()
    }

    /** Waits for the one recording saved since [before]. */
    private fun awaitNew(before: Set<String>): String {
        waitUntil { (saved().keys - before).isNotEmpty() }
        // single() fails if more than one new name appeared.
        return (saved().keys - before).single()
    }

    @Test
    fun recordButtonSavesTimeNamedM4aAndMp3InMediaStoreDbAndPhoneList() {
        val a = main()
        val record = a.findViewById<View>(R.id.recordStartStopButton)
        val names = listOf("m4a", "mp3").map { format ->
            setting(R.string.default_audio_format_pref_key, format)
            val before = saved().keys
            click(record)
            assertEquals(app.getString(R.string.recording), notice())
            pass(1200)
            click(record)
            // Names are four digits and five two-digit groups, then an optional numeric suffix and
            // the chosen extension.
            awaitNew(before).also { assertTrue(it, it.matches(Regex("\\d{4}(_\\d\\d){5}(_\\d+)?\\.$format"))) }
        }
        // About 1.2 s of recording must give more than 1000 bytes and a duration from 1000 to 1999
        // ms.
        names.forEach { assertTrue(saved()[it].toString(), saved()[it]!!.let { (size, s) -> size > 1000 && s in 1000..1999 }) }
        waitUntil { dbPaths().containsAll(names.map { "voice_recorder_media_store/$it" }) }
        waitUntil {
            val shown = texts(a.window.decorView)
            // The phone list must show both names without extension, a length of 00:01 and a size
            // in kB.
            names.all { it.substringBeforeLast('.') in shown } && "00:01" in shown && shown.any { it.endsWith(" kB") }
        }
    }

    @Test
    fun pauseFreezesElapsedTimeAndResumeRecordsOn() {
        val a = main()
        val start = System.currentTimeMillis()
        val time = a.findViewById<TextView>(R.id.recordingTimeTv)
        val pause = a.findViewById<View>(R.id.pausePlayBtn)
        click(a.findViewById(R.id.recordStartStopButton))
        // Waits for one second of elapsed time, a visible pause button and some nonzero amplitude
        // before pausing.
        waitUntil { time.text == "00:01" && pause.visibility == View.VISIBLE && a.amplitudes.any { it > 0 } }
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.recorder_visualizer).visibility)
        click(pause)
        assertEquals(app.getString(R.string.recording) + " (" + app.getString(R.string.paused) + ")", notice())
        waitUntil { pause.alpha == 0f }
        pass(1500)
        // During 1.5 s of pause the shown time stays at 00:01.
        assertEquals("00:01", time.text)
        click(pause)
        assertEquals(app.getString(R.string.recording), notice())
        waitUntil { time.text == "00:02" && pause.alpha == 1f }
        click(a.findViewById(R.id.recordStartStopButton))
        val ms = saved()[awaitNew(emptySet())]!!.second
        // The saved length leaves out the pause. It is at least 1.5 s and at most the time since
        // start minus the 1.5 s paused.
        assertTrue("$ms", ms in 1500..System.currentTimeMillis() - start - 1500)
    }

    @Test
    fun autoStopAfterOneMinuteEndsAndSavesTheRecording() {
        val a = main()
        // Checking the duration box sets a stop after one minute, as stopDuration 1 shows.
        click(sheet(a).findViewById(R.id.recording_duration_cb))
        val before = saved().keys
        click(a.findViewById(R.id.recordStartStopButton))
        assertEquals(1, repo.stopDuration)
        // the stop timer counts 75 ms ticks; start it 58.5 s in
        RecorderService::class.java.getDeclaredField("duration").apply { isAccessible = true }.set(service!!.get(), 58_500L)
        // Polls system() until the service has stopped itself and the controller is cleared.
        waitUntil { system(); service == null }
        awaitNew(before)
        waitUntil { a.findViewById<TextView>(R.id.recordingTimeTv).text == "00:00" }
        // stopDuration goes back to -1 once the recording has ended.
        assertEquals(-1, repo.stopDuration)
    }

    @Test
    fun delayedStartOfOneMinuteFiresThroughTheAlarm() {
        val a = main()
        val s = sheet(a)
        click(s.findViewById(R.id.start_recording_cb))
        val minutes = s.findViewById<EditText>(R.id.start_recording_edit_text)
        for (refused in listOf("0", "61")) {
            minutes.setText(refused)
            // The box clears 0 and 61 as soon as they are typed.
            assertEquals("", minutes.text.toString())
        }
        minutes.setText("1")
        assertEquals(1, repo.startRecordingOpt!!.time)
        val before = saved().keys
        click(a.findViewById(R.id.recordStartStopButton))
        // The start only schedules the recording, so there is no foreground notification yet.
        assertNull(shadowOf(service!!.get()).lastForegroundNotification)
        waitUntil { app.getString(R.string.scheduled_recording_text, 1) in texts(a.window.decorView) }
        val alarm = alarms.peekNextScheduledAlarm()!!
        // The alarm is set about a minute ahead, allowing up to 5 s already spent.
        assertTrue(alarm.triggerAtTime - System.currentTimeMillis() in 55_000..60_000)
        alarms.fireAlarm(alarm)
        // Firing the alarm starts the service, which system() hands to the controller, and the
        // test polls until it posts its notification.
        waitUntil { system(); shadowOf(service!!.get()).lastForegroundNotification != null }
        assertEquals(app.getString(R.string.recording), notice())
        // The stored alarm is cleared once it has fired.
        assertNull(repo.startAlarm)
        pass(1200)
        waitUntil { a.findViewById<View>(R.id.pausePlayBtn).visibility == View.VISIBLE }
        click(a.findViewById(R.id.recordStartStopButton))
        awaitNew(before)
    }

    @Test
    fun noiseFilterRecordsOnlyAboveTheThreshold() {
        // With location-based names and no location, the file gets a time name and an error toast
        // is shown.
        setting(R.string.default_filename_pref_key, "location")
        val a = main()
        val s = sheet(a)
        click(s.findViewById(R.id.filter_db_cb))
        val slider = s.findViewById<Slider>(R.id.db_slider)
        waitUntil { slider.isEnabled && slider.width > 0 }
        // Dragging from 0 to the full width moves the slider to its end, which is asserted as 10
        // dB.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to slider.width / 2f, MotionEvent.ACTION_UP to slider.width.toFloat()))
            slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, slider.height / 2f, 0))
        assertEquals(10f, repo.decibelThreshold)
        val start = System.currentTimeMillis()
        click(a.findViewById(R.id.recordStartStopButton))
        assertEquals(app.getString(R.string.listening), notice())
        // the stand-in's sound swells above 10 dB from 0.68 s to 2.32 s in every 3 s
        waitUntil { notice() == app.getString(R.string.recording) }
        // Waiting for recording and then for listening again covers one loud stretch before the
        // stop.
        waitUntil { notice() == app.getString(R.string.listening) }
        click(a.findViewById(R.id.recordStartStopButton))
        val name = awaitNew(emptySet())
        assertTrue(ShadowToast.showedToast(app.getString(R.string.no_location_error_message)))
        assertTrue(name, name.matches(Regex("\\d{4}(_\\d\\d){5}\\.m4a")))
        // Quiet time is not saved, so the file is more than 0.5 s shorter than the time since
        // start.
        assertTrue(saved()[name]!!.second < System.currentTimeMillis() - start - 500)
    }

    @Test
    fun rebootRearmsAFutureScheduledStartAndStartsAPassedOne() {
        // Sends BOOT_COMPLETED, drains the looper so the receiver runs, then hands any started
        // service to the controller.
        val boot = { app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED)); shadowOf(android.os.Looper.getMainLooper()).idle(); system() }
        repo.setStartAlarm(System.currentTimeMillis() + 180_000)
        boot()
        // A start set 180 s ahead is rearmed with a trigger 115 to 120 s ahead, and no service
        // starts.
        assertTrue(alarms.scheduledAlarms.single().triggerAtTime - System.currentTimeMillis() in 115_000..120_000)
        assertNull(service)

        // A start already a minute past begins recording at once on boot.
        repo.setStartAlarm(System.currentTimeMillis() - 60_000)
        boot()
        assertEquals(app.getString(R.string.recording), notice())
        pass(1200)
        // Stopping the service from outside and then calling system() destroys it, after which the
        // recording is saved.
        app.stopService(Intent(app, RecorderService::class.java))
        system()
        awaitNew(emptySet())
    }
}

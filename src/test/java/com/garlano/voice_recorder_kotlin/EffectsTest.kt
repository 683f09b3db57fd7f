/*
 * Drives the effect flow through the real screens. A recording is placed and the player is opened
 * on it. Clicks lead to the effects list and then to one effect's options screen, where seek bars
 * are set by simulated taps and Apply is pressed. Each helper returns the activity the next one
 * acts on, so record, open, slide and apply run in that order. The checks read the new MediaStore
 * row, measure the length of the written file, and compare the database locations of the source
 * and the copy.
 */
package com.garlano.voice_recorder_kotlin

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlano.voice_recorder_kotlin.host.HostMedia
import com.garlano.voice_recorder_kotlin.model.objects.AdapterItem
import com.garlano.voice_recorder_kotlin.model.repository.Repository
import com.garlano.voice_recorder_kotlin.utils.managers.LocalStorageManager
import com.garlano.voice_recorder_kotlin.view.activities.EffectOptionsActivity
import com.garlano.voice_recorder_kotlin.view.activities.EffectsActivity
import com.garlano.voice_recorder_kotlin.view.activities.MainActivity
import com.garlano.voice_recorder_kotlin.view.activities.PlayActivity
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

class EffectsTest : AppTest() {
    /**
     * A getter rather than a stored value, so every use calls getInstance(app) again.
     */
    private val store get() = LocalStorageManager.getInstance(app)

    /** A real 4 s recording in the MediaStore stand-in. */
    private fun record(): AdapterItem.Recording {
        placeRecording("rec.m4a", 4)
        // single() fails the test if the MediaStore holds no recording or more than one, so
        // record() assumes it runs once on an empty store.
        return store.mediaStoreRecordings.single()
    }

    /** Player's effects button → effects list → the options screen of the effect named [name]. */
    private fun open(rec: AdapterItem.Recording, name: Int): EffectOptionsActivity {
        // The recording and a one-item playlist are passed as Gson JSON in the extras the player
        // reads, and setup() takes the activity through create, start and resume.
        val play = Robolectric.buildActivity(PlayActivity::class.java, Intent(app, PlayActivity::class.java)
            .putExtra("extra_recording", Gson().toJson(rec)).putExtra("extra_playlist", Gson().toJson(listOf(rec))))
            .setup().get()
        play.findViewById<View>(R.id.effects_btn).performClick()
        // The click only records the started Intent on the shadow. The effects screen is built
        // from that Intent here, and the looper is idled so the list lays out its rows.
        val effects = Robolectric.buildActivity(EffectsActivity::class.java, shadowOf(play).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Only attached children are searched, so the effect must be in a row already laid out.
        // single() fails if no row, or more than one, shows that name.
        val rv = effects.findViewById<RecyclerView>(R.id.effects_rv)
        (0 until rv.childCount).map { rv.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.effect_name).text == app.getString(name) }.performClick()
        // The options screen is built from the Intent the effects screen recorded, and the looper
        // is drained before it is returned.
        return Robolectric.buildActivity(EffectOptionsActivity::class.java, shadowOf(effects).nextStartedActivity).setup().get()
            .also { shadowOf(Looper.getMainLooper()).idle() }
    }

    /** Taps the seek bar at [percent] of its track. */
    private fun EffectOptionsActivity.slide(id: Int, percent: Int) = findViewById<SeekBar>(id).run {
        // Maps the percentage onto the track inside the padding. Example: width 500 with 20 px
        // padding on each side, at 8 %, gives 20 + 460 × 0.08 = 56.8 px.
        val x = paddingLeft + (width - paddingLeft - paddingRight) * percent / 100f
        // A DOWN and then an UP at the same x, with no MOVE, so the bar jumps to that spot as it
        // does on a tap.
        for (a in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            dispatchTouchEvent(MotionEvent.obtain(0, 0, a, x, height / 2f, 0))
    }

    /** Apply → the existing main screen comes back; returns the length in ms of the listed file named [name]. */
    private fun EffectOptionsActivity.apply(name: String): Int {
        // The main screen does not start at once, so the test polls until a started activity is
        // recorded before taking it.
        findViewById<View>(R.id.apply_btn).performClick()
        waitUntil { shadowOf(this).peekNextStartedActivity() != null }
        val main = shadowOf(this).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // singleTask brings the existing main screen back and closes the screens above it; no flag undoes that
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.packageManager.resolveActivity(main, 0)!!.activityInfo.launchMode)
        // No flags are set, so the return to the existing main screen depends only on the
        // singleTask launch mode.
        assertEquals(0, main.flags)
        // The copy is found by title, and single() fails if the title is missing or repeated. Its
        // length is then read from the file under Music/VoiceRecorder.
        val row = store.mediaStoreRecordings.single { it.title == name }
        return HostMedia.durationMs(File(Environment.getExternalStorageDirectory(), "Music/VoiceRecorder/" + row.title))!!
    }

    @Test
    fun playbackSpeedFromPlayerSavesAShorterRecording() {
        val rec = record()
        val repo = Repository.getInstance(app)
        // The location is stored before the source row is added, so the source row carries a place
        // that the copy is compared against.
        repo.setLastPhoneLocation(38.7, -9.1)
        runBlocking { repo.addRecording(rec.path, false) }
        val opts = open(rec, R.string.effect_playback_speed)
        // 8 % of the speed bar gives 2.06x, so the 4000 ms source should become about 4000 / 2.06
        // ≈ 1942 ms, checked within 100 ms.
        opts.slide(R.id.playback_speed_factor_seekbar, 8)
        assertEquals("2.06x", opts.findViewById<TextView>(R.id.playback_speed_factor_value).text)
        assertEquals(4000 / 2.06, opts.apply("rec_speed.m4a").toDouble(), 100.0)
        // The copy's row keeps the recorded place
        val rows = { runBlocking { repo.getRecordingEntities(false) }.associate { it.path to it.location } }
        // Two rows are expected, the source and the effect copy. The copy's row appears later, so
        // the test polls for it.
        waitUntil { rows().size == 2 }
        assertEquals(rows()[rec.path]!!, rows()["voice_recorder_media_store/rec_speed.m4a"])
        assertEquals("Effect applied, saved to rec_speed.m4a", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun echoTremoloAndContrastSaveRecordingsOfFittingLength() {
        val rec = record()
        val echo = open(rec, R.string.effect_echo)
        listOf(R.id.echo_input_gain_seekbar, R.id.echo_output_gain_seekbar, R.id.echo_delay_seekbar, R.id.echo_decay_seekbar)
            .forEach { echo.slide(it, 40) }
        // The echo's tail adds the delay: 40 % of 9 s
        assertEquals(7600.0, echo.apply("rec_echo.m4a").toDouble(), 100.0)
        // A second Apply from the same screen does not overwrite the first file. The copy gets a
        // _1 suffix and has the same 7.6 s length.
        assertEquals(7600.0, echo.apply("rec_echo_1.m4a").toDouble(), 100.0)
        // Each effect is reached from a new player, so no options screen is reused.
        val tremolo = open(rec, R.string.effect_tremolo)
        tremolo.slide(R.id.frequency_seekbar, 10)
        tremolo.slide(R.id.depth_seekbar, 80)
        // The tremolo and contrast copies are expected to keep the source's 4000 ms length, within
        // 100 ms.
        assertEquals(4000.0, tremolo.apply("rec_tremolo.m4a").toDouble(), 100.0)
        val contrast = open(rec, R.string.effect_contrast)
        contrast.slide(R.id.contrast_seekbar, 70)
        assertEquals(4000.0, contrast.apply("rec_contrast.m4a").toDouble(), 100.0)
    }
}

/*
 * Helpers shared by the Drive tests, followed by two tests of the Drive tab. DriveTest reads the
 * Drive server directly over its files API at drive.root.url, downloading each audio file to
 * measure its length. It reads repository rows as path and latitude, so the checks do not depend
 * on the app's screens. It also works PlayActivity's private popup menu and trim markers, and
 * opens a Drive recording from the cloud tab. DriveTabTest covers uploading with and without prior
 * sign-in, listing after reconnection, search, and duplicating, trimming and applying an echo to a
 * Drive file.
 */
package com.garlano.voice_recorder_kotlin

import android.content.DialogInterface
import android.net.ConnectivityManager
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import com.garlano.voice_recorder_kotlin.host.HostMedia
import com.garlano.voice_recorder_kotlin.model.objects.AdapterItem
import com.garlano.voice_recorder_kotlin.model.repository.Repository
import com.garlano.voice_recorder_kotlin.utils.extensions.driveServiceHelper
import com.garlano.voice_recorder_kotlin.view.activities.EffectOptionsActivity
import com.garlano.voice_recorder_kotlin.view.activities.EffectsActivity
import com.garlano.voice_recorder_kotlin.view.activities.MainActivity
import com.garlano.voice_recorder_kotlin.view.activities.PlayActivity
import com.garlano.voice_recorder_kotlin.view.activities.SearchResultsActivity
import com.garlano.voice_recorder_kotlin.view.adapters.RecordingsGroupedByDayAdapter
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL
import java.time.Duration

/** Drive tests against the Drive server stand-in, read through its own files API. */
abstract class DriveTest : AppTest() {
    /**
     * api("") lists the files and api("/" + id + "?alt=media") fetches one file's content;
     * drive.root.url must end with a slash.
     */
    private fun api(path: String) = URL(System.getProperty("drive.root.url") + "drive/v2/files" + path)

    /** Title → length in whole seconds of each audio file on the Drive server. */
    fun drive() = JsonParser.parseString(api("").readText()).asJsonObject["items"].asJsonArray.map { it.asJsonObject }
        .filter { it["mimeType"].asString.startsWith("audio/") }.associate { m ->
            val f = File.createTempFile("dl-", m["title"].asString).apply { writeBytes(api("/" + m["id"].asString + "?alt=media").readBytes()) }
            // Rounds to the nearest second: 1200 ms gives (1200 + 500) / 1000 = 1 and 1600 ms
            // gives 2. The !! fails when the length cannot be read.
            m["title"].asString to (HostMedia.durationMs(f)!! + 500) / 1000
        }.toSortedMap()

    /**
     * Rows from both repository queries, as pairs of path and latitude; the latitude is null when
     * a row has no location.
     */
    fun rows() = runBlocking { Repository.getInstance(app).run { getRecordingEntities(true) + getRecordingEntities(false) } }
        .map { it.path to it.location?.latitude }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Presses OK on the newest AlertDialog, then runs what that queued.
     */
    fun ok() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick().also { idle() }

    /**
     * Clicks the menu button first, then runs the item by id through the private dropdownMenu
     * popup, read by reflection.
     */
    fun PlayActivity.menu(id: Int) {
        binding.menuBtn.performClick()
        (PlayActivity::class.java.getDeclaredField("dropdownMenu").apply { isAccessible = true }.get(this) as PopupMenu)
            .menu.performIdentifierAction(id, 0)
        idle()
    }

    /** Titles listed in the shown tab. */
    fun listed(a: MainActivity) = (a.findViewById<RecyclerView>(R.id.recordings_rv)?.adapter as? RecordingsGroupedByDayAdapter)
        ?.list?.mapNotNull { (it as? AdapterItem.Recording)?.title }

    /**
     * Down at screen x 100, then move and up at 100 + dx. MarkerView reads rawX, which for an
     * obtained event equals the x given, so the marker moves by dx.
     */
    fun PlayActivity.drag(marker: View, dx: Float) {
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to dx, MotionEvent.ACTION_UP to dx))
            marker.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100 + x, 10f, 0))
        // Advances the main looper 200 ms, so that delayed work queued by the drag runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    }

    fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Drive tab → tap on [title] → the player, once it has downloaded the file. */
    fun play(title: String, a: MainActivity = main()): PlayActivity {
        a.findViewById<View>(R.id.cloud_audio_storage_tab_btn).performClick()
        idle()
        val rv = a.findViewById<RecyclerView>(R.id.recordings_rv)
        // Index of the row with this title in the adapter's list, or -1 while absent; it is
        // re-read because the list changes while loading.
        val at = { (rv.adapter as? RecordingsGroupedByDayAdapter)?.list?.indexOfFirst { (it as? AdapterItem.Recording)?.title == title } ?: -1 }
        waitUntil { at() >= 0 }
        // Only laid-out rows have a view holder to click, so the row is scrolled into view first.
        rv.scrollToPosition(at())
        waitUntil { rv.findViewHolderForAdapterPosition(at()) != null }
        rv.findViewHolderForAdapterPosition(at())!!.itemView.performClick()
        val p = Robolectric.buildActivity(PlayActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        // Waits until the waveform's loading indicator hides.
        waitUntil { p.binding.waveformLoading.visibility != View.VISIBLE }
        return p
    }
}

class DriveTabTest : DriveTest() {
    @Test
    fun signInUploadDriveTabAndSearch() {
        // A 2 s recording on the phone, to be uploaded.
        placeRecording("Bob's talk.m4a", 2)
        val a = main()
        // Upload while signed out (sign-in runs first), then again signed in
        for (i in 1..2) {
            // Opens the upload dialog as choosing the toolbar item would.
            a.onOptionsItemSelected(RoboMenuItem(R.id.action_upload))
            waitUntil { a.uploadFileDialog?.dialog?.isShowing == true }
            val rv = a.uploadFileDialog!!.dialog!!.findViewById<RecyclerView>(R.id.rv_recording_list)
            waitUntil { rv.findViewHolderForAdapterPosition(0) != null }
            rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            // Waits for uploadFileDialog to go back to null.
            waitUntil { a.uploadFileDialog == null }
        }
        // The second upload of the same title is refused
        assertEquals(app.getString(R.string.common_error), ShadowToast.getTextOfLatestToast())
        // Drive holds a single copy, 2 s long.
        assertEquals(mapOf("Bob's talk.m4a" to 2), drive())
        a.findViewById<View>(R.id.cloud_audio_storage_tab_btn).performClick()
        idle()
        waitUntil { listed(a) == listOf("Bob's talk.m4a") }
        // A file added elsewhere shows once the connection comes back
        val t = app.driveServiceHelper!!.insertFile("other.m4a", "audio/m4a", audio(1).path)
        waitUntil { t.isComplete }
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // Tells every registered network callback that a network is available, as on reconnection.
        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        waitUntil { listed(a) == listOf("Bob's talk.m4a", "other.m4a") }
        a.searchView!!.setQuery("bob's", true)
        val results = Robolectric.buildActivity(SearchResultsActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        // The lower-case query with its apostrophe matches two results: the phone recording and
        // its Drive upload.
        waitUntil { results.findViewById<TextView>(R.id.search_results_title).text.startsWith("2 ") }
    }

    @Test
    fun driveRecordingDuplicatedTrimmedAndWithEffect() {
        main().signIn()
        val t = app.driveServiceHelper!!.insertFile("memo.m4a", "audio/m4a", audio(4).path)
        waitUntil { t.isComplete }
        var p = play("memo.m4a")
        // Duplicating closes the player once done.
        p.menu(R.id.action_duplicate_audio)
        waitUntil { p.isFinishing }
        // Crop mode with the markers dragged to 1 s and 3 s; keep, then delete, the selection
        for (button in listOf(R.id.keep__crop_btn, R.id.delete_crop_btn)) {
            p = play("memo.m4a")
            p.binding.cropBtn.performClick()
            idle()
            val w = p.binding.waveformSeekBar.measuredWidth
            // dx is the target minus mStartPos, so the marker lands on its target wherever it
            // began.
            p.drag(p.binding.markerStart, w * 1.5f / 4 - p.mStartPos)
            // The end marker's target is offset by the start marker's width.
            p.drag(p.binding.markerEnd, p.binding.markerStart.measuredWidth + w * 3.5f / 4 - p.mEndPos)
            p.findViewById<View>(button).performClick()
            idle()
            ok()
            waitUntil { p.isFinishing }
        }
        p = play("memo.m4a")
        p.binding.effectsBtn.performClick()
        // The effects screen is built from the Intent the player recorded.
        val effects = Robolectric.buildActivity(EffectsActivity::class.java, shadowOf(p).nextStartedActivity).setup().get()
        idle()
        val list = effects.findViewById<RecyclerView>(R.id.effects_rv)
        (0 until list.childCount).map { list.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.effect_name).text == app.getString(R.string.effect_echo) }.performClick()
        val options = Robolectric.buildActivity(EffectOptionsActivity::class.java, shadowOf(effects).nextStartedActivity).setup().get()
        idle()
        options.findViewById<View>(R.id.apply_btn).performClick()
        // Applying the effect ends by starting another activity; once that Intent is queued, the
        // effect is done.
        waitUntil { shadowOf(options).peekNextStartedActivity() != null }
        // The copy, the kept 2 s, the 2 s left, the echo's tail
        val lengths = mapOf("memo.m4a" to 4, "memo_dup.m4a" to 4, "memo_echo.m4a" to 5, "memo_trim.m4a" to 2, "memo_trim_rm.m4a" to 2)
        // All five files are on Drive, and the original still has its 4 s.
        assertEquals(lengths, drive())
        // Every file, the new ones included, also has a repository row with the Drive prefix.
        waitUntil { rows().map { it.first }.containsAll(lengths.keys.map { "voice_recorder_g_drive/$it" }) }
    }
}

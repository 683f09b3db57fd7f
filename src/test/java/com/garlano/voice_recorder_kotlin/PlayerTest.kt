/*
 * Exercises the player screen on real audio files. Each test places a 3 s and a 5 s recording,
 * syncs them into the database, opens PlayActivity with the whole title-sorted list as playlist,
 * and drives its buttons, dialogs and popup menu. The helpers run in order: make creates files and
 * rows, play builds the activity and waits for the waveform, and menu, confirm, pick, drag and
 * select act on the newest dialog or on views while draining the main looper. Results are read
 * from the MediaStore list, the files under Music/VoiceRecorder, the database rows, toasts and the
 * player's own state.
 */
package com.garlano.voice_recorder_kotlin

import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.garlano.voice_recorder_kotlin.host.HostMedia
import com.garlano.voice_recorder_kotlin.model.objects.AdapterItem.Recording
import com.garlano.voice_recorder_kotlin.model.repository.Repository
import com.garlano.voice_recorder_kotlin.utils.managers.LocalStorageManager
import com.garlano.voice_recorder_kotlin.view.activities.MainActivity
import com.garlano.voice_recorder_kotlin.view.activities.PlayActivity
import com.garlano.voice_recorder_kotlin.view.adapters.TagsAdapter
import com.garlano.voice_recorder_kotlin.view.adapters.RecordingsGroupedByDayAdapter
import com.google.android.material.chip.Chip
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** The player opened as the lists open it, on a 3 s and a 5 s recording. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PlayerTest : AppTest() {
    private val repository get() = Repository.getInstance(app)
    /**
     * Read again on every access and sorted by title, so positions follow the alphabetical order
     * of names, with "-a" before "-b".
     */
    private val recordings get() = LocalStorageManager.getInstance(app).mediaStoreRecordings.sortedBy { it.title }
    /**
     * Returns null when no recording has that title, so waits can poll for files that are still
     * being written.
     */
    private fun rec(title: String) = recordings.firstOrNull { it.title == title }
    private fun file(r: Recording) = File(Environment.getExternalStorageDirectory(), "Music/VoiceRecorder/" + r.title)
    /**
     * Rounds the measured length to whole seconds, for example 2040 ms to 2, so a few milliseconds
     * either way do not change the checks.
     */
    private fun secs(r: Recording) = Math.round(HostMedia.durationMs(file(r))!! / 1000.0).toInt()
    /**
     * Reads all rows through the repository on each call, so it can be polled until a row appears
     * or goes.
     */
    private fun row(path: String) = runBlocking { repository.getRecordingEntities(false) }.any { it.path == path }
    /**
     * idleFor moves the paused main looper's clock forward by ms and runs all work due by then.
     * With 0 it runs only the work already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * Casts the newest dialog, and the cast fails if that dialog is not an AlertDialog.
     */
    private val dialog get() = ShadowDialog.getLatestDialog() as AlertDialog
    private val toast get() = ShadowToast.getTextOfLatestToast()
    /**
     * Set by play() so the rename test can hand the controller to turn().
     */
    private lateinit var player: ActivityController<PlayActivity>

    /** FileProvider keeps the first test's folders for the process: dropped here, as a new process would. */
    @Before
    fun newFileProviderRoots() =
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()

    /** "<tag>-a.m4a" (3 s) and "<tag>-b.m4a" (5 s) in the MediaStore and, as the lists sync them, the database. */
    private fun make(tag: String) {
        // Places both files, then syncs the sorted list into the database with the call the lists
        // use, so each recording also gets a row.
        for ((name, s) in listOf("$tag-a.m4a" to 3, "$tag-b.m4a" to 5)) placeRecording(name, s)
        runBlocking { repository.synchronizeRecordings(ArrayList(recordings), false) }
    }

    /** The player on recording [title] with the whole list as playlist, once its waveform has loaded. */
    private fun play(title: String): PlayActivity {
        // The list is read once, so the chosen recording and the playlist come from the same
        // query.
        val list = recordings
        val intent = Intent(app, PlayActivity::class.java)
            .putExtra("extra_recording", Gson().toJson(list.first { it.title == title }))
            .putExtra("extra_playlist", Gson().toJson(list))
        // The controller is stored in player before setup, and loaded() blocks until the waveform
        // spinner is gone.
        return Robolectric.buildActivity(PlayActivity::class.java, intent).also { player = it }.setup().get().also { loaded(it) }
    }

    /**
     * The waveform loads asynchronously. The loading view turns GONE both when drawing succeeds
     * and when the file cannot be read, as the error test relies on.
     */
    private fun loaded(a: PlayActivity) = waitUntil { a.binding.waveformLoading.visibility == View.GONE }

    private fun PlayActivity.menu(id: Int) {
        // The button creates the popup. The private dropdownMenu field is read by reflection and
        // the item is fired on its menu directly.
        binding.menuBtn.performClick()
        (PlayActivity::class.java.getDeclaredField("dropdownMenu").apply { isAccessible = true }.get(this) as PopupMenu)
            .menu.performIdentifierAction(id, 0)
        idle()
    }

    private fun confirm() {
        // Drains pending work first so the dialog is showing and its button exists, then drains
        // again so the click's result runs.
        idle()
        dialog.getButton(BUTTON_POSITIVE).performClick()
        idle()
    }

    private fun pick(pos: Int) {
        val list = dialog.listView
        // The row view comes from the adapter so that performItemClick has a view to pass, and pos
        // is used as both position and id.
        list.performItemClick(list.adapter.getView(pos, null, list), pos, pos.toLong())
        idle()
    }

    private fun drag(m: View, dx: Float) {
        // DOWN at x = 100, then MOVE and UP at 100 + dx, so the view sees a drag of exactly dx
        // pixels. The 200 ms idle lets work posted by the drag run.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to dx, MotionEvent.ACTION_UP to dx))
            m.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100 + x, 10f, 0))
        idle(200)
    }

    /** Crop mode, markers dragged to [from]..[to] s of a [s] s recording, as the labels show. */
    private fun select(a: PlayActivity, from: Int, to: Int, s: Int) {
        a.binding.cropBtn.performClick()
        idle(100)
        val w = a.binding.waveformSeekBar.measuredWidth
        // Aims at the middle of second from. Example: width 500 on a 5 s file with from 1 gives
        // 500 × 1.5 / 5 = 150 px, minus the current offset mStartPos.
        drag(a.binding.markerStart, w * (from + .5f) / s - a.mStartPos)
        // The end marker's target is measured from the start marker's width, so that width is
        // added before mEndPos is subtracted.
        drag(a.binding.markerEnd, a.binding.markerStart.measuredWidth + w * (to + .5f) / s - a.mEndPos)
        // The expected label is 00:0 followed by the number, so from and to must be single digits.
        assertEquals("00:0$from", a.binding.txtStartPosition.text.toString())
        assertEquals("00:0$to", a.binding.txtEndPosition.text.toString())
    }

    @Test
    fun play() {
        make("play")
        val a = play("play-a.m4a")
        val b = a.binding
        // A real waveform of the real file
        val wave = (b.waveformSeekBar.drawable as BitmapDrawable).bitmap
        assertTrue(b.waveformSeekBar.isShown && b.cropBtn.isEnabled)
        // The centre pixel must be the waveform colour and a corner opaque white (-1), which shows
        // a waveform was drawn from the file.
        assertEquals(listOf(0xff94c9f8.toInt(), -1), listOf(wave.getPixel(wave.width / 2, wave.height / 2), wave.getPixel(1, 1)))
        assertEquals("play-a.m4a", b.filenameTv.text.toString())
        assertEquals("00:03", b.playerProgressMax.text.toString())
        // After 1.2 s of looper time, playback has started by itself and passed 1 s.
        idle(1200)
        assertTrue(a.player!!.isPlaying && a.player!!.currentPosition >= 1000)
        waitUntil { b.playerProgressCurrent.text.toString() == "00:01" }
        b.restartBtn.performClick()
        idle()
        assertTrue(a.player!!.currentPosition < 1000)
        // Calls the listener as a user drag would, with fromUser true and progress 2, and the
        // player seeks to 2 s.
        shadowOf(b.playerProgressBar).onSeekBarChangeListener.onProgressChanged(b.playerProgressBar, 2, true)
        idle()
        assertEquals(2, a.player!!.currentPosition / 1000)
        // Rewinding from 2 s lands below 1 s.
        b.rewindBtn.performClick()
        idle()
        assertTrue(a.player!!.currentPosition < 1000)
        // +10 s stops at the real end; with repeat on, playback starts over
        b.repeatBtn.performClick()
        b.ffBtn.performClick()
        idle(100)
        assertTrue(a.player!!.isPlaying && a.player!!.currentPosition < 1000)
        b.repeatBtn.performClick()
        b.ffBtn.performClick()
        idle(100)
        // With repeat off, +10 s at the end leaves the player stopped.
        assertFalse(a.player!!.isPlaying)
        b.nextBtn.performClick()
        loaded(a)
        assertEquals("play-b.m4a", b.filenameTv.text.toString())
        assertEquals("00:05", b.playerProgressMax.text.toString())
        // The 5 s track is still playing at 4 s and has stopped by 5.5 s.
        idle(4000)
        assertTrue(a.player!!.isPlaying)
        idle(1500)
        assertFalse(a.player!!.isPlaying)
        b.previousBtn.performClick()
        loaded(a)
        assertEquals("play-a.m4a", b.filenameTv.text.toString())
        // Playback is running on the track reached by previous, so one click pauses it.
        b.playPauseBtn.performClick()
        assertFalse(a.player!!.isPlaying)
        b.closeActivity.performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun waveformAndLoadErrors() {
        make("err")
        // One file that is not audio, and one whose file is deleted while the recording stays
        // listed, so the player meets both failure paths.
        file(rec("err-a.m4a")!!).writeText("not audio")
        file(rec("err-b.m4a")!!).delete()
        val a = play("err-a.m4a")
        // A file that cannot be read as audio shows the no-waveform text and disables cropping.
        assertTrue(a.binding.noWaveformErrorText.isShown && !a.binding.cropBtn.isEnabled)
        // The copy from the Uri fails: the error shows and nothing is loaded
        a.binding.nextBtn.performClick()
        idle()
        assertEquals(a.getString(R.string.drive_file_content_error), toast)
        assertTrue(a.binding.noWaveformErrorText.isShown && !a.binding.waveformLoading.isShown && !a.binding.playPauseBtn.isEnabled)
    }

    @Test
    fun playbackSpeed() {
        make("speed")
        val a = play("speed-a.m4a")
        a.binding.changeSpeedBtn.performClick()
        idle()
        // The speed dialog opens with position 3 checked, and position 5 gives 1.5x.
        assertEquals(3, dialog.listView.checkedItemPosition)
        pick(5)
        confirm()
        assertEquals("1.5x", a.binding.changeSpeedBtn.text.toString())
        assertEquals(1.5f, a.player!!.playbackParams.speed)
        // The chosen speed still applies after moving to the next track.
        a.binding.nextBtn.performClick()
        loaded(a)
        idle(100)
        assertEquals(1.5f, a.player!!.playbackParams.speed)
    }

    @Test
    fun trim() {
        make("trim")
        var a = play("trim-b.m4a")
        select(a, 1, 3, 5)
        // Cancel leaves crop mode, so select can enter it again from the start.
        a.binding.cancelCropBtn.performClick()
        assertTrue(a.binding.cropBtn.isShown && !a.binding.keepCropBtn.isShown)
        select(a, 1, 3, 5)
        // Keep saves seconds 1 to 3 of the 5 s file as a new _trim file of 2 s, then the player
        // finishes.
        a.binding.keepCropBtn.performClick()
        confirm()
        waitUntil { a.isFinishing }
        assertEquals("Trimmed file saved: trim-b_trim.m4a", toast)
        val kept = rec("trim-b_trim.m4a")!!
        assertEquals(2, secs(kept))
        assertTrue(row(kept.path))
        a = play("trim-a.m4a")
        select(a, 1, 2, 3)
        // Delete removes seconds 1 to 2 of the 3 s file and saves the rest as _trim_rm, so 3 − 1 =
        // 2 s.
        a.binding.deleteCropBtn.performClick()
        confirm()
        waitUntil { a.isFinishing }
        val rest = rec("trim-a_trim_rm.m4a")!!
        assertEquals(2, secs(rest))
        assertTrue(row(rest.path))
    }

    @Test
    fun rename() {
        make("ren")
        val a = play("ren-a.m4a")
        // The dialog getter fetches the newest dialog on each use, so after turn() the text is
        // typed into the dialog that is showing then.
        fun rename(name: String, turned: Boolean = false) {
            a.binding.editFilenameBtn.performClick()
            idle()
            // the dialog stays open and working when the device is turned
            if (turned) turn(player)
            dialog.findViewById<EditText>(R.id.rename_audio_title)!!.setText(name)
            confirm()
            waitUntil { ShadowDialog.getLatestDialog()?.isShowing != true }
        }
        // Empty names and names with a slash are refused with a toast, and nothing changes.
        rename("")
        assertEquals(a.getString(R.string.empty_name), toast)
        rename("a/b")
        assertEquals(a.getString(R.string.invalid_name), toast)
        // A dot inside the name is kept and .m4a is added, giving "first v1.0.m4a".
        rename("first v1.0")
        assertEquals("first v1.0.m4a", a.binding.filenameTv.text.toString())
        a.binding.nextBtn.performClick()
        loaded(a)
        // a typed extension is not doubled
        rename("second.m4a", turned = true)
        assertEquals("second.m4a", a.binding.filenameTv.text.toString())
        // The list sorts again by the new titles. The first file still exists, and the second has
        // a row under its new path.
        assertEquals(listOf("first v1.0.m4a", "second.m4a"), recordings.map { it.title })
        assertTrue(file(recordings[0]).exists() && row("voice_recorder_media_store/second.m4a"))
        // The MediaStore title column holds the name without its extension.
        app.contentResolver.query(Uri.parse(recordings[0].uriPath), arrayOf("title"), null, null, null)!!
            .use { it.moveToFirst(); assertEquals("first v1.0", it.getString(0)) }
        // The renamed recording is still the one shared
        assertEquals(file(recordings[1]).length(), shared(a))
    }

    @Test
    fun favourite() {
        make("fav")
        val a = play("fav-a.m4a")
        fun fav(): String {
            a.binding.addRemoveFavBtn.performClick()
            waitUntil { a.findViewById<TextView>(R.id.snackbar_text)?.isShown == true }
            // The 4 s idle after reading gives the snackbar time to go, so the next call reads the
            // message for its own toggle.
            return a.findViewById<TextView>(R.id.snackbar_text).text.toString().also { idle(4000) }
        }
        assertEquals("fav-a.m4a added to favourites", fav())
        a.binding.nextBtn.performClick()
        loaded(a)
        assertEquals("fav-b.m4a added to favourites", fav())
        assertEquals("fav-b.m4a removed from favourites", fav())
        // Only fav-a stays a favourite, checked through the view model's live list.
        waitUntil { a.viewModel.subscribedFavoriteRecordings.value!!.map { it.path } == listOf("voice_recorder_media_store/fav-a.m4a") }
    }

    @Test
    fun tags() {
        make("tags")
        val a = play("tags-a.m4a")
        a.binding.setTagsBtn.performClick()
        idle()
        val d = ShadowDialog.getLatestDialog()
        val text = d.findViewById<EditText>(R.id.tag_edit_text)
        // Types a name, taps add and returns the input layout's error. The error is null when the
        // tag was accepted.
        fun add(name: String): CharSequence? {
            text.setText(name)
            d.findViewById<View>(R.id.add_tag_btn).performClick()
            idle()
            return d.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.tag_edit_text_layout).error
        }
        assertEquals(a.getString(R.string.tag_empty_message), add("").toString())
        assertNull(add("work"))
        val box = { d.findViewById<CheckBox>(R.id.tag_checkbox) }
        // A new tag is checked for this recording at once and shown as one chip.
        waitUntil { box()?.isChecked == true && a.binding.audioTagGroup.childCount == 1 }
        assertEquals("work", (a.binding.audioTagGroup.getChildAt(0) as Chip).text.toString())
        assertEquals(a.getString(R.string.tag_already_exists), add("work").toString())
        // Unchecking removes the chip, and checking again brings it back.
        box().performClick()
        waitUntil { a.binding.audioTagGroup.childCount == 0 }
        box().performClick()
        waitUntil { a.binding.audioTagGroup.childCount == 1 }
        // "work" off, "home" on; a row recycled from "home" to "work" changes neither
        val rv = d.findViewById<RecyclerView>(R.id.tags_recyclerview)
        val boxOf = { name: String -> (0 until rv.childCount).map { rv.getChildAt(it).findViewById<CheckBox>(R.id.tag_checkbox) }.first { it.text == name } }
        assertNull(add("home"))
        waitUntil { a.binding.audioTagGroup.childCount == 2 }
        boxOf("work").performClick()
        waitUntil { a.binding.audioTagGroup.childCount == 1 }
        val adapter = rv.adapter as TagsAdapter
        // A separate holder is bound to "home" and then to "work". The next click goes to the
        // on-screen box for "work", and the chip count shows what changed.
        val row = adapter.createViewHolder(rv, 0)
        adapter.bindViewHolder(row, adapter.list.indexOfFirst { it.tagName == "home" })
        adapter.bindViewHolder(row, adapter.list.indexOfFirst { it.tagName == "work" })
        boxOf("work").performClick()
        waitUntil { a.binding.audioTagGroup.childCount == 2 }
    }

    /** Share: the ACTION_SEND in the chooser, its stream read through the FileProvider. */
    private fun shared(a: PlayActivity): Long {
        // The share button starts a chooser, and the ACTION_SEND it wraps is read from
        // EXTRA_INTENT.
        a.binding.shareBtn.performClick()
        val send = shadowOf(a).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // Returns the number of bytes read through the content resolver, to compare with the
        // file's size on disk.
        return app.contentResolver.openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM)!!)!!.use { it.readBytes().size.toLong() }
    }

    @Test
    fun share() {
        make("share")
        val a = play("share-b.m4a")
        assertEquals(file(rec("share-b.m4a")!!).length(), shared(a))
        // After previous, the share goes with the recording now shown.
        a.binding.previousBtn.performClick()
        loaded(a)
        assertEquals(file(rec("share-a.m4a")!!).length(), shared(a))
    }

    @Test
    fun duplicate() {
        make("dup")
        // Duplicating finishes the player, so a new player is opened for each recording.
        for (name in listOf("dup-a.m4a", "dup-b.m4a")) {
            val a = play(name)
            a.menu(R.id.action_duplicate_audio)
            waitUntil { a.isFinishing }
        }
        // Copies are named with _copy and keep the 3 s and 5 s lengths, and each has a database
        // row.
        for ((name, s) in listOf("dup-a_copy.m4a" to 3, "dup-b_copy.m4a" to 5)) {
            waitUntil { rec(name) != null }
            assertEquals(s, secs(rec(name)!!))
            assertTrue(row(rec(name)!!.path))
        }
    }

    @Test
    fun convert() {
        make("conv")
        var a = play("conv-a.m4a")
        a.menu(R.id.action_convert_audio_format)
        // Position 0 ends in the common error toast and leaves the player open.
        pick(0)
        assertEquals(a.getString(R.string.common_error), toast)
        assertFalse(a.isFinishing)
        a.menu(R.id.action_convert_audio_format)
        // Position 1 converts conv-a to .mp3 and closes the player, and position 3 below gives
        // .ogg.
        pick(1)
        waitUntil { a.isFinishing }
        a = play("conv-b.m4a")
        a.menu(R.id.action_convert_audio_format)
        pick(3)
        waitUntil { a.isFinishing }
        waitUntil { row("voice_recorder_media_store/conv-b.ogg") }
        assertEquals(listOf("conv-a.mp3", "conv-b.ogg"), recordings.map { it.title })
        assertEquals(listOf(3, 5), recordings.map { secs(it) })
        // The converted files replace the sources: only the new names are listed, and the old .m4a
        // row is gone.
        assertFalse(row("voice_recorder_media_store/conv-a.m4a"))
    }

    @Test
    fun delete() {
        make("del")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Null until the adapter is set. Returns the sorted titles of Recording items only,
        // skipping the list's other item types.
        fun listed() = (main.findViewById<RecyclerView>(R.id.recordings_rv).adapter as RecordingsGroupedByDayAdapter?)
            ?.list?.filterIsInstance<Recording>()?.map { it.title }?.sorted()
        waitUntil { listed() == listOf("del-a.m4a", "del-b.m4a") }
        // Tapped in the phone list, as a user opens it
        val shown = main.findViewById<TextView>(R.id.recording_title)
        // Walks up from the title to the first ancestor with a click listener, which is the row a
        // user taps.
        generateSequence(shown as View) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        val a = Robolectric.buildActivity(PlayActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        loaded(a)
        val gone = a.binding.filenameTv.text.toString()
        // The list shows the title without its extension, and the player shows it with .m4a.
        assertEquals(shown.text.toString() + ".m4a", gone)
        val f = file(rec(gone)!!)
        a.menu(R.id.action_delete)
        confirm()
        waitUntil { a.isFinishing }
        // Waits until the database row is gone and the phone list has dropped to one item.
        waitUntil { !row("voice_recorder_media_store/$gone") && listed()!!.size == 1 }
        assertFalse(f.exists())
        // Afterwards the phone list matches the MediaStore.
        assertEquals(listed(), recordings.map { it.title })
    }
}

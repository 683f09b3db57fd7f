/*
 * Robolectric tests of browsing recordings kept on the phone: the day-grouped list, favourites, a
 * database upgrade, the calendar, the map and search. Each test puts m4a or mp3 files with chosen
 * dates and lengths into the MediaStore, starts MainActivity, switches tabs by clicking their
 * buttons, and compares the visible texts of a view tree through shown(). A tapped row is checked
 * through the Intent sent to PlayActivity, whose JSON extras name the recording and its playlist.
 * Background loading is awaited with waitUntil, which idles the main looper between polls.
 */
package com.garlano.voice_recorder_kotlin

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.database.sqlite.SQLiteDatabase
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.garlano.voice_recorder_kotlin.model.repository.Repository
import com.garlano.voice_recorder_kotlin.model.repository.local.room.VoiceRecorderDatabase
import com.garlano.voice_recorder_kotlin.utils.SingletonHolder
import com.garlano.voice_recorder_kotlin.utils.extensions.driveServiceHelper
import com.garlano.voice_recorder_kotlin.view.activities.MainActivity
import com.garlano.voice_recorder_kotlin.view.activities.PlayActivity
import com.garlano.voice_recorder_kotlin.view.activities.SearchResultsActivity
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.util.Calendar
import kotlin.concurrent.thread

/**
 * Fixes a portrait phone screen of 411 by 891 dp; turn() later swaps these two sizes for
 * landscape.
 */
@Config(qualifiers = "w411dp-h891dp")
class BrowsingTest : AppTest() {
    /**
     * A getter, not a stored value, so each use fetches the current singleton, which AppTest
     * clears before every test.
     */
    private val repo get() = Repository.getInstance(app)
    /**
     * Prefix of the paths the repository keeps for MediaStore recordings, for example
     * voice_recorder_media_store/call.m4a.
     */
    private val media = "voice_recorder_media_store/"

    /** The app's database outlives a test in this JVM: each test starts with it empty, as after an install. */
    @Before
    fun emptyDb() = thread { VoiceRecorderDatabase.getInstance(app).clearAllTables() }.join()

    /** A [secs] s recording saved on [day] March 2024 at [secs] o'clock, as a file in the MediaStore. */
    private fun place(name: String, day: Int, secs: Int) {
        // The file goes under Music/VoiceRecorder/. Its modified time is then set through the same
        // relative path under external storage, and that time gives the date the lists group by.
        placeRecording(name, secs)
        // Calendar months are zero-based constants. set(year, month, day, hour, minute) leaves the
        // seconds and milliseconds at the current time.
        File(Environment.getExternalStorageDirectory(), "Music/VoiceRecorder/$name")
            .setLastModified(Calendar.getInstance().apply { set(2024, Calendar.MARCH, day, secs, 0) }.timeInMillis)
    }

    /**
     * Two days of recordings. With newest first, the lists read 12 March: call (3 s, 03:00), memo
     * beta (2 s, mp3), then 5 March: memo alpha (1 s).
     */
    private fun placeAll() {
        place("memo alpha.m4a", 5, 1)
        place("memo beta.mp3", 12, 2)
        place("call.m4a", 12, 3)
    }

    /**
     * Kept so that turn() can send a configuration change to the running activity.
     */
    private lateinit var main: ActivityController<MainActivity>
    /**
     * setup() drives the activity through creation until it is resumed and visible.
     */
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).also { main = it }.setup().get()

    /** Texts on screen, sizes as "kB". */
    private fun shown(v: View): List<String> = if (v.visibility != View.VISIBLE) listOf()
        else if (v is ViewGroup) (0 until v.childCount).flatMap { shown(v.getChildAt(it)) }
        else listOfNotNull((v as? TextView)?.text?.toString()?.replace(Regex("^[\\d.]+ kB$"), "kB"))

    /**
     * The fragment currently in display_container, that is, the selected tab; the !! fails the
     * test when none is attached.
     */
    private fun MainActivity.tab() = supportFragmentManager.findFragmentById(R.id.display_container)!!
    /**
     * The result is a platform type and can be null while the tab's view has no recordings_rv.
     * That is why callers polling during a tab switch write a.list()?.childCount.
     */
    private fun MainActivity.list() = tab().requireView().findViewById<RecyclerView>(R.id.recordings_rv)

    /** The list of the dialog shown under [tag] in the current tab. */
    private fun MainActivity.dialogList(tag: String): RecyclerView {
        // The safe cast gives null until a fragment with this tag exists, so the poll continues
        // until its Dialog is actually showing.
        waitUntil { (tab().childFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.dialog?.isShowing == true }
        // One more idle lets the dialog's list lay out its rows before it is returned.
        shadowOf(Looper.getMainLooper()).idle()
        // The rows live in the Dialog's own window, not in the tab's view, so they are looked up
        // there.
        return (tab().childFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog!!.findViewById(R.id.rv_recording_list)
    }

    /** Taps row [pos] and gives the titles of the recording, then of the playlist, the player opens with. */
    private fun play(a: Activity, list: RecyclerView, pos: Int): List<String> {
        // findViewHolderForAdapterPosition gives null for rows not laid out, so pos must be on
        // screen.
        list.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        // Robolectric records the started activity instead of launching it; nextStartedActivity
        // takes that recorded Intent off the queue.
        val i = shadowOf(a).nextStartedActivity
        assertEquals(PlayActivity::class.java.name, i.component!!.className)
        // Each recording in both extras is a JSON object whose title is the file name with its
        // extension.
        val title = { e: JsonElement -> e.asJsonObject["title"].asString }
        return listOf(title(JsonParser.parseString(i.getStringExtra("extra_recording")))) +
            JsonParser.parseString(i.getStringExtra("extra_playlist")).asJsonArray.map(title)
    }

    /**
     * Each row shows a day header, then for each recording its title without extension, its mm:ss
     * length, its size and its extension, newest first.
     */
    @Test
    fun phoneListByDayCollapsesAndPlays() {
        placeAll()
        val a = start()
        // Recordings load in the background, so the test waits until rows are bound.
        waitUntil { a.list().childCount > 0 }
        assertEquals(listOf("12 March", "call", "00:03", "kB", "m4a", "memo beta", "00:02", "kB", "mp3",
            "5 March", "memo alpha", "00:01", "kB", "m4a"), shown(a.list()))
        // Child 0 is the 12 March header; tapping it hides that day's two recordings but keeps
        // both headers.
        a.list().getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("12 March", "5 March", "memo alpha", "00:01", "kB", "m4a"), shown(a.list()))
        // After the collapse, position 2 is memo alpha, following 12 March and 5 March. The
        // playlist still holds all three recordings in list order, the hidden ones included.
        assertEquals(listOf("memo alpha.m4a", "call.m4a", "memo beta.mp3", "memo alpha.m4a"), play(a, a.list(), 2))
    }

    @Test
    fun favouriteFromPlayerListedInFavouritesTab() {
        placeAll()
        val a = start()
        // The repository learns of the three files in the background, and they must be stored
        // before one of them can be made a favourite.
        waitUntil { runBlocking { repo.getRecordingEntities(false) }.size == 3 }
        // Favourites are keyed by the prefixed path.
        runBlocking { repo.addOrRemoveRecordingFromFavorites(media + "call.m4a") }
        a.findViewById<View>(R.id.list_audio_tab_btn).performClick()
        // The list can be missing just after the tab switch, hence the ?. and the default 0.
        waitUntil { a.list()?.childCount ?: 0 > 0 }
        assertEquals(listOf("12 March", "call", "00:03", "kB", "m4a"), shown(a.list()))
        // Position 1 is the only row under its header, so the playlist is that one file.
        assertEquals(listOf("call.m4a", "call.m4a"), play(a, a.list(), 1))
    }

    /**
     * Writes by hand a version 2 database holding only recordings and favourites, then checks that
     * the app still lists the favourite after opening it.
     */
    @Test
    fun upgradeFromVersion2KeepsFavourites() {
        placeAll()
        val name = VoiceRecorderDatabase.LOCAL_DATABASE_NAME
        // Closed so that its file can be deleted and replaced.
        VoiceRecorderDatabase.getInstance(app).close()
        // The app opens its database afresh, through its own builder
        val f = { n: String -> SingletonHolder::class.java.getDeclaredField(n).apply { isAccessible = true } }
        // A second holder instance made through reflection still carries the app's own creator,
        // which is then copied onto the shared holder.
        val fresh = VoiceRecorderDatabase.javaClass.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        f("creator").set(VoiceRecorderDatabase, f("creator").get(fresh))
        // With the cached instance cleared, the next getInstance runs that creator against the
        // file written below.
        f("instance").set(VoiceRecorderDatabase, null)
        // Removes the current file, so openOrCreateDatabase starts from an empty one.
        app.deleteDatabase(name)
        // The database an older version left: recordings and favourites, no tag tables
        SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(name), null).use {
            it.execSQL("CREATE TABLE RecordingEntity (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, path TEXT NOT NULL, storedInDrive INTEGER NOT NULL, latitude REAL, longitude REAL)")
            it.execSQL("CREATE TABLE FavoriteEntity (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, recording_id INTEGER NOT NULL)")
            it.execSQL("INSERT INTO RecordingEntity (path, storedInDrive) VALUES (?, 0)", arrayOf(media + "call.m4a"))
            // recording_id 1 is the AUTOINCREMENT id of the only row inserted just above.
            it.execSQL("INSERT INTO FavoriteEntity (recording_id) VALUES (1)")
            // This sets SQLite's user_version, which marks the file as schema version 2 when the
            // app opens it.
            it.version = 2
        }
        val a = start()
        a.findViewById<View>(R.id.list_audio_tab_btn).performClick()
        waitUntil { a.list()?.childCount ?: 0 > 0 }
        // call is still listed in the favourites tab, so its favourite survived the upgrade.
        assertEquals(listOf("12 March", "call", "00:03", "kB", "m4a"), shown(a.list()))
    }

    @Test
    fun calendarCountsDayDialogAndPlays() {
        placeAll()
        val a = start()
        a.findViewById<View>(R.id.audio_calendar_tab_btn).performClick()
        // Waits until the grid has added its day cells.
        waitUntil { a.findViewById<GridView>(R.id.calendar_grid)?.childCount ?: 0 > 0 }
        val grid = a.findViewById<GridView>(R.id.calendar_grid)
        // The tab's first two texts are the month as month/year and that month's recording count.
        assertEquals(listOf("3/2024", "3 recordings"), shown(a.tab().requireView()).take(2))
        // Six week rows of seven days: March 2024 starts on a Friday and the 31st is on the sixth row
        val cells = (0 until grid.adapter.count).map { shown(grid.adapter.getView(it, null, grid)) }
        // 42 cells are 6 week rows of 7 days.
        assertEquals(42, cells.size)
        // Weeks start on Sunday here, so 1 March falls at index 5 and day d at index d + 4. The
        // 31st is at 35, the first cell of row six, and its count is empty.
        assertEquals(listOf("31", ""), cells[35])
        // Only days with recordings show a count: 1 on the 5th and 2 on the 12th.
        assertEquals(mapOf("5" to "1", "12" to "2"), cells.filter { it[1].isNotEmpty() }.associate { it[0] to it[1] })
        (0 until grid.childCount).map(grid::getChildAt).first { shown(it)[0] == "12" }.performClick()
        // The test waits for the day dialog, so that the turn happens while it is open.
        a.dialogList("day_recordings_dialog")
        // the day stays open when the device is turned
        turn(main)
        // Looked up again, because the turn rebuilds the activity's fragments and their dialog.
        val list = a.dialogList("day_recordings_dialog")
        // Read from the dialog's root view, so its 12 March header, which lies outside the list,
        // is included. Only the first nine texts are compared.
        assertEquals(listOf("12 March", "call", "00:03", "kB", "m4a", "memo beta", "00:02", "kB", "mp3"), shown(list.rootView).take(9))
        // The header is not a list row, so position 1 is memo beta; the playlist is that day's two
        // recordings.
        assertEquals(listOf("memo beta.mp3", "call.m4a", "memo beta.mp3"), play(a, list, 1))
    }

    @Test
    fun mapAsksLocationThenPinsClustersAndPlays() {
        placeAll()
        runBlocking {
            // Each addRecording takes the last location set before it: both memos get 38.7, -9.1
            // and call gets 35.7, 139.7.
            repo.setLastPhoneLocation(38.7, -9.1)
            repo.addRecording(media + "memo alpha.m4a", false)
            repo.addRecording(media + "memo beta.mp3", false)
            repo.setLastPhoneLocation(35.7, 139.7)
            repo.addRecording(media + "call.m4a", false)
        }
        // AppTest granted every permission, so location is denied again here; the map tab then
        // first shows its permission button.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val a = start()
        a.findViewById<View>(R.id.map_tab_btn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val permButton = a.findViewById<View>(R.id.set_location_perm)
        assertTrue(permButton.isShown)
        permButton.performClick()
        // Robolectric only records the request, so the grant and the result callback are played by
        // hand.
        val request = shadowOf(a).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), request.requestedPermissions.toList())
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Delivers the result as the system would after the user allows it.
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        var map: GoogleMap? = null
        a.findViewById<MapView>(R.id.map_view).getMapAsync { map = it }
        // Two markers: one cluster for the two memos close together and one pin for call, far
        // away.
        waitUntil { map?.markers?.size == 2 }
        assertTrue(!permButton.isShown)
        // Untitled markers are taken as clusters; pins carry the file name as their title.
        val (clusters, pins) = map!!.markers.partition { it.title == null }
        assertEquals(listOf("call.m4a"), pins.map { it.title })
        map.clickMarker(pins[0])
        // A pin opens the location dialog with just its own recording.
        assertEquals(listOf("call", "00:03", "kB", "m4a"), shown(a.dialogList("audio_location_dialog")))
        map.clickMarker(clusters[0])
        val list = a.dialogList("audio_location_dialog")
        assertEquals(listOf("memo beta", "00:02", "kB", "mp3", "memo alpha", "00:01", "kB", "m4a"), shown(list))
        // In the cluster's dialog, position 1 is memo alpha, and the playlist follows the dialog's
        // order.
        assertEquals(listOf("memo alpha.m4a", "memo beta.mp3", "memo alpha.m4a"), play(a, list, 1))
        // With the last located recording gone the map gives way to the empty text; a left map hears no more events
        val map0 = a.tab()
        runBlocking { listOf("memo alpha.m4a", "memo beta.mp3", "call.m4a").forEach { repo.deleteRecordingByPath(media + it) } }
        waitUntil { map0.requireView().findViewById<View>(R.id.no_recordings_text).isShown }
        assertTrue(map0.requireView().findViewById<View>(R.id.no_recordings_hint).isShown)
        a.findViewById<View>(R.id.phone_audio_storage_tab_btn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The replaced map fragment has unregistered from the EventBus.
        assertFalse(EventBus.getDefault().isRegistered(map0))
    }

    @Test
    fun searchFromToolbarListsPhoneAndDriveMatchesOrCloses() {
        placeAll()
        val a = start()
        // Signs in so that search also covers Drive files.
        a.signIn()
        // The 1 s m4a goes to Drive straight through the helper, without the app's upload UI; the
        // returned task completes asynchronously.
        val upload = a.driveServiceHelper!!.insertFile("memo drive.m4a", "audio/m4a", audio(1).path)
        waitUntil { upload.isComplete }
        shadowOf(Looper.getMainLooper()).idle()
        for (query in listOf("memo", "zzz")) {
            // Submitting starts SearchResultsActivity, which is then built from the recorded
            // Intent.
            a.searchView!!.setQuery(query, true)
            val intent = shadowOf(a).nextStartedActivity
            assertEquals(SearchResultsActivity::class.java.name, intent.component!!.className)
            val results = Robolectric.buildActivity(SearchResultsActivity::class.java, intent).setup().get()
            val title = results.findViewById<TextView>(R.id.search_results_title)
            // Results arrive asynchronously; the title is empty until they are counted.
            waitUntil { title.text.isNotEmpty() }
            shadowOf(Looper.getMainLooper()).idle()
            if (query == "memo") {
                assertEquals("3 results for \"memo\"", title.text)
                val list = results.findViewById<RecyclerView>(R.id.search_results_rv)
                // Phone matches come first, newest first, then the Drive match, whose length text
                // is empty.
                assertEquals(listOf("memo beta", "00:02", "kB", "mp3", "memo alpha", "00:01", "kB", "m4a", "memo drive", "", "kB", "m4a"),
                    shown(list))
                // Tapping the Drive row at position 2 gives a playlist of all three matches in
                // list order.
                assertEquals(listOf("memo drive.m4a", "memo beta.mp3", "memo alpha.m4a", "memo drive.m4a"), play(results, list, 2))
            } else {
                assertEquals("0 results for \"zzz\"", title.text)
                assertEquals("No results, closing in 3…", ShadowToast.getTextOfLatestToast())
                // After 3 s of looper time the countdown has reached 1 and the activity is
                // finishing.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
                assertEquals("No results, closing in 1…", ShadowToast.getTextOfLatestToast())
                assertTrue(results.isFinishing)
            }
        }
    }
}

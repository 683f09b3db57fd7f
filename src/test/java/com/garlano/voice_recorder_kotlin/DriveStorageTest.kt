/*
 * End-to-end test of recording with the storage setting on Google Drive. The new mp3 is uploaded
 * without a copy on the phone, then played, renamed, converted to m4a and deleted from
 * PlayActivity. Each step is checked against the Drive server's file list and the repository rows
 * with their latitude. Last, the server is stopped, so the upload fails and the recording stays in
 * the phone's MediaStore.
 */
package com.garlano.voice_recorder_kotlin

import android.os.Environment
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.preference.ListPreference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import com.garlano.voice_recorder_kotlin.host.drive.DriveServerStandIn
import com.garlano.voice_recorder_kotlin.model.repository.Repository
import com.garlano.voice_recorder_kotlin.utils.managers.LocalStorageManager
import com.garlano.voice_recorder_kotlin.utils.services.RecorderService
import com.garlano.voice_recorder_kotlin.view.activities.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Recordings kept in Drive (storage setting google_cloud). A class of its own, so its settings reach the app's singletons. */
class DriveStorageTest : DriveTest() {
    /** Record → 1.2 s → stop, with the system running the recorder service. */
    private fun record(button: View) {
        val sa = shadowOf(app)
        // Drains service starts left from earlier steps, so the next one read is the one this
        // click causes.
        while (sa.nextStartedService != null) Unit
        button.performClick()
        // Robolectric only records startService, so the service is built and started by hand from
        // that Intent.
        val service = Robolectric.buildService(RecorderService::class.java, sa.nextStartedService).create().startCommand(0, 1)
        // 1.2 s of wall time gives a recording that rounds to 1 or 2 whole seconds, as checked
        // below.
        Thread.sleep(1200)
        button.performClick()
        // After the stop click, destroying the service ends its lifecycle as the system would.
        service.destroy()
    }

    @Test
    fun driveRecordingUploadedPlayedRenamedConvertedDeletedOrKeptOnPhone() {
        // Set before recording, so the new rows carry latitude 38.7.
        Repository.getInstance(app).setLastPhoneLocation(38.7, -9.1)
        // commit() writes synchronously, before any screen reads the format.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(R.string.default_audio_format_pref_key), "mp3").commit()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        (settings.supportFragmentManager.findFragmentById(R.id.settings) as PreferenceFragmentCompat)
            .findPreference<ListPreference>(app.getString(R.string.storage_location_pref_key))!!.value = "google_cloud"
        // Picking Drive storage leads to sign-in, which is awaited before MainActivity starts.
        waitUntil { settings.isSignedIn }
        val a = main()
        val button = a.findViewById<View>(R.id.recordStartStopButton)
        record(button)
        waitUntil { drive().isNotEmpty() }
        // single() fails unless exactly one audio file is on Drive.
        val (name, secs) = drive().entries.single()
        // drive() rounds to the nearest second, so about 1.2 s is reported as 1.
        assertTrue(name.endsWith(".mp3") && secs in 1..2)
        // Its row keeps the place; the phone keeps no copy
        waitUntil { rows() == listOf("voice_recorder_g_drive/$name" to 38.7) }
        // No file of any kind is left anywhere under external storage.
        assertTrue(Environment.getExternalStorageDirectory().walk().none { it.isFile })
        val p = play(name, a)
        assertEquals("00:01", p.binding.playerProgressMax.text.toString())
        assertTrue(p.player!!.isPlaying)
        p.binding.editFilenameBtn.performClick()
        idle()
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.rename_audio_title).setText("renamed")
        ok()
        // The rename changes both the Drive title and the repository path, and keeps the
        // extension.
        waitUntil { drive().keys == setOf("renamed.mp3") && rows() == listOf("voice_recorder_g_drive/renamed.mp3" to 38.7) }
        // The convert menu item opens a list of formats; its first item yields the m4a below.
        p.menu(R.id.action_convert_audio_format)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.let { it.performItemClick(it.adapter.getView(0, null, it), 0, 0) }
        // The mp3 is replaced rather than kept beside the m4a, and the player closes.
        waitUntil { p.isFinishing && drive().keys == setOf("renamed.m4a") }
        // The row follows the new name in Drive and keeps its place
        waitUntil { rows() == listOf("voice_recorder_g_drive/renamed.m4a" to 38.7) }
        val q = play("renamed.m4a", a)
        q.menu(R.id.action_delete)
        ok()
        // Deleting removes the Drive file and the repository row together.
        waitUntil { q.isFinishing && drive().isEmpty() && rows().isEmpty() }
        // With the Drive server gone the upload fails and the recording is kept on the phone
        val root = System.getProperty("drive.root.url")
        // The URL is saved and set again after stop(), so the app still targets that address,
        // which no longer answers.
        DriveServerStandIn.stop()
        System.setProperty("drive.root.url", root)
        record(button)
        waitUntil { LocalStorageManager.getInstance(app).mediaStoreRecordings.isNotEmpty() }
        val kept = LocalStorageManager.getInstance(app).mediaStoreRecordings.single().title
        // The fallback row carries the MediaStore prefix and still has the location.
        waitUntil { rows() == listOf("voice_recorder_media_store/$kept" to 38.7) }
    }
}

package com.garlano.voice_recorder_kotlin

import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Looper
import android.provider.MediaStore
import com.garlano.voice_recorder_kotlin.host.HostParts
import com.garlano.voice_recorder_kotlin.model.repository.Repository
import com.garlano.voice_recorder_kotlin.model.repository.local.LocalRepository
import com.garlano.voice_recorder_kotlin.model.repository.local.shared_preferences.PreferencesHelper
import com.garlano.voice_recorder_kotlin.utils.SingletonHolder
import com.garlano.voice_recorder_kotlin.utils.helpers.RecordingAlarmHelper
import com.garlano.voice_recorder_kotlin.utils.managers.LocalStorageManager
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.AdManager
import com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads.interstitials.InterstitialWrapper
import com.garlano.voice_recorder_kotlin.host.drive.DriveServerStandIn
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File

/** Runs a test inside the app under Robolectric with the host parts installed and the app's permissions granted. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app: VoiceRecorderApp get() = RuntimeEnvironment.getApplication() as VoiceRecorderApp

    /** Each test is a new process: the app's singletons and ad counters start afresh (the database stays open). */
    @Before
    fun installHost() {
        val f = { n: String -> SingletonHolder::class.java.getDeclaredField(n).apply { isAccessible = true } }
        for (c in listOf(PreferencesHelper::class.java, LocalRepository::class.java, Repository::class.java,
            LocalStorageManager::class.java, RecordingAlarmHelper::class.java)) {
            val ctor = c.getDeclaredConstructor(Context::class.java).apply { isAccessible = true }
            val holder = c.getDeclaredField("Companion").get(null)
            f("instance").set(holder, null)
            f("creator").set(holder, { a: Context -> ctor.newInstance(a) })
        }
        AdManager::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        InterstitialWrapper.apply { numPlays = 0; numRecordings = 0; numOthers = 0; numAll = 0 }
        HostParts.install(app)
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
            ?.let { shadowOf(app).grantPermissions(*it) }
    }

    @After
    fun stopDrive() = DriveServerStandIn.stop()

    /** A [secs] s audio file of type [ext], made with ffmpeg. */
    fun audio(secs: Int, ext: String = "m4a"): File = File.createTempFile("rec", ".$ext").also {
        ProcessBuilder("/usr/bin/ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=d=$secs", it.path).start().waitFor()
    }

    /** A [secs] s recording [name] in the MediaStore folder where the app keeps its recordings. */
    fun placeRecording(name: String, secs: Int) {
        val uri = app.contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            put(MediaStore.MediaColumns.RELATIVE_PATH, "Music/VoiceRecorder/")
        })!!
        app.contentResolver.openOutputStream(uri)!!.use { audio(secs, name.substringAfterLast('.')).inputStream().copyTo(it) }
    }

    /** The device turned on its side: the screen's width and height swap. */
    fun turn(c: ActivityController<*>) = c.configurationChange(Configuration(app.resources.configuration).apply {
        orientation = Configuration.ORIENTATION_LANDSCAPE
        screenWidthDp = screenHeightDp.also { screenHeightDp = screenWidthDp }
    })

    /** Runs the main looper and waits for background work until [done] holds. */
    fun waitUntil(timeoutMs: Long = 30000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) fail("timed out")
            Thread.sleep(25)
        }
    }
}

package com.garlano.voice_recorder_kotlin

import android.content.pm.PackageManager
import android.os.Looper
import com.garlano.voice_recorder_kotlin.host.HostParts
import com.garlano.voice_recorder_kotlin.host.drive.DriveServerStandIn
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Runs a test inside the app under Robolectric with the host parts installed and the app's permissions granted. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app: VoiceRecorderApp get() = RuntimeEnvironment.getApplication() as VoiceRecorderApp

    @Before
    fun installHost() {
        HostParts.install(app)
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
            ?.let { shadowOf(app).grantPermissions(*it) }
    }

    @After
    fun stopDrive() = DriveServerStandIn.stop()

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

// Stands in for the device parts Robolectric lacks: installs the MediaStore provider, real media durations
// for MediaPlayer and the Drive server. The shadows are listed in src/test/resources/robolectric.properties.
package com.garlano.voice_recorder_kotlin.host

import android.app.Application
import androidx.startup.InitializationProvider
import com.garlano.voice_recorder_kotlin.host.drive.DriveServerStandIn
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowMediaPlayer

object HostParts {
    fun install(app: Application) {
        Robolectric.setupContentProvider(MediaStoreStandIn::class.java, "media")
        // the system creates the manifest's providers when the process starts; this one starts the process lifecycle
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        ShadowMediaPlayer.setMediaInfoProvider { source ->
            HostMedia.durationMs(HostMedia.file(app, source))?.let { ShadowMediaPlayer.MediaInfo(it, 0) }
        }
        DriveServerStandIn.start()
    }
}

// Stands in for the device parts Robolectric lacks: installs the MediaStore provider, real media durations
// for MediaPlayer and the Drive server. The shadows come through @Config(shadows = [...]) (see SHADOWS).
package com.garlano.voice_recorder_kotlin.host

import android.app.Application
import com.garlano.voice_recorder_kotlin.host.drive.DriveServerStandIn
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowMediaPlayer

object HostParts {
    @JvmField
    val SHADOWS: Array<Class<*>> =
        arrayOf(ShadowHostMediaRecorder::class.java, ShadowHostMediaPlayer::class.java, ShadowHostMediaMetadataRetriever::class.java)

    fun install(app: Application) {
        Robolectric.setupContentProvider(MediaStoreStandIn::class.java, "media")
        ShadowMediaPlayer.setMediaInfoProvider { source ->
            HostMedia.durationMs(HostMedia.file(app, source))?.let { ShadowMediaPlayer.MediaInfo(it, 0) }
        }
        DriveServerStandIn.start()
    }
}

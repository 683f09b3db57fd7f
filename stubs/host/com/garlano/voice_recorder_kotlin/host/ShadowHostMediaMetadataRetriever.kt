// Stands in for the device's media metadata reader: the duration is the real file's, read with ffprobe.
package com.garlano.voice_recorder_kotlin.host

import android.media.MediaMetadataRetriever
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource

@Implements(MediaMetadataRetriever::class)
class ShadowHostMediaMetadataRetriever : ShadowMediaMetadataRetriever() {
    private var source: DataSource? = null

    override fun setDataSource(dataSource: DataSource) {
        source = dataSource
        super.setDataSource(dataSource)
    }

    /**
     * Other keys come from Robolectric's registered metadata, not from the file's own tags as on a
     * device.
     */
    @Implementation
    override fun extractMetadata(keyCode: Int): String? =
        if (keyCode == MediaMetadataRetriever.METADATA_KEY_DURATION)
            source?.let { HostMedia.durationMs(HostMedia.file(RuntimeEnvironment.getApplication(), it)) }?.toString()
        else super.extractMetadata(keyCode)
}

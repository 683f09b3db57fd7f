package com.garlano.voice_recorder_kotlin.model.objects

/**
 * A row of the recordings lists: a day header or a recording. Both survive Gson round trips, so
 * every alias below is derived from fields.
 */
sealed class AdapterItem {
    data class Header(val title: String, var isExpanded: Boolean = true) : AdapterItem()

    /**
     * dateModified and duration are seconds (duration -1 when unknown), length is bytes.
     */
    data class Recording(
        var id: String,
        var title: String,
        var rawPath: String,
        val dateModified: Long,
        val duration: Int,
        val length: Long,
        val uriPath: String? = null
    ) : AdapterItem() {
        var path: String
            get() = rawPath
            set(value) { rawPath = value }
        val timestamp: Long get() = dateModified
        val date: Long get() = dateModified
        val size: Long get() = length
        val isStoredInDrive: Boolean get() = rawPath.startsWith("voice_recorder_g_drive/")
        val isStoredInMediaStore: Boolean get() = rawPath.startsWith("voice_recorder_media_store/")
    }
}

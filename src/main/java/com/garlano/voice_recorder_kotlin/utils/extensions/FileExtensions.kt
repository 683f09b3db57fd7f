/*
 * File helpers that read a media file's duration from its metadata and wrap a File as a
 * FileDirItem.
 */
package com.garlano.voice_recorder_kotlin.utils.extensions

import android.content.Context
import android.media.MediaMetadataRetriever
import com.garlano.voice_recorder_kotlin.utils.FileDirItem
import java.io.File

/**
 * Duration in milliseconds, 0 when it can't be read.
 */
fun File.getMediaDuration(context: Context): Long {
    val retriever = MediaMetadataRetriever()
    return try {
        retriever.setDataSource(absolutePath)
        // A missing or non-numeric duration tag also gives 0, and release runs in finally on every
        // path.
        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
    } catch (e: Exception) {
        0L
    } finally {
        retriever.release()
    }
}

fun File.toFileDirItem(context: Context) = FileDirItem(absolutePath, name, isDirectory)

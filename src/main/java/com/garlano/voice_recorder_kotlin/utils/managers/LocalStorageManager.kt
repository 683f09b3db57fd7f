/*
 * Stores, lists, renames and deletes recordings on device storage. From Q, the add functions
 * insert a MediaStore row under Music/<app folder> and copy the bytes into it; before Q, they ask
 * the media scanner to index a file already in place. On the MediaStore route a callback runs only
 * after a successful insert; on the scanner route it runs every time. Listings come from a
 * MediaStore query or a folder scan, and SD card paths go through the DocumentFile tree whose Uri
 * is stored in preferences.
 */
package com.garlano.voice_recorder_kotlin.utils.managers

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import androidx.documentfile.provider.DocumentFile
import com.garlano.voice_recorder_kotlin.R
import com.garlano.voice_recorder_kotlin.model.objects.AdapterItem
import com.garlano.voice_recorder_kotlin.model.repository.local.shared_preferences.PreferencesHelper
import com.garlano.voice_recorder_kotlin.utils.FileDirItem
import com.garlano.voice_recorder_kotlin.utils.SingletonHolder
import com.garlano.voice_recorder_kotlin.utils.extensions.getMediaDuration
import com.garlano.voice_recorder_kotlin.utils.getFilenameExtension
import com.garlano.voice_recorder_kotlin.utils.getAudioFileContentUri
import com.garlano.voice_recorder_kotlin.utils.getFilenameFromPath
import com.garlano.voice_recorder_kotlin.utils.getMimeTypeOfFileName
import java.io.File

/**
 * Recordings on the phone: in the MediaStore (Music/<app folder>) from Q, in the recordings folder
 * before Q. The source files given to the add functions stay where they are.
 */
class LocalStorageManager(private val context: Context) {

    /**
     * PreferencesHelper is fetched on each use, so the SD card path, tree Uri and recordings
     * folder are always read fresh.
     */
    private val prefs get() = PreferencesHelper.getInstance(context)

    /**
     * This is Music/<app_name_without_spaces>, the MediaStore folder this manager writes to and
     * lists.
     */
    private val relativePath get() = Environment.DIRECTORY_MUSIC + "/" + context.getString(R.string.app_name_without_spaces)

    val internalStoragePath: String
        @Suppress("DEPRECATION")
        get() = Environment.getExternalStorageDirectory().absolutePath

    /**
     * getExternalFilesDirs lists the primary volume first, so drop(1) keeps removable volumes and
     * null entries are skipped. Cutting at /Android/data/ leaves the volume root:
     * /storage/ABCD-1234/Android/data/<package>/files becomes /storage/ABCD-1234. With no such
     * volume, the result is an empty string.
     */
    fun getSDCardPath(): String =
        ContextCompat.getExternalFilesDirs(context, null).drop(1).firstOrNull { it != null }
            ?.absolutePath?.substringBefore("/Android/data/") ?: ""

    fun isPathOnSD(path: String): Boolean {
        val sdCardPath = prefs.getSdCardPath()
        // The emptiness check matters: every path starts with an empty prefix, so without it every
        // path would count as on the SD card.
        return sdCardPath.isNotEmpty() && path.startsWith(sdCardPath)
    }

    fun getParentPath(path: String) = path.substringBeforeLast("/")

    /**
     * The document of an SD card path, reached from the stored tree Uri.
     */
    fun getDocumentFile(path: String): DocumentFile? {
        // The SD card root is stripped and the remaining segments are walked with findFile. With
        // root /storage/ABCD-1234, the path /storage/ABCD-1234/Music/a.m4a takes the steps Music
        // then a.m4a; any missing segment ends in null.
        var document = DocumentFile.fromTreeUri(context, Uri.parse(prefs.getTreeUri())) ?: return null
        for (part in path.removePrefix(prefs.getSdCardPath()).split("/").filter { it.isNotEmpty() }) {
            document = document.findFile(part) ?: return null
        }
        return document
    }

    fun deleteFile(fileDirItem: FileDirItem) {
        // Files on the SD card are deleted through the document tree, all other paths directly
        // through File.
        if (isPathOnSD(fileDirItem.path)) getDocumentFile(fileDirItem.path)?.delete() else File(fileDirItem.path).delete()
    }

    fun getAudioFileContentUri(id: Long): Uri = id.getAudioFileContentUri()

    /**
     * The MediaStore row is created first and the source bytes are then streamed into it; a failed
     * insert returns null, so callers skip their callbacks.
     */
    private fun insertInMediaStore(localPath: String): Uri? {
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, getFilenameFromPath(localPath))
            put(MediaStore.MediaColumns.MIME_TYPE, getMimeTypeOfFileName(localPath))
            put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
        }
        val uri = context.contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values) ?: return null
        // use closes both streams even if the copy throws.
        context.contentResolver.openOutputStream(uri)?.use { output -> File(localPath).inputStream().use { it.copyTo(output) } }
        return uri
    }

    /**
     * Scanning is asynchronous, so this returns before the file is indexed.
     */
    private fun scanFile(path: String) = MediaScannerConnection.scanFile(context, arrayOf(path), null, null)

    fun addFileInNewMediaStoreForRecorderService(path: String, isDeletingFile: Boolean, alreadyStored: Boolean,
                                                 callback: (String, Boolean, Boolean) -> Unit) {
        // Returning on a null Uri means the callback is never called when the insert fails.
        insertInMediaStore(path) ?: return
        callback(path, isDeletingFile, alreadyStored)
    }

    fun addFileInLegacyMediaStoreForRecorderService(path: String, isDeletingFile: Boolean, alreadyStored: Boolean,
                                                    callback: (String, Boolean, Boolean) -> Unit) {
        // The callback runs straight after the scan request, without waiting for the scan to
        // finish.
        scanFile(path)
        callback(path, isDeletingFile, alreadyStored)
    }

    /**
     * The callback gets the source path and true, as only the file name means something to the user.
     */
    fun addFileInNewMediaStore(localPath: String, successCallback: (String, Boolean) -> Unit) {
        insertInMediaStore(localPath) ?: return
        successCallback(localPath, true)
    }

    fun addFileInLegacyMediaStore(localPath: String, successCallback: (String, Boolean) -> Unit) {
        scanFile(localPath)
        // false marks the legacy route, the counterpart of the true passed by
        // addFileInNewMediaStore.
        successCallback(localPath, false)
    }

    /**
     * The callback gets the path the database keeps for the new file, the recording and the new extension.
     */
    fun addFileInNewMediaStoreWithConversionCallback(path: String, recording: AdapterItem.Recording,
                                                     callback: (String, AdapterItem.Recording, String) -> Unit) {
        insertInMediaStore(path) ?: return
        // The voice_recorder_media_store/ prefix matches rawPath in mediaStoreRecordings; for
        // example, /cache/talk.mp3 gives voice_recorder_media_store/talk.mp3 and the extension
        // mp3.
        callback("voice_recorder_media_store/" + getFilenameFromPath(path), recording, getFilenameExtension(path))
    }

    fun addFileInLegacyMediaStoreWithConversionCallback(path: String, recording: AdapterItem.Recording,
                                                        callback: (String, AdapterItem.Recording, String) -> Unit) {
        scanFile(path)
        // Legacy files keep their full path, the same path legacyRecordings uses as both id and
        // rawPath.
        callback(path, recording, getFilenameExtension(path))
    }

    /**
     * This app's MediaStore recordings, newest first.
     */
    val mediaStoreRecordings: ArrayList<AdapterItem.Recording>
        get() {
            val recordings = ArrayList<AdapterItem.Recording>()
            val projection = arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.Audio.Media.DURATION, MediaStore.MediaColumns.SIZE)
            // RELATIVE_PATH is matched with a trailing slash, the form in which MediaStore stores
            // it; columns are then read by their index in the projection.
            context.contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                "${MediaStore.MediaColumns.RELATIVE_PATH} = ?", arrayOf("$relativePath/"),
                "${MediaStore.MediaColumns.DATE_MODIFIED} DESC")?.use { cursor ->
                while (cursor.moveToNext()) {
                    val id = cursor.getLong(0)
                    val name = cursor.getString(1)
                    // DURATION is in milliseconds and is divided down to whole seconds, so 65400
                    // becomes 65; the id string is the MediaStore row id that deletion parses
                    // back.
                    recordings.add(AdapterItem.Recording(id = id.toString(), title = name,
                        rawPath = "voice_recorder_media_store/$name", dateModified = cursor.getLong(2),
                        duration = (cursor.getLong(3) / 1000).toInt(), length = cursor.getLong(4),
                        uriPath = getAudioFileContentUri(id).toString()))
                }
            }
            return recordings
        }

    /**
     * The audio files in the recordings folder, newest first; the path is also the id.
     */
    val legacyRecordings: ArrayList<AdapterItem.Recording>
        get() = (File(prefs.getSavedRecordingsFolder()).listFiles() ?: arrayOf())
            .filter { it.isFile && it.extension in arrayOf("m4a", "mp3", "aac", "ogg") }
            .sortedByDescending { it.lastModified() }
            .mapTo(ArrayList()) {
                // Dates and durations are divided by 1000 to give seconds, like
                // mediaStoreRecordings. Only m4a, mp3, aac and ogg files are listed, and a folder
                // that cannot be listed gives an empty list.
                AdapterItem.Recording(id = it.absolutePath, title = it.name, rawPath = it.absolutePath,
                    dateModified = it.lastModified() / 1000, duration = (it.getMediaDuration(context) / 1000).toInt(),
                    length = it.length())
            }

    /**
     * A MediaStore recording is deleted by its numeric id, so recording.id must parse as a Long;
     * the optional callback gets whether anything was removed.
     */
    fun deleteRecordingFileById(activity: Activity, recording: AdapterItem.Recording, callback: ((Boolean) -> Unit)? = null) {
        val deleted = if (recording.isStoredInMediaStore) {
            // Comparing with zero turns the count of deleted rows into success.
            activity.contentResolver.delete(getAudioFileContentUri(recording.id.toLong()), null, null) > 0
        } else {
            // The scan runs after the delete attempt so the media index drops a file that no
            // longer exists.
            File(recording.path).delete().also { scanFile(recording.path) }
        }
        callback?.invoke(deleted)
    }

    /**
     * Copies the content to externalCacheDir/<title> and returns that path, or null on failure.
     */
    fun createFileFromUriAndReturnPath(uri: Uri, title: String): String? = try {
        // The copy goes to externalCacheDir under title, replacing any file already there.
        val file = File(context.externalCacheDir, title)
        // A null input stream throws through !! and, like any other failure, is caught and gives
        // null.
        context.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        file.absolutePath
    } catch (e: Exception) {
        null
    }

    fun renameFile(oldPath: String, newPath: String, callback: ((Boolean) -> Unit)?) {
        // On the SD card, DocumentFile.renameTo takes only a display name, so just the file name
        // of newPath is used and the file stays in its folder.
        val renamed = if (isPathOnSD(oldPath)) {
            getDocumentFile(oldPath)?.renameTo(getFilenameFromPath(newPath)) == true
        } else {
            File(oldPath).renameTo(File(newPath))
        }
        // Both paths are scanned so the index drops the old entry and adds the new one.
        if (renamed) MediaScannerConnection.scanFile(context, arrayOf(oldPath, newPath), null, null)
        callback?.invoke(renamed)
    }

    /**
     * The factory builds the manager from the application context, not the one passed in, so the
     * manager never holds an Activity.
     */
    companion object : SingletonHolder<LocalStorageManager, Context>({ LocalStorageManager(it.applicationContext) })
}

/*
 * Stores audio recordings in a single Drive folder titled "Voice Recorder App" and reads them
 * back, using the injected Drive client as its only state. Each public method creates a
 * TaskCompletionSource and runs the blocking Drive call on the IO dispatcher inside GlobalScope.
 * It then completes the returned Task with the result or with the caught exception. The upload and
 * update methods obtain the folder through createFolder, which creates the folder when the lookup
 * finds none. Listing, search and the duplicate check only look the folder up, and listing and
 * search fail when it is absent. Every recording query is limited to non-trashed files in that
 * folder with one of four audio MIME types.
 */
package com.garlano.voice_recorder_kotlin.utils.helpers

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.api.client.http.FileContent
import com.google.api.services.drive.Drive
import com.google.api.services.drive.model.File
import com.google.api.services.drive.model.ParentReference
import java.io.ByteArrayOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A utility for performing read/write operations on Drive files via the REST API.
 */
class DriveServiceHelper(private val mDriveService: Drive) {

    /**
     * Sends a list request each time it is read, because the value is not cached. It yields the id
     * of the first folder Drive returns with that title, or null when none matches. Any exception
     * also yields null, so callers cannot tell a failed request from a missing folder. If several
     * folders share the title, Drive's result order decides which one is used.
     */
    private val appFolderId: String?
        get() {
            var result: String? = null
            val query = "mimeType='application/vnd.google-apps.folder' and trashed=false and title='Voice Recorder App'"
            try {
                val fileList = mDriveService
                        .files()
                        .list()
                        .setQ(query)
                        .setSpaces("drive")
                        .execute()
                if (!fileList.items.isEmpty()) {
                    result = fileList.items[0].id
                }
            } catch (ignored: Exception) {
            }
            return result
        }

    // Escapes backslashes and single quotes so a value can be placed inside a quoted Drive query string
    private fun escapeQueryValue(value: String): String {
        // Backslashes must be replaced first. Otherwise the backslash inserted before each quote
        // would be doubled again. For example, a'b becomes a\'b, and a\b becomes a\\b.
        return value.replace("\\", "\\\\").replace("'", "\\'")
    }

    /**
     * Looks for an exact title match among the audio files in the app folder, so a file with
     * another MIME type and the same title does not count. It returns false when the folder is
     * missing or when the request throws.
     */
    private fun fileWithSameNameAlreadyExists(name: String): Boolean {
        var result = false
        try {
            val appFolderId = appFolderId
            if (appFolderId == null) {
                result = false
            }
            else {
                // Only the user-supplied name is escaped. The folder id comes from Drive and is
                // placed in the query as it is.
                val query = ("'" + appFolderId + "' in parents and trashed=false and (mimeType = 'audio/ogg' "
                        + "or mimeType = 'audio/aac' or mimeType = 'audio/mp3' "
                        + "or mimeType = 'audio/m4a') and title='" + escapeQueryValue(name) + "'")
                val files = (mDriveService
                        .files()
                        .list()
                        .setQ(query)
                        .setSpaces("drive")
                        .execute())
                        .items

                result = !files.isEmpty()
            }
        } catch (ignored: Exception) {
        }
        return result
    }

    /**
     * Returns the existing folder's id if the lookup finds one. Otherwise it inserts a new folder,
     * requesting only the id field in the response. It returns null when the insert throws, and
     * callers report that null as "App folder not found".
     */
    private fun createFolder(): String? {
        var folderId = appFolderId
        if (folderId == null) {
            val folderMeta = File()
            folderMeta.title = "Voice Recorder App"
            folderMeta.mimeType = "application/vnd.google-apps.folder"
            try {
                val file = mDriveService
                        .files()
                        .insert(folderMeta)
                        .setFields("id")
                        .execute()
                folderId = file.id

            } catch (ignored: Exception) {
            }
        }
        return folderId
    }


    /**
     * Deletes the file identified by `fileId`.
     *
     * @return a [Task] that completes once the file is deleted
     */
    fun deleteFile(fileId: String): Task<Void> {
        // The Task completes with a null result on success, or with the exception thrown by the
        // delete request.
        val tcs = TaskCompletionSource<Void>()
        GlobalScope.launch {
            // Moves the blocking execute() call onto the IO thread pool, so the calling thread
            // only receives the Task.
            withContext(Dispatchers.IO) {
                try {
                    mDriveService.files().delete(fileId).execute()
                    tcs.setResult(null)
                } catch (e: Exception) {
                    tcs.setException(e)
                }
            }
        }
        return tcs.task
    }

    /**
     * Replaces both the metadata and the content of an existing Drive file with a local file. It
     * may create the app folder as a side effect, because createFolder runs before the file is
     * fetched.
     */
    fun updateFile(fileId: String,
                   title: String,
                   mimeType: String,
                   filename: String): Task<File> {
        val tcs = TaskCompletionSource<File>()
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                val folderId = createFolder()
                if (folderId != null) {
                    try {
                        // The current metadata is fetched first and then edited. As a result,
                        // fields this method does not touch keep their stored values when the
                        // whole object is sent back in update.
                        val metadata = mDriveService.files().get(fileId).execute()

                        // Update the fetched metadata
                        metadata.title = title
                        metadata.mimeType = mimeType
                        // A non-empty id replaces the fetched parents with the app folder, which
                        // moves the file into that folder. For an empty id, the parents read from
                        // Drive stay as they were.
                        if (folderId.isNotEmpty()) {
                            metadata.parents = listOf(ParentReference().setId(folderId))
                        }

                        // Create a file content with the file
                        val fileContent = FileContent(mimeType, java.io.File(filename))

                        // Update the metadata and content of the file
                        val updatedFile = mDriveService.files().update(fileId,
                                metadata, fileContent).execute()

                        tcs.setResult(updatedFile)
                    } catch (e: Exception) {
                        tcs.setException(e)
                    }
                } else {
                    // This branch is reached only when createFolder could neither find nor create
                    // the folder.
                    tcs.setException(IOException("App folder not found"))
                }
            }
        }

        return tcs.task
    }

    /**
     * Downloads the file's media, not its metadata, into memory. The whole file is buffered before
     * the Task completes, and callers can read the bytes through toByteArray on the returned
     * stream.
     */
    fun downloadFileContent(fileId: String): Task<ByteArrayOutputStream> {
        val tcs = TaskCompletionSource<ByteArrayOutputStream>()
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    val outputStream = ByteArrayOutputStream()
                    val request = mDriveService.files().get(fileId)
                    request.executeMediaAndDownloadTo(outputStream)
                    tcs.setResult(outputStream)
                } catch (e: Exception) {
                    tcs.setException(e)
                }
            }
        }
        return tcs.task
    }

    /**
     * Uploads a local file into the app folder in the user's Drive.
     *
     * @return a [Task] that returns the created Drive file
     */
    fun insertFile(title: String, mimeType: String, filename: String): Task<File> {
        // Unlike insertIfFileDoesNotExist, this method does not check titles, so it can create
        // several recordings with the same title. It returns the created File, including its Drive
        // id.
        val tcs = TaskCompletionSource<File>()
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                val folderId = createFolder()
                if (folderId != null) {
                    val metadata = File()
                    metadata.title = title
                    metadata.mimeType = mimeType
                    if (folderId.isNotEmpty()) {
                        metadata.parents = listOf(ParentReference().setId(folderId))
                    }
                    val fileContent = FileContent(mimeType, java.io.File(filename))
                    try {
                        val file = mDriveService.files().insert(metadata, fileContent).execute()
                        tcs.setResult(file)
                    } catch (e: Exception) {
                        tcs.setException(e)
                    }
                } else {
                    tcs.setException(IOException("App folder not found"))
                }
            }
        }
        return tcs.task
    }

    /**
     * Uploads a local file into the app folder if no recording with the same title exists there.
     * Fails otherwise.
     *
     * @return a [Task] that completes once the file is uploaded
     */
    fun insertIfFileDoesNotExist(title: String, mimeType: String,
                                 filename: String): Task<Void> {
        val tcs = TaskCompletionSource<Void>()
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                // The check runs before createFolder. On a first upload with no folder, the check
                // returns false, createFolder creates the folder, and the insert proceeds.
                val conflict = fileWithSameNameAlreadyExists(title)
                if (!conflict) {
                    val folderId = createFolder()
                    if (folderId != null) {
                        val metadata = File()
                        metadata.title = title
                        metadata.mimeType = mimeType
                        if (folderId.isNotEmpty()) {
                            metadata.parents = listOf(ParentReference().setId(folderId))
                        }
                        val file = java.io.File(filename)
                        val fileContent = FileContent(mimeType, file)
                        try {
                            // The created File returned by Drive is discarded, and the Task only
                            // signals completion.
                            mDriveService.files().insert(metadata, fileContent).execute()
                            tcs.setResult(null)
                        } catch (e: Exception) {
                            tcs.setException(e)
                        }
                    } else {
                        tcs.setException(IOException("App folder not found"))
                    }
                } else {
                    // Both failure branches use IOException, so callers can tell the two cases
                    // apart only by the message text.
                    tcs.setException(IOException("File already exists"))
                }
            }
        }
        return tcs.task
    }

    /**
     * Retrieves all recordings in the app folder in the user's Drive.
     *
     * @return a [Task] that returns the list of recordings
     */
    fun retrieveAllAppFiles(): Task<ArrayList<File>> {
        val tcs = TaskCompletionSource<ArrayList<File>>()
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                // Only looks the folder up. It never creates one, so a user with no uploads gets
                // an "App folder not found" failure rather than an empty list.
                val folderId = appFolderId
                val folder = ArrayList<File>()
                if (folderId == null) {
                    tcs.setException(IOException("App folder not found"))
                } else {
                    var hasException = false
                    var token: String? = null
                    // Follows nextPageToken until Drive returns none, collecting every page into
                    // one list. An exception on any page fails the task and ends the loop, so a
                    // partial list is never delivered.
                    do {
                        val query = ("'" + folderId + "' in parents and trashed=false and "
                                + "(mimeType = 'audio/ogg' or mimeType = 'audio/aac' "
                                + "or mimeType = 'audio/mp3' or mimeType = 'audio/m4a')")
                        try {
                            val fileList = mDriveService.files()
                                    .list()
                                    .setQ(query)
                                    .setSpaces("drive")
                                    .setPageToken(token)
                                    .execute()
                            folder.addAll(fileList.items)
                            token = fileList.nextPageToken
                        } catch (e: Exception) {
                            tcs.setException(e)
                            hasException = true
                            token = null
                        }
                    } while (token != null)
                    // The flag guards setResult because a TaskCompletionSource already failed by
                    // setException would throw if it were completed a second time.
                    if (!hasException) {
                        tcs.setResult(folder)
                    }
                }
            }
        }
        return tcs.task
    }

    /**
     * Search recordings by name.
     *
     * @return a [Task] that returns list of matching recordings
     */
    fun searchDriveFiles(queryString: String): Task<ArrayList<File>> {
        val tcs = TaskCompletionSource<ArrayList<File>>()
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                // Follows the same folder lookup, paging and single-completion rules as
                // retrieveAllAppFiles. It adds a title filter on top of the audio type filter.
                val folderId = appFolderId
                val list = ArrayList<File>()
                if (folderId == null) {
                    tcs.setException(IOException("App folder not found"))
                } else {
                    var hasException = false
                    var token: String? = null
                    do {
                        // The search text is escaped before it is quoted. For example, a search
                        // for it's is sent as title contains 'it\'s'.
                        val query = (("'" + folderId + "' in parents and trashed=false and "
                                + "(mimeType = 'audio/ogg' or mimeType = 'audio/aac' "
                                + "or mimeType = 'audio/mp3' or mimeType = 'audio/m4a') "
                                + "and title contains '") + escapeQueryValue(queryString) + "'")
                        try {
                            val fileList = mDriveService
                                    .files()
                                    .list()
                                    .setQ(query)
                                    .setSpaces("drive")
                                    .setPageToken(token)
                                    .execute()
                            list.addAll(fileList.items)
                            token = fileList.nextPageToken
                        } catch (e: Exception) {
                            // An error on any page fails the Task and stops the loop, so matches
                            // gathered from earlier pages are dropped.
                            tcs.setException(e)
                            hasException = true
                            token = null
                        }
                    } while (token != null)
                    if (!hasException) {
                        tcs.setResult(list)
                    }
                }
            }
        }
        return tcs.task
    }
}

// Stands in for the device's MediaStore provider (authority "media"): rows in an SQLite table, each a real
// file at <external storage>/<RELATIVE_PATH><DISPLAY_NAME>; SIZE, DATE_MODIFIED and DURATION (ffprobe)
// follow the file when read.
package com.garlano.voice_recorder_kotlin.host

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import java.io.File
import java.io.FileNotFoundException

class MediaStoreStandIn : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        // The last test's table is closed here, not left to the garbage collector
        open?.close()
        open = db
        // Every collection Uri reads and writes this one table, unlike the device's MediaStore,
        // which keeps audio, images, video and downloads apart by Uri.
        db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY AUTOINCREMENT, _display_name TEXT, title TEXT, " +
            "mime_type TEXT, relative_path TEXT, _data TEXT, _size INTEGER, duration INTEGER, date_added INTEGER, " +
            "date_modified INTEGER, is_pending INTEGER DEFAULT 0)")
        return true
    }

    /**
     * Returns null for every Uri, where the device's MediaStore gives the MIME type of a media
     * item or collection.
     */
    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val v = ContentValues(values ?: ContentValues())
        val rel = (v.getAsString("relative_path") ?: "Music/").let { if (it.endsWith("/")) it else "$it/" }
        val name = v.getAsString("_display_name") ?: "${System.currentTimeMillis()}"
        var file = File(Environment.getExternalStorageDirectory(), rel + name)
        var n = 0
        while (file.exists()) file = File(file.parentFile, name.replaceFirst(Regex("(\\.[^.]*)?$"), " (${++n})$1"))
        file.parentFile!!.mkdirs()
        file.createNewFile()
        v.put("relative_path", rel)
        v.put("_display_name", file.name)
        v.put("_data", file.path)
        v.put("_size", 0)
        if (!v.containsKey("title")) v.put("title", file.nameWithoutExtension)
        if (!v.containsKey("date_added")) v.put("date_added", System.currentTimeMillis() / 1000)
        v.put("date_modified", file.lastModified() / 1000)
        return ContentUris.withAppendedId(uri, db.insertOrThrow("media", null, v))
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?,
                       sortOrder: String?): Cursor {
        refresh()
        val (where, args) = where(uri, selection, selectionArgs)
        return db.query("media", projection, where, args, null, null, sortOrder)
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        val (where, args) = where(uri, selection, selectionArgs)
        val ids = rows(arrayOf("_id"), where, args)
        val count = db.update("media", values, where, args)
        // A new DISPLAY_NAME or RELATIVE_PATH moves the file
        for ((id) in ids) {
            val (rel, name, data) = rows(arrayOf("relative_path", "_display_name", "_data"), "_id=?", arrayOf(id))[0]
            val file = File(Environment.getExternalStorageDirectory(), rel + name)
            if (file.path != data) {
                file.parentFile!!.mkdirs()
                File(data).renameTo(file)
                db.update("media", ContentValues().apply { put("_data", file.path) }, "_id=?", arrayOf(id))
            }
        }
        return count
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        val (where, args) = where(uri, selection, selectionArgs)
        rows(arrayOf("_data"), where, args).forEach { File(it[0]).delete() }
        return db.delete("media", where, args)
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val (where, args) = where(uri, null, null)
        val data = rows(arrayOf("_data"), where, args).firstOrNull() ?: throw FileNotFoundException(uri.toString())
        return ParcelFileDescriptor.open(File(data[0]), ParcelFileDescriptor.parseMode(mode))
    }

    /** A trailing number in the Uri picks that _ID. */
    private fun where(uri: Uri, selection: String?, selectionArgs: Array<String>?): Pair<String?, Array<String>?> {
        val id = uri.lastPathSegment?.toLongOrNull() ?: return selection to selectionArgs
        return DatabaseUtils.concatenateWhere(selection, "_id=?") to
            DatabaseUtils.appendSelectionArgs(selectionArgs, arrayOf("$id"))
    }

    private fun rows(columns: Array<String>, where: String?, args: Array<String>?): List<List<String>> =
        db.query("media", columns, where, args, null, null, null).use { c ->
            generateSequence { if (c.moveToNext()) columns.indices.map { c.getString(it) } else null }.toList()
        }

    companion object {
        private var open: SQLiteDatabase? = null
    }

    private fun refresh() {
        for ((id, data, size, modified) in rows(arrayOf("_id", "_data", "_size", "date_modified"), null, null)) {
            val file = File(data)
            if (file.length() != size.toLong() || file.lastModified() / 1000 != modified.toLong()) {
                db.update("media", ContentValues().apply {
                    put("_size", file.length())
                    put("date_modified", file.lastModified() / 1000)
                    put("duration", HostMedia.durationMs(file))
                }, "_id=?", arrayOf(id))
            }
        }
    }
}

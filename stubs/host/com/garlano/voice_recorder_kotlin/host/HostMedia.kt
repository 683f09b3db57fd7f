// Stands in for the device's media decoder: real durations of real files, read with Debian's /usr/bin/ffprobe.
package com.garlano.voice_recorder_kotlin.host

import android.content.Context
import android.net.Uri
import org.robolectric.shadows.util.DataSource
import java.io.File

object HostMedia {
    fun durationMs(file: File?): Int? = try {
        val p = ProcessBuilder("/usr/bin/ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", file!!.path)
            .redirectError(ProcessBuilder.Redirect.DISCARD).start()
        (p.inputStream.bufferedReader().readText().trim().toDouble() * 1000).toInt()
    } catch (e: Exception) {
        null
    }

    /** The file behind a path, file:// or content:// data source. */
    fun file(context: Context, source: DataSource): File? {
        val s = DataSource::class.java.getDeclaredField("dataSource").apply { isAccessible = true }.get(source) as String
        val uri = Uri.parse(s)
        return when (uri.scheme) {
            "content" -> context.contentResolver.query(uri, arrayOf("_data"), null, null, null)
                ?.use { if (it.moveToFirst()) File(it.getString(0)) else null }
            "file" -> File(uri.path!!)
            else -> File(s)
        }
    }
}

// Stands in for the device's microphone behind MediaRecorder: stop() writes a real audio file as long as
// the unpaused recording time (at least 1 s), made with Debian's /usr/bin/ffmpeg.
package com.garlano.voice_recorder_kotlin.host

import android.media.MediaRecorder
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaRecorder
import java.io.File
import java.io.FileDescriptor
import java.io.FileOutputStream
import kotlin.math.PI
import kotlin.math.cos

@Implements(MediaRecorder::class)
class ShadowHostMediaRecorder : ShadowMediaRecorder() {
    @Volatile private var startedAt = 0L
    @Volatile private var pausedAt = 0L
    @Volatile private var pausedFor = 0L
    private var fd: FileDescriptor? = null

    @Implementation
    override fun setOutputFile(fd: FileDescriptor?) {
        this.fd = fd
        super.setOutputFile(fd)
    }

    @Implementation
    override fun start() {
        super.start()
        pausedAt = 0
        pausedFor = 0
        startedAt = System.nanoTime()
    }

    @Implementation
    protected fun pause() {
        if (pausedAt == 0L) pausedAt = System.nanoTime()
    }

    @Implementation
    protected fun resume() {
        if (pausedAt != 0L) pausedFor += System.nanoTime() - pausedAt
        pausedAt = 0
    }

    /** A sound that swells and fades every 3 s, from 0 to 20000. */
    @Implementation
    protected fun getMaxAmplitude(): Int =
        if (startedAt == 0L || pausedAt != 0L) 0
        else (10000 * (1 - cos(2 * PI * (System.nanoTime() - startedAt) / 3e9))).toInt()

    @Implementation
    override fun stop() {
        if (startedAt != 0L) {
            resume()
            // A stop right after start still yields a one-second file, where a device's
            // MediaRecorder throws RuntimeException when no valid audio has arrived.
            write(maxOf(1000L, (System.nanoTime() - startedAt - pausedFor) / 1_000_000))
        }
        startedAt = 0
        super.stop()
    }

    private fun write(ms: Long) {
        val out = outputPath?.let(::File) ?: File.createTempFile("recording", null)
        val threeGpp = outputFormat == MediaRecorder.OutputFormat.THREE_GPP
        val rate = audioSamplingRate.takeIf { it > 0 } ?: if (threeGpp) 8000 else 44100
        // Always encodes AAC whatever setAudioEncoder chose, while a device uses the chosen
        // encoder.
        val args = mutableListOf("/usr/bin/ffmpeg", "-nostdin", "-y", "-v", "error", "-f", "lavfi", "-i",
            "aevalsrc=exprs=(1-cos(2*PI*t/3))/2*sin(2*PI*440*t):s=$rate:d=${ms / 1000.0}", "-c:a", "aac")
        if (audioEncodingBitRate > 0) args += listOf("-b:a", "$audioEncodingBitRate")
        args += listOf("-f", if (threeGpp) "3gp" else "mp4", out.path)
        val p = ProcessBuilder(args).redirectOutput(ProcessBuilder.Redirect.DISCARD)
            .redirectError(ProcessBuilder.Redirect.DISCARD).start()
        if (p.waitFor() != 0) throw RuntimeException("stop failed.")
        fd?.let {
            FileOutputStream(it).write(out.readBytes())
            out.delete()
        }
    }
}

/*
 * Samples microphone loudness by recording to a temporary 3GP file in the external cache and
 * polling the recorder's peak amplitude every 75 ms on a Timer thread. Each reading becomes
 * decibels and is reported to the Context, which must implement NoiseListener, as above or below
 * noiseThreshold. Callers pair startRecording with stopRecording, which stops polling, releases
 * the recorder and deletes the temporary file.
 */
package com.garlano.voice_recorder_kotlin.utils.helpers

import android.content.Context
import android.media.MediaRecorder

import java.io.File
import java.util.Timer
import java.util.TimerTask
import kotlin.math.log10

class NoiseMeterHelper(val context: Context, val noiseThreshold: Float) {

    private var recorder: MediaRecorder? = null

    /**
     * Construction throws ClassCastException when the context does not implement NoiseListener.
     */
    private val noiseAmplitudeListener = try {
        context as NoiseListener
    } catch (e: ClassCastException) {
        throw ClassCastException("$context must implement AmplitudeListener")
    }

    private var amplitudeTimer: Timer = Timer()

    interface NoiseListener {
        fun onReceiveAmplitude(aboveThreshold: Boolean)
        fun onNoiseMeterHelperError()
    }

    fun startRecording() {
        val externalFile = context.externalCacheDir?.absolutePath


        if (externalFile == null) {
            noiseAmplitudeListener.onNoiseMeterHelperError()
            return
        }
        recorder = MediaRecorder().apply {
            try {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
                setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
                setOutputFile("$externalFile/$NOISE_TMP_FILE")
                prepare()
                start()

                startAmplitudesUpdates()
            } catch (e: Exception) {
                amplitudeTimer.cancel()
                release()
                noiseAmplitudeListener.onNoiseMeterHelperError()
            }
        }
    }

    private fun startAmplitudesUpdates() {
        // A cancelled Timer cannot be scheduled again, so a new one replaces it.
        amplitudeTimer.cancel()
        amplitudeTimer = Timer()
        amplitudeTimer.scheduleAtFixedRate(getAmplitudeUpdateTask(), 0, 75)
    }

    private fun getAmplitudeUpdateTask() = object : TimerTask() {
        override fun run() {
            // recorder is assigned only after startRecording's apply block returns, so the first
            // ticks may find it null and skip.
            recorder?.also {
                try {
                    // maxAmplitude is the peak since the previous call. For example, 27000 gives a
                    // ratio of 10 and 20 dB, while a silent 0 gives negative infinity, which is
                    // reported as below the threshold.
                    val ratio = it.maxAmplitude / 2700.0

                    val db = 20.0 * log10(ratio)

                    noiseAmplitudeListener.onReceiveAmplitude(db > noiseThreshold)

                } catch (e: Exception) { }
            }
        }
    }

    private fun deleteTmpFile() {
        File(context.externalCacheDir, NOISE_TMP_FILE).delete()
    }

    fun stopRecording() {
        // Polling stops first, so no tick reads a recorder that is stopping.
        amplitudeTimer.cancel()

        var stopFailed = false
        recorder?.apply {
            try {
                stop()
                release()
            } catch (e: Exception) {
                release()
                deleteTmpFile()
                stopFailed = true
            }
        }
        if (!stopFailed) {
            deleteTmpFile()
        }
        recorder = null
    }

    companion object {
        const val NOISE_TMP_FILE = "test.3gp"
    }
}

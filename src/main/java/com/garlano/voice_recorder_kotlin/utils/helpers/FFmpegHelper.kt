/*
 * Runs ffmpeg command lines through mobile-ffmpeg to list formats, convert, copy, cut and filter
 * audio recordings, and to draw a waveform picture of one. Each editing method works out an output
 * path from the input path, either through FileNameGeneratorHelper or by replacing the extension,
 * quotes both paths and hands a single command string to FFmpeg. Only getSupportedFormats and
 * convertToFormat run synchronously; every other method uses executeAsync and reports through its
 * callbacks. On return code success the success callback gets the output path, and any other code
 * calls the error callback with no detail. Nothing is stored between calls, so the methods can be
 * called in any order.
 */
package com.garlano.voice_recorder_kotlin.utils.helpers

import android.util.Log
import com.garlano.voice_recorder_kotlin.model.objects.ContrastValuesHolder
import com.garlano.voice_recorder_kotlin.model.objects.EchoValuesHolder
import com.garlano.voice_recorder_kotlin.model.objects.PlaybackSpeedValuesHolder
import com.garlano.voice_recorder_kotlin.model.objects.TremoloValuesHolder
import com.garlano.voice_recorder_kotlin.utils.getFilePathWithoutExtension
import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL
import com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS
import com.arthenica.mobileffmpeg.FFmpeg
import java.io.File

object FFmpegHelper {
    /**
     * Only logs: the "-formats" listing is read back from Config.getLastCommandOutput, which holds
     * the text of the command that just ran; the caller gets nothing back.
     */
    fun getSupportedFormats() {
        val returnCode = FFmpeg.execute("-formats")
        if (returnCode == RETURN_CODE_SUCCESS) {
            Log.i(Config.TAG, "Output: " + Config.getLastCommandOutput())
        } else if (returnCode == RETURN_CODE_CANCEL) {
            Log.i(Config.TAG, "Command execution cancelled by user.")
        } else {
            Log.i(Config.TAG, String.format("Command execution failed with rc=%d and the output below.", returnCode))
            Config.printLastCommandOutput(Log.INFO)
        }
    }

    /**
     * The double quotes keep a path that contains spaces together as one argument when
     * mobile-ffmpeg splits the command string.
     */
    private fun processWhiteSpaceInPath(path: String): String {
        return "\"" + path + "\""
    }

    fun convertToFormat(
            filePath: String,
            toExtension: String,
            successCallback: ((recordingPath: String) -> Unit),
            failureCallback: (() -> Unit)) {

        // The output path is the input path without its extension plus a dot and toExtension, so
        // with "mp3" the result ends in ".mp3" in the same folder.
        val outputPath = getFilePathWithoutExtension(filePath) + "." + toExtension

        // This is a synchronous execute, so it blocks the calling thread and the callbacks run on
        // that thread. -y replaces a file left by an earlier conversion and keeps ffmpeg from
        // waiting for an overwrite answer; the same format still fails (input = output) and reports it.
        val returnCode = FFmpeg.execute("-y -i " + processWhiteSpaceInPath(filePath) + " " + processWhiteSpaceInPath(outputPath))
        // The failure path logs ffmpeg's output before calling failureCallback, because the
        // callback itself receives no code or message.
        if (returnCode == RETURN_CODE_SUCCESS) { // SUCCESS
            successCallback.invoke(outputPath)
        } else {
            Log.i(Config.TAG, String.format("Command execution failed with rc=%d and the output below.", returnCode))
            Config.printLastCommandOutput(Log.INFO)
            failureCallback.invoke()
        }
    }

    fun duplicateAudioFile(
            path: String,
            successCallback: (duplicatedRecordingPath: String) -> Unit,
            errorCallback: () -> Unit
    ) {
        // No codec option is given, so ffmpeg picks its default encoders for the new file's
        // extension rather than copying the streams byte for byte.
        val nameForDuplicatedFile = FileNameGeneratorHelper.getNameForDuplicatedFile(path)
        FFmpeg.executeAsync("-i " + processWhiteSpaceInPath(path) + " " + processWhiteSpaceInPath(nameForDuplicatedFile)) { executionId, returnCode ->
            if (returnCode != RETURN_CODE_SUCCESS) {
                errorCallback.invoke()
            } else {
                successCallback.invoke(nameForDuplicatedFile)
            }
        }
    }

    fun trimAudioFile(
            path: String,
            startTimeInSecs: Int,
            endTimeInSecs: Int,
            successCallback: (trimmedRecordingPath: String) -> Unit,
            errorCallback: () -> Unit
    ) {
        // ffmpeg -i 4.m4a -ss 30 -to 70 -c copy output.m4a
        val nameForTrimmedFile = FileNameGeneratorHelper.getNameForTrimmedFile(path)
        // Placed after -i, -ss and -to are output options and -to is a position, not a length:
        // start 30 and end 70 keep the 40 seconds from 0:30 to 1:10, and -c copy avoids
        // re-encoding.
        FFmpeg.executeAsync("-i " + processWhiteSpaceInPath(path) + " -ss " + startTimeInSecs + " -to " + endTimeInSecs + " -c copy " + processWhiteSpaceInPath(nameForTrimmedFile)) { executionId, returnCode ->
            if (returnCode != RETURN_CODE_SUCCESS) {
                errorCallback.invoke()
            } else {
                successCallback.invoke(nameForTrimmedFile)
            }
        }
    }

    fun trimByDeletingSelection(
            path: String,
            startTimeInSecs: Int,
            endTimeInSecs: Int,
            successCallback: (trimmedRecordingPath: String) -> Unit,
            errorCallback: () -> Unit
    ) {
        // ffmpeg -i 4.m4a -af "aselect='1-between(t,6,12)', asetpts=N/SR/TB" OUT.m4a
        val nameForTrimmedFileWithDeletion = FileNameGeneratorHelper.getNameForTrimmedFileWithDeletion(path)
        // aselect keeps only samples where between(t,start,end) is 0, which means outside the
        // range, and asetpts=N/SR/TB rebuilds timestamps from the sample count so the gap closes.
        // With 6 and 12 on a 20-second file about 14 seconds remain. The -vf pair does the same
        // for a video stream.
        FFmpeg.executeAsync("-i " + processWhiteSpaceInPath(path) + " -vf \"select='1-between(t," + startTimeInSecs + "," + endTimeInSecs + ")', setpts=N/FRAME_RATE/TB\" -af \"aselect='1-between(t," + startTimeInSecs + "," + endTimeInSecs + ")', asetpts=N/SR/TB\" " + processWhiteSpaceInPath(nameForTrimmedFileWithDeletion)) { executionId, returnCode ->
            if (returnCode != RETURN_CODE_SUCCESS) {
                errorCallback.invoke()
            } else {
                successCallback.invoke(nameForTrimmedFileWithDeletion)
            }
        }
    }

    fun applyEchoFilter(
            path: String,
            values: EchoValuesHolder,
            successCallback: (echoedRecordingPath: String) -> Unit,
            errorCallback: () -> Unit
    ) {
        // ffmpeg -i input.wav -filter_complex "aecho=0.8:0.9:1000:0.3" output.wav
        val nameForEchoEffect = FileNameGeneratorHelper.getNameForEchoEffect(path)
        // The four holder values are written in the order in_gain:out_gain:delays:decays, as aecho
        // expects, with the delay in milliseconds. Each is inserted as its toString text.
        FFmpeg.executeAsync("-i " + processWhiteSpaceInPath(path) + " -filter_complex \"aecho=${values.inputGain}:${values.outputGain}:${values.delay}:${values.decay}\" " + processWhiteSpaceInPath(nameForEchoEffect)) { executionId, returnCode ->
            if (returnCode != RETURN_CODE_SUCCESS) {
                errorCallback.invoke()
            } else {
                successCallback.invoke(nameForEchoEffect)
            }
        }
    }

    fun applyPlaybackSpeedEffect(
            path: String,
            values: PlaybackSpeedValuesHolder,
            successCallback: (echoedRecordingPath: String) -> Unit,
            errorCallback: () -> Unit
    ) {
        // ffmpeg -i inputfile.ext -filter_complex "atempo=1.5" outputfile.ext
        val nameForPlaybackSpeedEffect = FileNameGeneratorHelper.getNameForPlaybackSpeedEffect(path)
        // atempo changes speed while keeping pitch: a factor of 1.5 turns a 60-second recording
        // into one of 40 seconds, and a factor below 1 makes it longer.
        FFmpeg.executeAsync("-i " + processWhiteSpaceInPath(path) + " -filter_complex \"atempo=${values.factor}\" " + processWhiteSpaceInPath(nameForPlaybackSpeedEffect)) { executionId, returnCode ->
            if (returnCode != RETURN_CODE_SUCCESS) {
                errorCallback.invoke()
            } else {
                successCallback.invoke(nameForPlaybackSpeedEffect)
            }
        }
    }

    fun applyTremoloEffect(
            path: String,
            values: TremoloValuesHolder,
            successCallback: (echoedRecordingPath: String) -> Unit,
            errorCallback: () -> Unit
    ) {
        // ffmpeg -i inputfile.ext -filter_complex "tremolo=f=5:d=0.5" outputfile.ext
        val nameForTremoloEffect = FileNameGeneratorHelper.getNameForTremoloEffect(path)
        // f is the tremolo rate in Hz and d the depth as a fraction, so f=5 with d=0.5 swings the
        // volume by half five times a second.
        FFmpeg.executeAsync("-i " + processWhiteSpaceInPath(path) + " -filter_complex \"tremolo=f=${values.frequency}:d=${values.depth}\" " + processWhiteSpaceInPath(nameForTremoloEffect)) { executionId, returnCode ->
            if (returnCode != RETURN_CODE_SUCCESS) {
                errorCallback.invoke()
            } else {
                successCallback.invoke(nameForTremoloEffect)
            }
        }
    }

    fun applyContrastEffect(
            path: String,
            values: ContrastValuesHolder,
            successCallback: (echoedRecordingPath: String) -> Unit,
            errorCallback: () -> Unit
    ) {
        // ffmpeg -i input.wav -filter_complex "acontrast=30:" output.wav
        val nameForConstrastEffect = FileNameGeneratorHelper.getNameForConstrastEffect(path)
        // The holder's factor becomes the contrast strength of acontrast; the result is written to
        // the name given by FileNameGeneratorHelper.
        FFmpeg.executeAsync(
                "-i " + processWhiteSpaceInPath(path) + " -filter_complex \"acontrast=${values.factor}:\" " + processWhiteSpaceInPath(
                        nameForConstrastEffect
                )
        ) { executionId, returnCode ->
            if (returnCode != RETURN_CODE_SUCCESS) {
                errorCallback.invoke()
            } else {
                successCallback.invoke(nameForConstrastEffect)
            }
        }
    }

    fun generateWaveFormImage(
            recordingPath: String,
            width: Int,
            height: Int,
            successCallback: (imagePath: String) -> Unit,
            errorCallback: () -> Unit
    ) {
        // The picture goes beside the recording under the same name with a .png extension, so
        // drawing it again for the same recording targets the same file.
        val imagePath = getFilePathWithoutExtension(recordingPath) + ".png"

        // fall back to a default size when none is given
        val w = if (width == 0) 600 else width
        val h = if (height == 0) 120 else height

        // A picture left by an earlier call is removed first, because the command has no -y and
        // ffmpeg would otherwise not overwrite it.
        val file = File(imagePath)
        if (file.exists()) {
            file.delete()
        }

        // The audio is mixed down to mono and raised by compand, then showwavespic draws it at w
        // by h; a white canvas of the same size with a faint one-cell grid becomes the background.
        // overlay puts the wave on it, drawbox adds a one-pixel centre line (y=(120-1)/2 for the
        // default height) and -frames:v 1 writes a single image.
        FFmpeg.executeAsync(
                "-i " + processWhiteSpaceInPath(recordingPath) + " -filter_complex \"[0:a]aformat=channel_layouts=mono, compand=gain=6, showwavespic=s=${w}x${h}:colors=#94c9f8[fg]; color=s=${w}x${h}:color=#ffffff, drawgrid=width=iw/1:height=ih/1:color=#94c9f8@0.1[bg]; [bg][fg]overlay=format=auto, drawbox=x=(iw-w)/2:y=(ih-h)/2:w=iw:h=1:color=#94c9f8\" -frames:v 1 " + processWhiteSpaceInPath(
                        imagePath
                )
        ) { executionId, returnCode ->
            if (returnCode != RETURN_CODE_SUCCESS) {
                errorCallback.invoke()
            } else {
                // The success callback receives the PNG path.
                successCallback.invoke(imagePath)
            }
        }
    }
}

/*
 * Builds a free file path from an existing one by adding or bumping an operation suffix, such as
 * "_copy" or "_echo", just before the extension. It is used for copies, trims and effect outputs.
 * Each public method fixes one suffix and hands off to getNameForFile. That method keeps rewriting
 * its candidate until no file with that path exists on disk.
 */
package com.garlano.voice_recorder_kotlin.utils.helpers

import com.garlano.voice_recorder_kotlin.utils.getFilePathWithoutExtension
import com.garlano.voice_recorder_kotlin.utils.getFilenameExtension

import java.io.File

object FileNameGeneratorHelper {

    /**
     * Each pass rewrites the previous candidate, so a taken name moves on through the counter
     * forms. For example, with "_copy" and an extension-free path "/r/a", the candidates are
     * "/r/a_copy.m4a", then "/r/a_copy_1.m4a", then "/r/a_copy_2.m4a", stopping at the first one
     * that is absent.
     */
    private fun getNameForFile(pathArg: String, suffix: String): String {
        var newPath = pathArg
        // The extension is read once from pathArg and reused for every candidate.
        val extensionArg = getFilenameExtension(pathArg)
        do {
            val path = getFilePathWithoutExtension(newPath)
            newPath = when {
                path.endsWith(suffix) -> {
                    "${path.substring(0, path.length - suffix.length)}${suffix}_1.${extensionArg}"
                }
                path.lastIndexOf("${suffix}_") != -1 -> {
                    with(path) {
                        val suffixIndex = lastIndexOf("${suffix}_")
                        // Only digits may follow the "<suffix>_" marker for it to count as a counter
                        if (substring(suffixIndex + suffix.length + 1).run { isNotEmpty() && all { it.isDigit() } }) {
                            val num = substring(suffixIndex + suffix.length + 1).toInt()
                            "${substring(0, suffixIndex + suffix.length)}_${num + 1}.$extensionArg"
                        } else {
                            "$path${suffix}.${extensionArg}"}
                    }
                }
                else -> "$path${suffix}.${extensionArg}"
            }
        } while(File(newPath).exists())
        return newPath
    }

    fun getNameForDuplicatedFile(pathArg: String): String {
        return getNameForFile(pathArg, "_copy")
    }

    fun getNameForTrimmedFile(pathArg: String): String {
        return getNameForFile(pathArg, "_trim")
    }

    fun getNameForTrimmedFileWithDeletion(pathArg: String): String {
        return getNameForFile(pathArg, "_trim_rm")
    }

    fun getNameForEchoEffect(pathArg: String): String {
        return getNameForFile(pathArg, "_echo")
    }

    fun getNameForPlaybackSpeedEffect(pathArg: String): String {
        return getNameForFile(pathArg, "_speed")
    }

    fun getNameForTremoloEffect(pathArg: String): String {
        return getNameForFile(pathArg, "_tremolo")
    }

    fun getNameForConstrastEffect(pathArg: String): String {
        return getNameForFile(pathArg, "_contrast")
    }
}

package com.garlano.voice_recorder_kotlin.utils

// Plain forms; the String extension forms are in StringExtensions.kt (same JVM signature, so another file).

fun getFilenameFromPath(path: String) = path.substringAfterLast("/")

fun getFilenameExtension(path: String) = getFilenameFromPath(path).substringAfterLast(".", "")

fun getFilePathWithoutExtension(path: String): String {
    val dotIndex = path.lastIndexOf(".")
    return if (dotIndex > path.lastIndexOf("/")) path.substring(0, dotIndex) else path
}

// Drive queries filter on exactly "audio/<extension>".
fun getMimeTypeOfFileName(path: String) = "audio/" + getFilenameExtension(path)

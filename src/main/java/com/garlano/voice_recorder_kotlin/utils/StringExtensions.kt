/*
 * String wrappers over the plain file-name helpers, plus parent-path and file-name checks, and a
 * Long extension that turns a MediaStore audio id into its content Uri.
 */
package com.garlano.voice_recorder_kotlin.utils

import android.content.ContentUris
import android.net.Uri
import android.provider.MediaStore

fun String.getFilenameFromPath() = getFilenameFromPath(this)

fun String.getFilenameExtension() = getFilenameExtension(this)

fun String.getMimeTypeOfFileName() = getMimeTypeOfFileName(this)

/**
 * For example, "/a/b/c.m4a" gives "/a/b"; a string with no slash comes back whole.
 */
fun String.getFilenameParentPath() = substringBeforeLast("/")

fun String.isAValidFilename() = none { it in "/\\:*?\"<>|\n\r\t\u0000" }

fun Long.getAudioFileContentUri(): Uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, this)

/*
 * Plain value holder for a file's path, name and directory flag.
 */
package com.garlano.voice_recorder_kotlin.utils

data class FileDirItem(val path: String, val name: String, val isDirectory: Boolean)

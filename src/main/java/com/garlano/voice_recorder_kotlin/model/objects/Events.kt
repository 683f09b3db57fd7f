/*
 * Groups small event classes under one outer class. Some carry a value such as a duration, a
 * status or a file id, and others carry nothing at all.
 */
package com.garlano.voice_recorder_kotlin.model.objects

/**
 * Class that groups the Events.
 */
class Events {
    class RecordingDuration(val duration: Int)
    class RecordingStatus(val status: Int)

    class UploadFileCompleted
    /**
     * isFromDrive is nullable and is false when the caller omits it.
     */
    class DeletedFile(val id: String, val isFromDrive: Boolean? = false)
    class ChangedFileName(val id: String)
    class TrimFileCompleted
    class EffectApplied
    class DuplicateOperationCompleted
    class ChangedAudioFormat
    class SignedInGoogleAPI
}

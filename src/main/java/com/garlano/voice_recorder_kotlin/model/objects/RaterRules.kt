package com.garlano.voice_recorder_kotlin.model.objects

import com.google.gson.annotations.SerializedName

/**
 * Rater thresholds from remote config; operator "or" needs one rule met, anything else all.
 */
data class RaterRules(@SerializedName("session_count") val sessionCount: Int,
                      @SerializedName("recordings_count") val recordingsCount: Int,
                      @SerializedName("reset_num_recordings") val resetNumRecordings: Int,
                      @SerializedName("operator") val operator: String)

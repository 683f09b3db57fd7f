/*
 * Gson fills these read-only values from the JSON keys record, play, others, all, timer and
 * operator.
 */
package com.garlano.voice_recorder_kotlin.model.objects.ads

import com.google.gson.annotations.SerializedName

/**
 * The JSON key here is the plural "others". The four counts are Int and timer is Long.
 */
data class InterstitialRulesRC(@SerializedName("record") val recordNo: Int,
                               @SerializedName("play") val playNo: Int,
                               @SerializedName("others") val othersNo: Int,
                               @SerializedName("all") val allNo: Int,
                               @SerializedName("timer") val timer: Long,
                               @SerializedName("operator") val operator: String)

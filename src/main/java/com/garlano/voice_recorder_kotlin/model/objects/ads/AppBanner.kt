/*
 * Holds one banner entry that Gson fills from the JSON keys id, image_url and link.
 */
package com.garlano.voice_recorder_kotlin.model.objects.ads

import com.google.gson.annotations.SerializedName

data class AppBanner(@SerializedName("id") var id: Long,
                     @SerializedName("image_url") var imageUrl: String,
                     @SerializedName("link") var link: String)

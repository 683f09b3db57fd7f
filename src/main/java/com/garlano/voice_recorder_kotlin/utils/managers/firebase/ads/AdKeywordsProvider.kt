/*
 * A contract for anything that can supply a list of ad keywords, or null when it has none.
 */
package com.garlano.voice_recorder_kotlin.utils.managers.firebase.ads

interface AdKeywordsProvider {
    fun getAdKeywords(): List<String>?
}

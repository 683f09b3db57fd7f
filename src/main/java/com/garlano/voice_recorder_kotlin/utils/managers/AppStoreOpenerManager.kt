/*
 * Opens a store page with an ACTION_VIEW intent on the market link. If no activity can handle that
 * URI, it opens the store link instead, which a web browser can normally display.
 */
package com.garlano.voice_recorder_kotlin.utils.managers

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

object AppStoreOpenerManager {
    fun goToMarket(context: Context, marketLink: String, storeLink: String) {
        val uri: Uri = Uri.parse(marketLink)
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
        try {
            context.startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            // The fallback runs only on ActivityNotFoundException, and any exception it throws
            // reaches the caller.
            openWithBrowser(context,storeLink)
        }
    }

    fun openWithBrowser(context: Context,storeLink: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(storeLink)))
    }
}

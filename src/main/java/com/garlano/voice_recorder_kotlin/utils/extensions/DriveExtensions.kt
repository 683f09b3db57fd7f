/*
 * Gives any Context a Drive client for the last signed-in Google account. Each client is built
 * once per account name and root URL and kept in a process-wide map. Requests are authorized by
 * fetching an OAuth token for the drive.file scope as each request is initialized.
 */
package com.garlano.voice_recorder_kotlin.utils.extensions

import android.content.Context
import com.garlano.voice_recorder_kotlin.utils.helpers.DriveServiceHelper
import com.google.android.gms.auth.GoogleAuthUtil
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.api.client.http.HttpRequestInitializer
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.gson.GsonFactory
import com.google.api.services.drive.Drive
import com.google.api.services.drive.DriveScopes

/**
 * Access is guarded by synchronizing on this map, since the getter may run on several threads.
 */
private val driveServiceHelpers = HashMap<String, DriveServiceHelper>()

val Context.driveServiceHelper: DriveServiceHelper?
    get() {
        // Returns null when no Google account has signed in.
        val account = GoogleSignIn.getLastSignedInAccount(this)?.account ?: return null
        val context = applicationContext
        // A drive.root.url system property overrides the endpoint; because the URL is part of the
        // cache key, a changed value yields a new client.
        val rootUrl = System.getProperty("drive.root.url", Drive.DEFAULT_ROOT_URL)
        return synchronized(driveServiceHelpers) {
            driveServiceHelpers.getOrPut("${account.name} $rootUrl") {
                val credential = HttpRequestInitializer {
                    it.headers.authorization = "Bearer " +
                            GoogleAuthUtil.getToken(context, account, "oauth2:" + DriveScopes.DRIVE_FILE)
                }
                DriveServiceHelper(Drive.Builder(NetHttpTransport(), GsonFactory.getDefaultInstance(), credential)
                    .setRootUrl(rootUrl)
                    .setApplicationName(context.applicationInfo.loadLabel(context.packageManager).toString())
                    .build())
            }
        }
    }

/**
 * JvmName keeps this function from clashing with the property getter, which has the same JVM
 * signature.
 */
@JvmName("getDriveServiceHelperOf")
fun Context.getDriveServiceHelper(): DriveServiceHelper? = driveServiceHelper

@JvmName("getDriveServiceHelperFor")
fun getDriveServiceHelper(context: Context): DriveServiceHelper? = context.driveServiceHelper

/*
 * Base activity for Google Drive access: it reports whether a Google account is remembered and
 * signs in silently, asking for the email and the Drive file scope.
 */
package com.garlano.voice_recorder_kotlin.view.activities

import com.garlano.voice_recorder_kotlin.model.objects.Events
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope
import com.google.api.services.drive.DriveScopes
import org.greenrobot.eventbus.EventBus

abstract class GoogleDriveInteractionActivity : BaseActivity() {

    val isSignedIn: Boolean
        get() = GoogleSignIn.getLastSignedInAccount(this) != null

    abstract fun failureSignInCallback(e: Exception?)

    fun signIn() {
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestScopes(Scope(DriveScopes.DRIVE_FILE))
            .build()
        // silentSignIn shows no UI. On success an EventBus event is posted rather than a value
        // returned, so listeners must be registered there. On failure the task's possibly null
        // exception goes to the subclass.
        GoogleSignIn.getClient(this, options).silentSignIn().addOnCompleteListener {
            if (it.isSuccessful) EventBus.getDefault().post(Events.SignedInGoogleAPI())
            else failureSignInCallback(it.exception)
        }
    }
}

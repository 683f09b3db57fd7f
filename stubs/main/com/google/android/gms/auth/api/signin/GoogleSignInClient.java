// Stand-in for play-services-auth GoogleSignInClient: there is no account picker; silentSignIn signs in the local account.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    static final String LOCAL_EMAIL = "local@device";
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        context.getSharedPreferences(GoogleSignIn.PREFS, Context.MODE_PRIVATE).edit().putString("email", LOCAL_EMAIL).apply();
        return Tasks.forResult(new GoogleSignInAccount(LOCAL_EMAIL));
    }
}

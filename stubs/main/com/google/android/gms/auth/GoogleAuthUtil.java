// Stand-in for play-services-auth GoogleAuthUtil: gives a local OAuth token for the signed-in local account.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

public final class GoogleAuthUtil {
    public static String getToken(Context context, Account account, String scope) {
        return "local-" + account.name;
    }
}

/*
 * Stand-in for Google Sign-In (com.google.android.gms:play-services-auth, not served here), with
 * only the members the app calls. Sign-in services are not rebuilt: the sign-in intent comes back
 * with one local account whose display name is the setting "nome_utilizador" (default SharedPreferences,
 * default "Leitor"). Task, ApiException and Status are the served play-services-tasks/basement ones.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

public class GoogleSignInAccount {
    private final String displayName;

    GoogleSignInAccount(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The local account (type "com.google"), named after the display name. */
    public Account getAccount() {
        return new Account(displayName, "com.google");
    }
}

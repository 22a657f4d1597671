/*
 * Stand-in for Google Sign-In (com.google.android.gms:play-services-auth, not served here), with
 * only the members the app calls. Sign-in services are not rebuilt: the sign-in intent comes back
 * with one local account whose display name is the setting "nome_utilizador" (default SharedPreferences,
 * default "Leitor"). Task, ApiException and Status are the served play-services-tasks/basement ones.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    /** Extra of the sign-in result holding the account's display name. */
    public static final String EXTRA_DISPLAY_NAME = "googleSignInAccount.displayName";
    private static final String KEY_DISPLAY_NAME = "displayName";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    /** The account the sign-in activity answered with; without one, ApiException SIGN_IN_REQUIRED. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_DISPLAY_NAME) == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        return Tasks.forResult(new GoogleSignInAccount(data.getStringExtra(EXTRA_DISPLAY_NAME)));
    }

    /** The account of the last sign-in, or null if none (or signed out). */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String name = storage(context).getString(KEY_DISPLAY_NAME, null);
        return name == null ? null : new GoogleSignInAccount(name);
    }

    /** Records a sign-in (called by SignInHubActivity). */
    public static void signedIn(Context context, String displayName) {
        storage(context).edit().putString(KEY_DISPLAY_NAME, displayName).apply();
    }

    static SharedPreferences storage(Context context) {
        return context.getApplicationContext().getSharedPreferences("google_sign_in_standin", Context.MODE_PRIVATE);
    }
}

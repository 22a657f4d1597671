/*
 * Stand-in for Google Sign-In (com.google.android.gms:play-services-auth, not served here), with
 * only the members the app calls. Sign-in services are not rebuilt: the sign-in intent comes back
 * with one local account whose display name is the setting "nome_utilizador" (default SharedPreferences,
 * default "Leitor"). Task, ApiException and Status are the served play-services-tasks/basement ones.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    /** Opens SignInHubActivity, which signs in the local account and answers RESULT_OK. */
    public Intent getSignInIntent() {
        return new Intent(context, SignInHubActivity.class);
    }

    public Task<Void> signOut() {
        GoogleSignIn.storage(context).edit().clear().apply();
        return Tasks.forResult(null);
    }
}

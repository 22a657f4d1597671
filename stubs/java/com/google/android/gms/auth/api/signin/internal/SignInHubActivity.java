/*
 * Stand-in for Google Sign-In (com.google.android.gms:play-services-auth, not served here), with
 * only the members the app calls. Sign-in services are not rebuilt: the sign-in intent comes back
 * with one local account whose display name is the setting "nome_utilizador" (default SharedPreferences,
 * default "Leitor"). Task, ApiException and Status are the served play-services-tasks/basement ones.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

/**
 * Answers the sign-in intent at once: signs in the local account (display name from the setting
 * "nome_utilizador", default "Leitor") and finishes with RESULT_OK. Declared in the manifest.
 */
public class SignInHubActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String nome = PreferenceManager.getDefaultSharedPreferences(this).getString("nome_utilizador", "Leitor");
        GoogleSignIn.signedIn(this, nome);
        setResult(RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, nome));
        finish();
    }
}

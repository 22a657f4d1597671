/*
 * Stand-in for Google Sign-In (com.google.android.gms:play-services-auth, not served here), with
 * only the members the app calls. Sign-in services are not rebuilt: the sign-in intent comes back
 * with one local account whose display name is the setting "nome_utilizador" (default SharedPreferences,
 * default "Leitor"). Task, ApiException and Status are the served play-services-tasks/basement ones.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }

    public static final class Builder {
        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestEmail() {
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... scopes) {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}

/*
 * Stand-in for GoogleAuthUtil of play-services-auth (not served here), with only the members the
 * Drive client's GoogleAccountCredential (google-api-client-android) calls. Sign-in services are
 * not rebuilt: the signed-in local account (see the sign-in stand-in) gets a fixed stand-in token,
 * which only the Drive stand-in server (stubs/.../DriveStandInServer, which checks none) takes.
 */
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope) throws IOException, GoogleAuthException {
        if (accountName == null) {
            throw new GoogleAuthException("no account");
        }
        return "standin-token";
    }

    public static void clearToken(Context context, String token) {
    }
}

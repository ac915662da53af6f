// Stand-in for Google sign-in's status codes (see GoogleSignIn).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.CommonStatusCodes;

public final class GoogleSignInStatusCodes {

    public static String getStatusCodeString(int statusCode) {
        // Sign-in-specific codes get common names here, unlike the real class.
        return CommonStatusCodes.getStatusCodeString(statusCode);
    }
}

// Stand-in for Google sign-in's client (see GoogleSignIn): its sign-in intent carries the chosen account.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        // The real intent opens Google's sign-in screen instead.
        return new Intent("standin.signin.SIGN_IN").putExtra(GoogleSignIn.ACCOUNT, options.accountName);
    }
}

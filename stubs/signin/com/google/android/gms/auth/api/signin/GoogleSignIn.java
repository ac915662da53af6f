// Stand-in for Google sign-in (play-services-auth needs Google Play services, absent here): it signs in
// the account that the account chooser returned, and keeps it as the last signed-in account.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    static final String ACCOUNT = "standin.signin.account";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("standin.signin", Context.MODE_PRIVATE);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String email = prefs(context).getString(ACCOUNT, null);
        return email != null ? new GoogleSignInAccount(email) : null;
    }

    // The sign-in screen's result: the account it was started for, now signed in.
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data != null ? data.getStringExtra(ACCOUNT) : null;
        if (email == null)
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        Context context = com.valvodex.generic.GenericApplication.getAppContext();
        prefs(context).edit().putString(ACCOUNT, email).apply();
        return Tasks.forResult(new GoogleSignInAccount(email));
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }
}

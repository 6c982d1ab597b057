package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/**
 * Stand-in for play-services-auth's sign-in intent helper: the intent that asks for Google
 * sign-in from SignInHubActivity, carrying the package and options as a SignInConfiguration.
 */
public final class SignInIntentBuilder {
    public static Intent createSignInIntent(Context context, GoogleSignInOptions options) {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                .setClass(context, SignInHubActivity.class)
                .putExtra("config", new SignInConfiguration(context.getPackageName(), options));
    }
}

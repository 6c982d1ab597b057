package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/**
 * Stand-in for play-services-auth's sign-in intent helper: the intent that asks for Google
 * sign-in, carrying the package and options as a SignInConfiguration.
 */
public final class j {
    public static Intent a(Context context, GoogleSignInOptions options) {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                .setPackage(context.getPackageName())
                .putExtra("config", new SignInConfiguration(context.getPackageName(), options));
    }
}

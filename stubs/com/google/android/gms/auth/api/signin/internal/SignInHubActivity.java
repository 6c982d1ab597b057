package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for play-services-auth's sign-in activity (declared in the app's manifest as the
 * library's manifest would merge it): no Google account can sign in here, so it answers at once
 * with a cancelled result.
 */
public class SignInHubActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}

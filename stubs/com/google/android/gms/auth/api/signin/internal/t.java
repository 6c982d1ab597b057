package com.google.android.gms.auth.api.signin.internal;

import android.os.IBinder;

/** Stand-in for play-services-auth's ISignInService proxy over a remote binder. */
public class t implements s {
    private final IBinder binder;

    t(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }
}

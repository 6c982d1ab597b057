package com.google.android.gms.auth.api.signin.internal;

import android.os.IBinder;

/** Stand-in for play-services-auth's ISignInService proxy over a remote binder. */
public class SignInServiceProxy implements ISignInService {
    private final IBinder binder;

    SignInServiceProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }
}

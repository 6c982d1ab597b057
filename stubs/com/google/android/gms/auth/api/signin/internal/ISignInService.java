package com.google.android.gms.auth.api.signin.internal;

import android.os.IInterface;

/** Stand-in for play-services-auth's ISignInService binder interface (no calls are made on it). */
public interface ISignInService extends IInterface {
}

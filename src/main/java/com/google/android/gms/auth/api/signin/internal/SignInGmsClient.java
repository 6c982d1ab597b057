/*
 * Client for the sign-in service. The constructor settles the GoogleSignInOptions once, merging in
 * every scope the ClientSettings request, and keeps them for the client's lifetime. The GmsClient
 * base uses the start action and descriptor returned here, then hands the bound binder to
 * createServiceInterface. getSignInIntent and getSignInOptions give callers the merged options.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;

public final class SignInGmsClient extends com.google.android.gms.common.internal.GmsClient {
   /**
    * Never null after construction: it holds either the builder defaults or the given options,
    * with the settings scopes added in both cases.
    */
   private final GoogleSignInOptions options;

   public SignInGmsClient(Context context, Looper looper, com.google.android.gms.common.internal.ClientSettings settings, GoogleSignInOptions options,
         com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks callbacks, com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener listener) {
      super(context, looper, 91, settings, callbacks, listener);
      // Null options fall back to the builder's defaults.
      if(options == null) {
         options = (new GoogleSignInOptions.Builder()).build();
      }

      // Scopes from settings are added through a builder seeded with the options; with no scopes
      // the options stay as given.
      if(!settings.getAllRequestedScopes().isEmpty()) {
         GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(options);

         for (Scope scope : settings.getAllRequestedScopes()) {
            // Each requested scope is added in the order the settings return it.
            builder.requestScopes(scope);
         }

         options = builder.build();
      }

      this.options = options;
   }

   @Override
   protected final IInterface createServiceInterface(IBinder binder) {
      // A null binder yields null; a same-process binder returns its local interface directly, and
      // any other is wrapped in a SignInServiceProxy.
      if(binder == null) {
         return null;
      } else {
         // Must match the descriptor returned by getServiceDescriptor() for the local lookup to succeed.
         IInterface local = binder.queryLocalInterface("com.google.android.gms.auth.api.signin.internal.ISignInService");
         if (local instanceof ISignInService) {
            return local;
         }
         return new SignInServiceProxy(binder);
      }
   }

   @Override
   protected final String getServiceDescriptor() {
      return "com.google.android.gms.auth.api.signin.internal.ISignInService";
   }

   @Override
   protected final String getStartServiceAction() {
      return "com.google.android.gms.auth.api.signin.service.START";
   }

   @Override
   public final boolean providesSignIn() {
      // Returns true unconditionally, marking this client as one that offers a sign-in intent.
      return true;
   }

   @Override
   public final Intent getSignInIntent() {
      // The intent is built from the context and the options stored at construction.
      return SignInIntentBuilder.createSignInIntent(this.getContext(), this.options);
   }

   /**
    * Returns the merged options fixed in the constructor, never null.
    */
   public final GoogleSignInOptions getSignInOptions() {
      return this.options;
   }

   @Override
   public final int getMinApkVersion() {
      // A fixed value returned to the base client; it does not depend on the options.
      return 12451000;
   }
}

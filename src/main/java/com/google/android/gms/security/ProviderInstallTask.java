package com.google.android.gms.security;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

final class ProviderInstallTask extends AsyncTask {
   private final Context a;
   private final ProviderInstaller.ProviderInstallListener b;

   ProviderInstallTask(Context context, ProviderInstaller.ProviderInstallListener callback) {
      this.a = context;
      this.b = callback;
   }

   /**
    * Runs off the UI thread; 0 means success, otherwise the result is the error code carried by
    * the exception.
    */
   private final Integer a(Void... params) {
      int result;
      try {
         ProviderInstaller.installIfNeeded(a);
         result = 0;
      } catch (GooglePlayServicesRepairableException e) {
         result = e.getConnectionStatusCode();
      } catch (GooglePlayServicesNotAvailableException e) {
         result = e.errorCode;
      }
      return result;
   }

   @Override
   protected final Object doInBackground(Object[] params) {
      return this.a((Void[])params);
   }

   @Override
   protected final void onPostExecute(Object value) {
      Integer result = (Integer)value;
      int code = result.intValue();
      if(code == 0) {
         this.b.onProviderInstalled();
      } else {
         Intent intent = GoogleApiAvailabilityLight.getInstance().getErrorResolutionIntent(this.a, code, "pi");
         this.b.onProviderInstallFailed(code, intent);
      }
   }
}

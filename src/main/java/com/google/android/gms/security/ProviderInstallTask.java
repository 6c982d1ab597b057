/*
 * Installs the security provider off the UI thread and reports the outcome to a listener on the UI
 * thread. doInBackground turns installIfNeeded into an int status, and onPostExecute uses that
 * status to call onProviderInstalled, or onProviderInstallFailed with a resolution intent.
 */
package com.google.android.gms.security;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

final class ProviderInstallTask extends AsyncTask {
   private final Context context;
   private final ProviderInstaller.ProviderInstallListener listener;

   ProviderInstallTask(Context context, ProviderInstaller.ProviderInstallListener callback) {
      this.context = context;
      this.listener = callback;
   }

   /**
    * Runs off the UI thread; ConnectionResult.SUCCESS (0) means success, otherwise the result is
    * the error code carried by the exception.
    */
   private final Integer installProvider(Void... params) {
      int result;
      try {
         ProviderInstaller.installIfNeeded(context);
         result = ConnectionResult.SUCCESS;
      } catch (GooglePlayServicesRepairableException e) {
         result = e.getConnectionStatusCode();
      } catch (GooglePlayServicesNotAvailableException e) {
         result = e.errorCode;
      }
      return result;
   }

   @Override
   protected final Object doInBackground(Object[] params) {
      return this.installProvider((Void[])params);
   }

   @Override
   protected final void onPostExecute(Object value) {
      // installProvider always returns a non-null Integer, so this unboxing never meets null.
      int code = (Integer)value;
      if(code == ConnectionResult.SUCCESS) {
         this.listener.onProviderInstalled();
      } else {
         // The code, the context and the "pi" tag go to GoogleApiAvailabilityLight, and whatever
         // intent it returns, null included, is passed on to the listener unchanged.
         Intent intent = GoogleApiAvailabilityLight.getInstance().getErrorResolutionIntent(this.context, code, "pi");
         this.listener.onProviderInstallFailed(code, intent);
      }
   }
}

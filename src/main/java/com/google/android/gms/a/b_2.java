package com.google.android.gms.a;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

final class b_2 extends AsyncTask {
   private final Context a;
   private final a_2.a_3 b;

   b_2(Context context, a_2.a_3 callback) {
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
         a_2.a(a);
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
         this.b.a();
      } else {
         Intent intent = a_2.a.b(this.a, code, "pi");
         this.b.a(code, intent);
      }
   }
}

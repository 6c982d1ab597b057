/*
 * Rebuilds a SignInConfiguration from a Parcel in the SafeParcel layout. The object header gives
 * the end offset, each field header is dispatched by its id, and the constructor runs only after
 * the position is checked against that offset.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SignInConfigurationCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      // end marks where this object's data stops; fields are read until the position reaches it.
      int end = SafeParcelReader.validateObjectHeader(parcel);
      String name = null;
      GoogleSignInOptions options = null;

      while(parcel.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(parcel);
         // Field 2 is the name and 5 the options; any other field is skipped, and fields never
         // seen stay null.
         switch(SafeParcelReader.getFieldId(header)) {
         case 2:
            name = SafeParcelReader.createString(parcel, header);
            break;
         case 5:
            options = SafeParcelReader.createParcelable(parcel, header, GoogleSignInOptions.CREATOR);
            break;
         default:
            SafeParcelReader.skipUnknownField(parcel, header);
         }
      }

      // Checks that reading stopped exactly at end before the object is built.
      SafeParcelReader.ensureAtEnd(parcel, end);
      return new SignInConfiguration(name, options);
   }

   @Override
   public final Object[] newArray(int size) {
      // Returns an array of the given length holding only nulls, typed as SignInConfiguration so
      // Parcel array reads can fill it.
      return new SignInConfiguration[size];
   }
}

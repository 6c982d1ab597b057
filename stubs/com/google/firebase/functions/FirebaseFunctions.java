package com.google.firebase.functions;

/**
 * Stand-in for Firebase Cloud Functions: a() is getInstance, a(name) getHttpsCallable. The one
 * function served is savePreset (see HttpsCallableReference).
 */
public class FirebaseFunctions {
    private static final FirebaseFunctions instance = new FirebaseFunctions();

    public static FirebaseFunctions a() {
        return instance;
    }

    public HttpsCallableReference a(String name) {
        return new HttpsCallableReference(name);
    }
}

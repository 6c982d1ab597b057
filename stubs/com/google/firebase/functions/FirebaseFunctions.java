package com.google.firebase.functions;

/**
 * Stand-in for Firebase Cloud Functions. The one function served is savePreset (see
 * HttpsCallableReference).
 */
public class FirebaseFunctions {
    private static final FirebaseFunctions instance = new FirebaseFunctions();

    public static FirebaseFunctions getInstance() {
        return instance;
    }

    public HttpsCallableReference getHttpsCallable(String name) {
        return new HttpsCallableReference(name);
    }
}

package com.google.firebase.functions;

/** Stand-in for Firebase's HttpsCallableResult; a() is getData. */
public class HttpsCallableResult {
    private final Object data;

    HttpsCallableResult(Object data) {
        this.data = data;
    }

    public Object a() {
        return data;
    }
}

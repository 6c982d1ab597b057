package com.google.firebase.functions;

/** Stand-in for Firebase's HttpsCallableResult. */
public class HttpsCallableResult {
    private final Object data;

    HttpsCallableResult(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}

package com.google.firebase.auth;

/** Stand-in for Firebase Auth's GoogleAuthProvider: turns Google tokens into a credential. */
public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken, accessToken);
    }
}

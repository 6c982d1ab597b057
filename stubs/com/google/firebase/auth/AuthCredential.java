package com.google.firebase.auth;

/** Stand-in for Firebase Auth's AuthCredential: the tokens a sign-in provider gave. */
public class AuthCredential {
    final String idToken;
    final String accessToken;

    AuthCredential(String idToken, String accessToken) {
        this.idToken = idToken;
        this.accessToken = accessToken;
    }
}

package com.google.firebase.auth;

/** Stand-in for Firebase Auth's FirebaseUser: the user signed in with a credential. */
public class g {
    final AuthCredential credential;

    g(AuthCredential credential) {
        this.credential = credential;
    }
}

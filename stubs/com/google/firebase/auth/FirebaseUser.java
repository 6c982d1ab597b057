package com.google.firebase.auth;

/** Stand-in for Firebase Auth's FirebaseUser: the user signed in with a credential. */
public class FirebaseUser {
    final AuthCredential credential;

    FirebaseUser(AuthCredential credential) {
        this.credential = credential;
    }
}

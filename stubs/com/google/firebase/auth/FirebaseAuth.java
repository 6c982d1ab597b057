package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Firebase Auth, a sign-in service not rebuilt here: nobody is signed in until
 * signInWithCredential is called; signOut signs the user out again.
 */
public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private FirebaseUser user;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    /** The signed-in user, or null. */
    public FirebaseUser getCurrentUser() {
        return user;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        // Any credential signs in and never fails here; Firebase verifies the tokens first.
        user = new FirebaseUser(credential);
        return Tasks.forResult(new AuthResult(user));
    }

    public void signOut() {
        user = null;
    }
}

package com.google.firebase.iid;

/** Stand-in for Firebase's InstanceIdResult; a() is getToken. */
public class a_2 {
    private final String token;

    a_2(String token) {
        this.token = token;
    }

    public String a() {
        return token;
    }
}

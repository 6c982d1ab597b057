package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

/**
 * Stand-in for Firebase's HttpsCallableReference: calling savePreset stores its payload under a
 * new key in the database's presets and returns that key; other names fail.
 */
public class HttpsCallableReference {
    private final String name;

    HttpsCallableReference(String name) {
        this.name = name;
    }

    public Task<HttpsCallableResult> call(Object data) {
        if (!"savePreset".equals(name)) {
            // Fails with IllegalArgumentException, not the FirebaseFunctionsException Firebase
            // gives.
            return Tasks.forException(new IllegalArgumentException("NOT_FOUND: " + name));
        }
        DatabaseReference preset = FirebaseDatabase.getInstance().getReference("presets").push();
        preset.setValue(data);
        return Tasks.forResult(new HttpsCallableResult(preset.getKey()));
    }
}

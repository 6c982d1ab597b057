// Usage: in a Robolectric test's @Before call TestStore.empty() for a fresh empty store, or TestStore.filled() for one
// filled from assets/shaderPrograms as the app does (reloadShaders); then use ShaderStore.getInstance() as usual.
// TestStore.restart() gives a new ShaderStore on the same stored data, as after a process restart.
package com.telnevo.shaderpaper;

import com.telnevo.shaderpaper.data.ShaderStore;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

public final class TestStore {
    /**
     * Private, so the class is never instantiated.
     */
    private TestStore() {
    }

    /**
     * Drops ShaderStore's static store and instance, and the default event bus (earlier tests' subscribers
     * and lost main-thread deliveries stay with the old one), then opens a new, empty in-memory store.
     */
    public static ShaderStore empty() {
        set(EventBus.class, "defaultInstance", null);
        set(ShaderStore.class, "instance", null);
        set(ShaderStore.class, "boxStore", null);
        // With both statics cleared, this getInstance call is the first the store sees and is
        // given the application.
        return ShaderStore.getInstance(RuntimeEnvironment.getApplication());
    }

    /** A new ShaderStore instance (no cached current preset) on the same stored data. */
    public static ShaderStore restart() {
        set(ShaderStore.class, "instance", null);
        ShaderStore store = ShaderStore.getInstance();
        // init runs right after getInstance() because this getInstance takes no context; boxStore
        // is left as it was, unlike in empty().
        store.init(RuntimeEnvironment.getApplication());
        return store;
    }

    /** A fresh store holding every program of the assets, with its tags. */
    public static ShaderStore filled() {
        ShaderStore store = empty();
        // reloadShaders fills the new, empty store from the application's assets.
        store.reloadShaders(RuntimeEnvironment.getApplication());
        return store;
    }

    /**
     * Works on static fields only, since the target object is null. setAccessible reaches private
     * fields, and a missing field name becomes an AssertionError that fails the calling test.
     */
    private static void set(Class<?> owner, String name, Object value) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}

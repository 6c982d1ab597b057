// Stand-in for ObjectBox (io.objectbox), whose native library is not served for Arm: the entity flag the model
// names, with ObjectBox's value.
package io.objectbox.model;

public final class EntityFlags {
    private EntityFlags() {
    }

    public static final int USE_NO_ARG_CONSTRUCTOR = 1;
}

// Stand-in for ObjectBox (io.objectbox), whose native library is not served for Arm: the property flags the
// model names, with ObjectBox's values.
package io.objectbox.model;

public final class PropertyFlags {
    private PropertyFlags() {
    }

    public static final int ID = 1;
    public static final int NOT_NULL = 4;
    public static final int INDEXED = 8;
    public static final int INDEX_PARTIAL_SKIP_ZERO = 512;
}

// Stand-in for ObjectBox (io.objectbox), whose native library is not served for Arm: the property types the
// model names, with ObjectBox's values.
package io.objectbox.model;

public final class PropertyType {
    private PropertyType() {
    }

    public static final short Bool = 1;
    public static final short Int = 5;
    public static final short Long = 6;
    public static final short Float = 7;
    public static final short String = 9;
    public static final short Relation = 11;
    public static final short ByteVector = 23;
}

// Stand-in for ObjectBox (io.objectbox), whose native library is not served for Arm: one stored property.
package io.objectbox;

public class Property {
    /** Position in the entity's property list. */
    public final int a;
    /** Property id, used as the column written by the cursors. */
    public final int b;
    public final Class<?> c;
    /** Java field name. */
    public final String d;
    /** True for the id property, whose value is the row key. */
    public final boolean e;
    public final String f;

    public Property(int ordinal, int id, Class<?> type, String name) {
        this(ordinal, id, type, name, false, name);
    }

    public Property(int ordinal, int id, Class<?> type, String name, boolean isId, String dbName) {
        a = ordinal;
        b = id;
        c = type;
        d = name;
        e = isId;
        f = dbName;
    }
}

// Stand-in for ObjectBox (io.objectbox), whose native library is not served for Arm: one stored property.
package io.objectbox;

public class Property {
    /** Position in the entity's property list. */
    public final int ordinal;
    /** Property id, used as the column written by the cursors. */
    public final int id;
    public final Class<?> type;
    /** Java field name. */
    public final String name;
    /** True for the id property, whose value is the row key. */
    public final boolean isId;
    public final String dbName;

    public Property(int ordinal, int id, Class<?> type, String name) {
        this(ordinal, id, type, name, false, name);
    }

    public Property(int ordinal, int id, Class<?> type, String name, boolean isId, String dbName) {
        this.ordinal = ordinal;
        this.id = id;
        this.type = type;
        this.name = name;
        this.isId = isId;
        this.dbName = dbName;
    }
}

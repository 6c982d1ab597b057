// Stand-in for ObjectBox (io.objectbox), whose native library is not served for Arm: writes one entity class.
// The collect* calls record the written columns (column 0 is skipped); the call whose flags hold PUT_FLAG_COMPLETE
// stores the row under its key, a new id for key 0, and returns the key. PUT_FLAG_FIRST starts a new row.
package io.objectbox;

import io.objectbox.relation.ToMany;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Cursor<T> {
    protected static final int PUT_FLAG_FIRST = 1;
    protected static final int PUT_FLAG_COMPLETE = 2;

    protected final Transaction tx;
    /** Cursor handle, passed back to the collect calls. */
    protected final long cursor;
    protected final EntityInfo<T> entityInfo;
    /** The store the entities are attached to. */
    protected final BoxStore boxStoreForEntities;
    private Map<Integer, Object> row = new HashMap<>();

    protected Cursor(Transaction tx, long cursor, EntityInfo<T> entityInfo, BoxStore boxStore) {
        this.tx = tx;
        this.cursor = cursor;
        this.entityInfo = entityInfo;
        this.boxStoreForEntities = boxStore;
    }

    public abstract long getId(T entity);

    public abstract long put(T entity);

    /**
     * Does nothing here; ObjectBox's close releases the native cursor.
     */
    public void close() {
    }

    /** Cursor for a relation's target class, in the same transaction. */
    protected <C> Cursor<C> getRelationTargetCursor(Class<C> targetClass) {
        return boxStoreForEntities.boxFor(targetClass).cursor(tx);
    }

    /** Writes a resolved ToMany of a put entity: new targets are put and the links set. */
    protected <C> void checkApplyToManyToDb(List<C> toMany, Class<C> targetClass) {
        if (!(toMany instanceof ToMany) || !((ToMany<C>) toMany).isResolved()) return;
        Cursor<C> targetCursor = getRelationTargetCursor(targetClass);
        try {
            ((ToMany<C>) toMany).applyPut(targetCursor, boxStoreForEntities);
        } finally {
            targetCursor.close();
        }
    }

    private void column(int id, Object value) {
        if (id != 0) row.put(id, value instanceof byte[] ? ((byte[]) value).clone() : value);
    }

    private long flags(int flags, long key) {
        if ((flags & PUT_FLAG_COMPLETE) == 0) return 0;
        Map<Integer, Object> done = row;
        row = new HashMap<>();
        return boxStoreForEntities.boxFor(entityInfo.getEntityClass()).write(key, done);
    }

    private void start(int flags) {
        if ((flags & PUT_FLAG_FIRST) != 0) row = new HashMap<>();
    }

    protected long collect400000(long cursor, long key, int flags, int s1, String v1, int s2, String v2,
                                 int s3, String v3, int s4, String v4) {
        start(flags);
        column(s1, v1);
        column(s2, v2);
        column(s3, v3);
        column(s4, v4);
        return flags(flags, key);
    }

    protected long collect004000(long cursor, long key, int flags, int l1, long v1, int l2, long v2,
                                 int l3, long v3, int l4, long v4) {
        start(flags);
        column(l1, v1);
        column(l2, v2);
        column(l3, v3);
        column(l4, v4);
        return flags(flags, key);
    }

    protected long collect313311(long cursor, long key, int flags, int s1, String sv1, int s2, String sv2,
                                 int s3, String sv3, int b1, byte[] bv1, int l1, long lv1, int l2, long lv2,
                                 int l3, long lv3, int i1, int iv1, int i2, int iv2, int i3, int iv3,
                                 int f1, float fv1, int d1, double dv1) {
        start(flags);
        column(s1, sv1);
        column(s2, sv2);
        column(s3, sv3);
        column(b1, bv1);
        column(l1, lv1);
        column(l2, lv2);
        column(l3, lv3);
        column(i1, iv1);
        column(i2, iv2);
        column(i3, iv3);
        column(f1, fv1);
        column(d1, dv1);
        return flags(flags, key);
    }

    protected long collect002033(long cursor, long key, int flags, int l1, long lv1, int l2, long lv2,
                                 int f1, float fv1, int f2, float fv2, int f3, float fv3,
                                 int d1, double dv1, int d2, double dv2, int d3, double dv3) {
        start(flags);
        column(l1, lv1);
        column(l2, lv2);
        column(f1, fv1);
        column(f2, fv2);
        column(f3, fv3);
        column(d1, dv1);
        column(d2, dv2);
        column(d3, dv3);
        return flags(flags, key);
    }
}

// Stand-in for ObjectBox (io.objectbox), whose native library is not served for Arm: a to-one relation. The
// target id lives in the source entity's field named by the relation's id property; a target that is not the
// one last set is read from the store the entity is attached to (its __boxStore field).
package io.objectbox.relation;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.Cursor;

import java.lang.reflect.Field;

public class ToOne<T> {
    private final Object entity;
    private final RelationInfo<T> relationInfo;
    private T target;
    private long resolvedTargetId = -1;

    public ToOne(Object sourceEntity, RelationInfo<T> relationInfo) {
        this.entity = sourceEntity;
        this.relationInfo = relationInfo;
    }

    /** Target, read from the store when its id changed since it was last set or read. */
    public T getTarget() {
        long id = getTargetId();
        if (id == resolvedTargetId) return target;
        T read = null;
        if (id != 0) {
            BoxStore store = (BoxStore) get(Box.field(entity.getClass(), "__boxStore"));
            read = store.boxFor(relationInfo.target.getEntityClass()).get(id);
        }
        target = read;
        resolvedTargetId = id;
        return read;
    }

    /** Its id becomes the target id. */
    public void setTarget(T newTarget) {
        long id = newTarget == null ? 0 : relationInfo.target.getIdGetter().getId(newTarget);
        setTargetId(id);
        target = newTarget;
        resolvedTargetId = id;
    }

    /** True when the target set is new (id 0) and must be put with the source. */
    public boolean internalRequiresPutTarget() {
        return target != null && resolvedTargetId == getTargetId()
                && relationInfo.target.getIdGetter().getId(target) == 0;
    }

    /** Puts the new target and keeps its id. */
    public void internalPutTarget(Cursor<T> targetCursor) {
        long id = targetCursor.put(target);
        setTargetId(id);
        resolvedTargetId = id;
    }

    public long getTargetId() {
        return (Long) get(idField());
    }

    public void setTargetId(long id) {
        try {
            idField().set(entity, id);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** Forgets the target, so it is read again from the store. */
    public void reset() {
        target = null;
        resolvedTargetId = -1;
    }

    private Field idField() {
        return Box.field(entity.getClass(), relationInfo.targetIdProperty.name);
    }

    private Object get(Field field) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}

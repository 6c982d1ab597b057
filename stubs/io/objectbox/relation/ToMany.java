// Stand-in for ObjectBox (io.objectbox), whose native library is not served for Arm: a to-many relation as a
// list, read on first use from the store the source entity is attached to: a standalone relation from its
// links, a backlink from the targets whose to-one points at the source.
package io.objectbox.relation;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.Cursor;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ToMany<T> extends AbstractList<T> {
    private final Object entity;
    private final RelationInfo<T> relationInfo;
    private List<T> list;

    public ToMany(Object sourceEntity, RelationInfo<T> relationInfo) {
        this.entity = sourceEntity;
        this.relationInfo = relationInfo;
    }

    public boolean isResolved() {
        return list != null;
    }

    @SuppressWarnings("unchecked")
    private List<T> list() {
        if (list != null) return list;
        list = new ArrayList<>();
        long sourceId = ((io.objectbox.internal.IdGetter<Object>) relationInfo.source.getIdGetter()).getId(entity);
        BoxStore store;
        try {
            store = (BoxStore) Box.field(entity.getClass(), "__boxStore").get(entity);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        // In this stub, a source that is attached to no store gives an empty list, while ObjectBox
        // throws DbDetachedException for a detached source that has an id.
        if (sourceId == 0 || store == null) return list;
        Box<T> box = store.boxFor(relationInfo.target.getEntityClass());
        if (relationInfo.relationId != 0) {
            Set<Long> ids = store.links(relationInfo.relationId).get(sourceId);
            if (ids != null) for (long id : ids) {
                T target = box.get(id);
                if (target != null) list.add(target);
            }
        } else {
            list.addAll(box.query().equal(relationInfo.targetIdProperty, sourceId).build().find());
        }
        return list;
    }

    /** Called when the source is put: puts new or relinked targets and, for a standalone relation, the links. */
    @SuppressWarnings("unchecked")
    public void applyPut(Cursor<T> targetCursor, BoxStore store) {
        long sourceId = ((io.objectbox.internal.IdGetter<Object>) relationInfo.source.getIdGetter()).getId(entity);
        Set<Long> ids = new LinkedHashSet<>();
        // Only the targets in the list are handled, so a target removed from a backlink keeps its
        // to-one; ObjectBox tracks removals and clears those to-ones on put.
        for (T target : list) {
            if (relationInfo.relationId == 0) {
                ToOne<Object> toOne = (ToOne<Object>) relationInfo.backlinkToOneGetter.getToOne(target);
                if (toOne.getTargetId() == sourceId) continue;
                toOne.setTarget(entity);
                targetCursor.put(target);
            } else {
                long id = targetCursor.getId(target);
                ids.add(id != 0 ? id : targetCursor.put(target));
            }
        }
        if (relationInfo.relationId != 0) store.links(relationInfo.relationId).put(sourceId, ids);
    }

    @Override
    public T get(int index) {
        return list().get(index);
    }

    @Override
    public int size() {
        return list().size();
    }

    @Override
    public T set(int index, T element) {
        return list().set(index, element);
    }

    @Override
    public void add(int index, T element) {
        list().add(index, element);
    }

    @Override
    public T remove(int index) {
        return list().remove(index);
    }
}

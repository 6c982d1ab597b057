// Stand-in for ObjectBox (io.objectbox), whose native library is not served for Arm: the rows of one entity
// class. A row holds the column values the cursor wrote, so what is stored is a copy: changing an object after
// put changes nothing stored, and each read builds a fresh object. New ids count from 1 and are not reused.
package io.objectbox;

import io.objectbox.query.QueryBuilder;
import io.objectbox.relation.ToOne;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

public class Box<T> {
    final BoxStore store;
    final EntityInfo<T> info;
    private TreeMap<Long, Map<Integer, Object>> rows = new TreeMap<>();
    private long lastId;

    Box(BoxStore store, EntityInfo<T> info) {
        this.store = store;
        this.info = info;
    }

    /** Inserts an entity with id 0 under a new id, else replaces the row of its id; returns the id. */
    public long put(final T entity) {
        return store.callInTx(new Callable<Long>() {
            @Override
            public Long call() {
                Cursor<T> cursor = cursor(new Transaction(store));
                try {
                    return cursor.put(entity);
                } finally {
                    cursor.close();
                }
            }
        });
    }

    public void remove(T entity) {
        synchronized (store) {
            rows.remove(info.getIdGetter().getId(entity));
        }
    }

    public void removeAll() {
        synchronized (store) {
            rows.clear();
        }
    }

    public long count() {
        synchronized (store) {
            return rows.size();
        }
    }

    /** All entities, by id. */
    public List<T> getAll() {
        List<T> all = new ArrayList<>();
        for (Map.Entry<Long, Map<Integer, Object>> row : rows().entrySet()) all.add(read(row.getKey(), row.getValue()));
        return all;
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this);
    }

    public T get(long id) {
        Map<Integer, Object> row;
        synchronized (store) {
            row = rows.get(id);
        }
        return row == null ? null : read(id, row);
    }

    public EntityInfo<T> info() {
        return info;
    }

    /** A copy of the rows, by id. */
    public TreeMap<Long, Map<Integer, Object>> rows() {
        synchronized (store) {
            return new TreeMap<>(rows);
        }
    }

    Cursor<T> cursor(Transaction tx) {
        return info.getCursorFactory().createCursor(tx, store.nextCursorHandle(), store);
    }

    long write(long id, Map<Integer, Object> row) {
        synchronized (store) {
            if (id == 0) id = lastId + 1;
            lastId = Math.max(lastId, id);
            rows.put(id, row);
            return id;
        }
    }

    Object snapshot() {
        return new Object[]{new TreeMap<>(rows), lastId};
    }

    @SuppressWarnings("unchecked")
    void restore(Object snapshot) {
        rows = (TreeMap<Long, Map<Integer, Object>>) ((Object[]) snapshot)[0];
        lastId = (Long) ((Object[]) snapshot)[1];
    }

    /** Builds a fresh entity from a row: properties by field name, the store, and unresolved to-one relations. */
    public T read(long id, Map<Integer, Object> row) {
        try {
            Constructor<T> constructor = info.getEntityClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            T entity = constructor.newInstance();
            for (Property property : info.getAllProperties()) {
                Field field = field(entity.getClass(), property.name);
                field.set(entity, value(field.getType(), property.isId ? (Object) id : row.get(property.id)));
            }
            Field storeField = field(entity.getClass(), "__boxStore");
            if (storeField != null) storeField.set(entity, store);
            for (Class<?> c = entity.getClass(); c != null; c = c.getSuperclass())
                for (Field field : c.getDeclaredFields())
                    if (field.getType() == ToOne.class) {
                        field.setAccessible(true);
                        ((ToOne<?>) field.get(entity)).reset();
                    }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** A field of the class or its superclasses, made accessible, or null. */
    public static Field field(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    private static Object value(Class<?> type, Object value) {
        if (type == boolean.class) return value != null && ((Number) value).longValue() != 0;
        if (type == int.class) return value == null ? 0 : ((Number) value).intValue();
        if (type == long.class) return value == null ? 0L : ((Number) value).longValue();
        if (type == float.class) return value == null ? 0f : ((Number) value).floatValue();
        if (type == double.class) return value == null ? 0d : ((Number) value).doubleValue();
        if (value instanceof byte[]) return ((byte[]) value).clone();
        return value;
    }
}

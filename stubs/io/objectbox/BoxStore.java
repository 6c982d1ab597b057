// Stand-in for ObjectBox (io.objectbox), whose native library is not served for Arm: an in-memory object store
// with one Box per entity class, the links of standalone relations and transactions that roll back on failure.
package io.objectbox;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

public class BoxStore {
    private final Map<Class<?>, Box<?>> boxes = new HashMap<>();
    /** Relation id -> source id -> target ids. */
    private Map<Integer, Map<Long, Set<Long>>> links = new HashMap<>();
    private int txDepth;
    private long nextCursor;

    BoxStore(List<EntityInfo<?>> entities) {
        for (EntityInfo<?> info : entities) boxes.put(info.getEntityClass(), new Box<>(this, info));
    }

    @SuppressWarnings("unchecked")
    public <T> Box<T> boxFor(Class<T> entityClass) {
        Box<T> box = (Box<T>) boxes.get(entityClass);
        if (box == null) throw new IllegalArgumentException(entityClass + " is not an entity of this store");
        return box;
    }

    /** Runs in one transaction. */
    public void runInTx(final Runnable runnable) {
        callInTx(new Callable<Void>() {
            @Override
            public Void call() {
                runnable.run();
                return null;
            }
        });
    }

    /** Target ids of a standalone relation, by source id; for the relation classes only. */
    public synchronized Map<Long, Set<Long>> links(int relationId) {
        Map<Long, Set<Long>> relationLinks = links.get(relationId);
        if (relationLinks == null) links.put(relationId, relationLinks = new HashMap<>());
        return relationLinks;
    }

    synchronized long nextCursorHandle() {
        return ++nextCursor;
    }

    /** Runs callable atomically: on an exception every box and link is put back as it was. */
    synchronized <R> R callInTx(Callable<R> callable) {
        if (txDepth > 0) return call(callable);
        Map<Integer, Map<Long, Set<Long>>> savedLinks = new HashMap<>();
        for (Map.Entry<Integer, Map<Long, Set<Long>>> relation : links.entrySet()) {
            Map<Long, Set<Long>> copy = new HashMap<>();
            for (Map.Entry<Long, Set<Long>> source : relation.getValue().entrySet())
                copy.put(source.getKey(), new LinkedHashSet<>(source.getValue()));
            savedLinks.put(relation.getKey(), copy);
        }
        Map<Box<?>, Object> savedBoxes = new HashMap<>();
        for (Box<?> box : boxes.values()) savedBoxes.put(box, box.snapshot());
        txDepth++;
        try {
            return call(callable);
        } catch (RuntimeException | Error e) {
            links = savedLinks;
            for (Box<?> box : boxes.values()) box.restore(savedBoxes.get(box));
            throw e;
        } finally {
            txDepth--;
        }
    }

    private static <R> R call(Callable<R> callable) {
        try {
            return callable.call();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

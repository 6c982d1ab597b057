// Stand-in for ObjectBox (io.objectbox), whose native library is not served for Arm: runs its conditions on the
// rows stored at the time it is run, ordered by its order properties and then by id. Strings compare ignoring
// case, as ObjectBox 2 does by default.
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Query<T> {
    private final Box<T> box;
    private final List<Condition> conditions;
    private final List<Property> order;

    Query(Box<T> box, List<Condition> conditions, List<Property> order) {
        this.box = box;
        this.conditions = new ArrayList<>(conditions);
        this.order = new ArrayList<>(order);
    }

    /** Sets the value the conditions on the property compare with. */
    public Query<T> setParameter(Property property, String value) {
        for (Condition condition : conditions) if (condition.property == property) condition.value = value;
        return this;
    }

    public List<T> find() {
        return find(0, Long.MAX_VALUE);
    }

    public List<T> find(long offset, long limit) {
        List<T> result = new ArrayList<>();
        List<Map.Entry<Long, Map<Integer, Object>>> rows = matches();
        for (long i = offset; i < rows.size() && i - offset < limit; i++)
            result.add(box.read(rows.get((int) i).getKey(), rows.get((int) i).getValue()));
        return result;
    }

    /** First match, or null. */
    public T findFirst() {
        List<T> first = find(0, 1);
        return first.isEmpty() ? null : first.get(0);
    }

    public long count() {
        return matches().size();
    }

    private List<Map.Entry<Long, Map<Integer, Object>>> matches() {
        List<Map.Entry<Long, Map<Integer, Object>>> rows = new ArrayList<>();
        for (Map.Entry<Long, Map<Integer, Object>> row : box.rows().entrySet()) {
            boolean match = true;
            for (Condition condition : conditions)
                match &= (compare(value(condition.property, row), condition.value) == 0) == condition.equal;
            if (match) rows.add(row);
        }
        rows.sort(new Comparator<Map.Entry<Long, Map<Integer, Object>>>() {
            @Override
            public int compare(Map.Entry<Long, Map<Integer, Object>> a, Map.Entry<Long, Map<Integer, Object>> b) {
                for (Property property : order) {
                    int c = Query.compare(value(property, a), value(property, b));
                    if (c != 0) return c;
                }
                return Long.compare(a.getKey(), b.getKey());
            }
        });
        return rows;
    }

    private static Object value(Property property, Map.Entry<Long, Map<Integer, Object>> row) {
        return property.isId ? row.getKey() : row.getValue().get(property.id);
    }

    /** Nulls first; numbers by value; Strings ignoring case. */
    private static int compare(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        // Numbers compare as doubles in this stub, so long values beyond 2^53 can tie, while
        // ObjectBox compares integer properties exactly as integers.
        if (a instanceof Number && b instanceof Number)
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        return String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
    }

    static class Condition {
        final Property property;
        final boolean equal;
        Object value;

        Condition(Property property, boolean equal, Object value) {
            this.property = property;
            this.equal = equal;
            this.value = value;
        }
    }
}

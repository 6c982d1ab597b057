// Stand-in for ObjectBox (io.objectbox), whose native library is not served for Arm: collects the conditions
// (all must hold) and the order of a query.
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;

import java.util.ArrayList;
import java.util.List;

public class QueryBuilder<T> {
    private final Box<T> box;
    private final List<Query.Condition> conditions = new ArrayList<>();
    private final List<Property> order = new ArrayList<>();

    public QueryBuilder(Box<T> box) {
        this.box = box;
    }

    public QueryBuilder<T> equal(Property property, long value) {
        conditions.add(new Query.Condition(property, true, value));
        return this;
    }

    /** Ignores case. */
    public QueryBuilder<T> equal(Property property, String value) {
        conditions.add(new Query.Condition(property, true, value));
        return this;
    }

    /** Ignores case. */
    public QueryBuilder<T> notEqual(Property property, String value) {
        conditions.add(new Query.Condition(property, false, value));
        return this;
    }

    /** Order by the property, ascending; Strings ignore case. */
    public QueryBuilder<T> order(Property property) {
        order.add(property);
        return this;
    }

    /**
     * The builder stays usable after build in this stub, because Query copies the lists; ObjectBox
     * closes the builder when it builds.
     */
    public Query<T> build() {
        return new Query<>(box, conditions, order);
    }
}

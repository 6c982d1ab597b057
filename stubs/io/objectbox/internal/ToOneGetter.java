// Stand-in for ObjectBox (io.objectbox), whose native library is not served for Arm: gives an entity's ToOne field.
package io.objectbox.internal;

import io.objectbox.relation.ToOne;

public interface ToOneGetter<S> {
    ToOne<?> getToOne(S object);
}

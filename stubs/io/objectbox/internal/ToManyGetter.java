// Stand-in for ObjectBox (io.objectbox), whose native library is not served for Arm: gives an entity's ToMany field.
package io.objectbox.internal;

import java.util.List;

public interface ToManyGetter<S> {
    List<?> getToMany(S object);
}

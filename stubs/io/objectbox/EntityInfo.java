// Stand-in for ObjectBox (io.objectbox), whose native library is not served for Arm: metadata of one entity class.
package io.objectbox;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public interface EntityInfo<T> {
    String getEntityName();

    /** Entity id in the model. */
    int getEntityId();

    Class<T> getEntityClass();

    String getDbName();

    Property[] getAllProperties();

    IdGetter<T> getIdGetter();

    CursorFactory<T> getCursorFactory();
}

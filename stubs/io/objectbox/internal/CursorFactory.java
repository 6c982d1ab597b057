// Stand-in for ObjectBox (io.objectbox), whose native library is not served for Arm: creates the cursor of one
// entity class; each entity info hands out its cursor's nested Factory.
package io.objectbox.internal;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public interface CursorFactory<T> {
    Cursor<T> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities);
}

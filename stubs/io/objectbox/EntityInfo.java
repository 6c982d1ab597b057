// Stand-in for ObjectBox (io.objectbox), whose native library is not served for Arm: metadata of one entity class.
// The cursor factory type is the app's own data.CursorFactory, as the app's entity infos name it.
package io.objectbox;

import com.telnevo.shaderpaper.data.CursorFactory;
import io.objectbox.internal.IdGetter;

public interface EntityInfo<T> {
    /** Entity name. */
    String a();

    /** Entity id in the model. */
    int b();

    Class<T> c();

    /** Database name. */
    String d();

    Property[] e();

    IdGetter<T> f();

    CursorFactory<T> g();
}

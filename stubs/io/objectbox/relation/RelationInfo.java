// Stand-in for ObjectBox (io.objectbox), whose native library is not served for Arm: describes one relation:
// a to-one by a target id property, a to-many backlinked through the targets' to-one, or a standalone to-many
// with its relation id.
package io.objectbox.relation;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.internal.ToOneGetter;

public class RelationInfo<T> {
    final EntityInfo<?> source;
    final EntityInfo<T> target;
    /** The to-one's id property; for a backlink, the property of the targets' to-one. */
    final Property targetIdProperty;
    final ToOneGetter<Object> toOneGetter;
    final ToManyGetter<?> toManyGetter;
    final ToOneGetter<Object> backlinkToOneGetter;
    final int relationId;

    public RelationInfo(EntityInfo<?> source, EntityInfo<T> target, Property targetIdProperty,
                        ToOneGetter<?> toOneGetter) {
        this(source, target, targetIdProperty, toOneGetter, null, null, 0);
    }

    public RelationInfo(EntityInfo<?> source, EntityInfo<T> target, ToManyGetter<?> toManyGetter,
                        Property targetIdProperty, ToOneGetter<?> backlinkToOneGetter) {
        this(source, target, targetIdProperty, null, toManyGetter, backlinkToOneGetter, 0);
    }

    public RelationInfo(EntityInfo<?> source, EntityInfo<T> target, ToManyGetter<?> toManyGetter, int relationId) {
        this(source, target, null, null, toManyGetter, null, relationId);
    }

    @SuppressWarnings("unchecked")
    private RelationInfo(EntityInfo<?> source, EntityInfo<T> target, Property targetIdProperty,
                         ToOneGetter<?> toOneGetter, ToManyGetter<?> toManyGetter,
                         ToOneGetter<?> backlinkToOneGetter, int relationId) {
        this.source = source;
        this.target = target;
        this.targetIdProperty = targetIdProperty;
        this.toOneGetter = (ToOneGetter<Object>) toOneGetter;
        this.toManyGetter = toManyGetter;
        this.backlinkToOneGetter = (ToOneGetter<Object>) backlinkToOneGetter;
        this.relationId = relationId;
    }
}

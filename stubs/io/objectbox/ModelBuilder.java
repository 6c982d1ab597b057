// Stand-in for ObjectBox (io.objectbox), whose native library is not served for Arm: builds the model bytes,
// here one line per entity: its name and property names.
package io.objectbox;

import java.nio.charset.StandardCharsets;

/**
 * This stub drops ids, uids, flags, index ids, target names and standalone relations and builds
 * plain text, while ObjectBox encodes them all in a FlatBuffers model.
 */
public class ModelBuilder {
    private final StringBuilder model = new StringBuilder();

    public void lastEntityId(int id, long uid) {
    }

    public void lastIndexId(int id, long uid) {
    }

    public void lastRelationId(int id, long uid) {
    }

    public EntityBuilder entity(String name) {
        model.append(name);
        return new EntityBuilder();
    }

    public byte[] build() {
        return model.toString().getBytes(StandardCharsets.UTF_8);
    }

    public class EntityBuilder {
        public EntityBuilder id(int id, long uid) {
            return this;
        }

        public EntityBuilder lastPropertyId(int id, long uid) {
            return this;
        }

        public EntityBuilder flags(int flags) {
            return this;
        }

        public PropertyBuilder property(String name, int type) {
            return property(name, null, type);
        }

        public PropertyBuilder property(String name, String targetEntityName, int type) {
            model.append(' ').append(name);
            return new PropertyBuilder();
        }

        /** Standalone relation: name, relation id and uid, target entity id and uid. */
        public EntityBuilder relation(String name, int relationId, long relationUid, int targetId, long targetUid) {
            return this;
        }

        public ModelBuilder entityDone() {
            model.append('\n');
            return ModelBuilder.this;
        }
    }

    public static class PropertyBuilder {
        public PropertyBuilder id(int id, long uid) {
            return this;
        }

        public PropertyBuilder flags(int flags) {
            return this;
        }

        public PropertyBuilder indexId(int id, long uid) {
            return this;
        }
    }
}

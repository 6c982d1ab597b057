// Stand-in for ObjectBox (io.objectbox), whose native library is not served for Arm: builds the model bytes,
// here one line per entity: its name and property names.
package io.objectbox;

import java.nio.charset.StandardCharsets;

public class ModelBuilder {
    private final StringBuilder model = new StringBuilder();

    /** Last entity id and uid. */
    public void a(int id, long uid) {
    }

    /** Last index id and uid. */
    public void b(int id, long uid) {
    }

    /** Last relation id and uid. */
    public void c(int id, long uid) {
    }

    public EntityBuilder a(String name) {
        model.append(name);
        return new EntityBuilder();
    }

    public byte[] a() {
        return model.toString().getBytes(StandardCharsets.UTF_8);
    }

    public class EntityBuilder {
        /** Entity id and uid. */
        public EntityBuilder a(int id, long uid) {
            return this;
        }

        /** Last property id and uid. */
        public EntityBuilder b(int id, long uid) {
            return this;
        }

        /** Flags. */
        public EntityBuilder a(int flags) {
            return this;
        }

        public PropertyBuilder a(String name, int type) {
            return a(name, null, type);
        }

        public PropertyBuilder a(String name, String targetEntityName, int type) {
            model.append(' ').append(name);
            return new PropertyBuilder();
        }

        /** Standalone relation: name, relation id and uid, target entity id and uid. */
        public EntityBuilder a(String name, int relationId, long relationUid, int targetId, long targetUid) {
            return this;
        }

        public ModelBuilder b() {
            model.append('\n');
            return ModelBuilder.this;
        }
    }

    public static class PropertyBuilder {
        /** Property id and uid. */
        public PropertyBuilder a(int id, long uid) {
            return this;
        }

        /** Flags. */
        public PropertyBuilder a(int flags) {
            return this;
        }

        /** Index id and uid. */
        public PropertyBuilder b(int id, long uid) {
            return this;
        }
    }
}

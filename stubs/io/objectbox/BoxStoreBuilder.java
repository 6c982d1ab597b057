// Stand-in for ObjectBox (io.objectbox), whose native library is not served for Arm: collects the model and
// the entity infos and opens an in-memory BoxStore. Each entity info must name an entity of the model with the
// same property names.
package io.objectbox;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BoxStoreBuilder {
    private final byte[] model;
    private final List<EntityInfo<?>> entities = new ArrayList<>();
    Context context;

    public BoxStoreBuilder(byte[] model) {
        this.model = model;
    }

    public void entity(EntityInfo<?> entityInfo) {
        entities.add(entityInfo);
    }

    /**
     * Kept but never used here; ObjectBox uses the context to place its database files.
     */
    public BoxStoreBuilder androidContext(Context context) {
        this.context = context;
        return this;
    }

    public BoxStore build() {
        List<String> lines = Arrays.asList(new String(model, StandardCharsets.UTF_8).split("\n"));
        for (EntityInfo<?> info : entities) {
            StringBuilder line = new StringBuilder(info.getEntityName());
            for (Property property : info.getAllProperties()) line.append(' ').append(property.name);
            if (!lines.contains(line.toString()))
                throw new IllegalStateException("Entity info does not match the model: " + line);
        }
        return new BoxStore(entities);
    }
}

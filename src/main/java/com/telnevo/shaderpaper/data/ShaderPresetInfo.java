/*
 * Describes the ShaderPreset entity to ObjectBox at runtime: its class, entity id and name, its
 * seven properties, its cursor factory and its id getter. The two RelationInfo objects bind each
 * to-one relation on ShaderPreset to its id property and target entity, and ShaderPreset builds
 * its ToOne fields from them. All values here must agree with the ShaderPreset entity in the model
 * bytes.
 */
package com.telnevo.shaderpaper.data;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

/**
 * Condenses the entity class, binding type information and helper classes to work with one entity type.
 */
public final class ShaderPresetInfo implements EntityInfo<ShaderPreset> {
    @Override
    public Class<ShaderPreset> getEntityClass() {
        return entityClass;
    }

    @Override
    public int getEntityId() {
        // Must equal the entity id given to ShaderPreset in the model.
        return 4;
    }

    @Override
    public String getEntityName() {
        return "ShaderPreset";
    }

    @Override
    public String getDbName() {
        // The stored name is the same as the Java class name.
        return "ShaderPreset";
    }

    @Override
    public Property[] getAllProperties() {
        return allProperties;
    }

    @Override
    public CursorFactory<ShaderPreset> getCursorFactory() {
        return cursorFactory;
    }

    @Override
    public IdGetter<ShaderPreset> getIdGetter() {
        return idGetter;
    }

    public final static Class<ShaderPreset> entityClass = ShaderPreset.class;

    public final static CursorFactory<ShaderPreset> cursorFactory = new ShaderPresetCursor.Factory();

    /** Reads the id of a {@link ShaderPreset}. */
    final static ShaderPresetIdGetter idGetter = new ShaderPresetIdGetter();

    /**
     * The arguments are the position in allProperties, the model property id, the Java type and
     * the name; the two relation id columns take positions 0 and 1.
     */
    public final static Property shaderOptionIdProperty
            = new Property(0, 1, long.class, "shaderOptionId");

    public final static Property shaderProgramIdProperty
            = new Property(1, 2, long.class, "shaderProgramId");

    /**
     * The true flag marks the id property; its position 2 and model id 3 come after the two
     * relation columns.
     */
    public final static Property idProperty
            = new Property(2, 3, long.class, "id", true, "id");

    public final static Property nameProperty
            = new Property(3, 4, String.class, "name");

    public final static Property thumbProperty
            = new Property(4, 5, byte[].class, "thumb");

    public final static Property playlistProperty
            = new Property(5, 6, int.class, "playlist");

    public final static Property versionProperty
            = new Property(6, 7, int.class, "version");

    /**
     * The order here must follow each Property's first argument, from 0 to 6.
     */
    @SuppressWarnings("unchecked")
    public final static Property[] allProperties = new Property[]{
            shaderOptionIdProperty,
            shaderProgramIdProperty,
            idProperty,
            nameProperty,
            thumbProperty,
            playlistProperty,
            versionProperty
    };

    public final static Property primaryKeyProperty = idProperty;

    /**
     * Declared before the RelationInfo fields because static fields are set in order; if placed
     * below them, instance would still be null when they are built.
     */
    public final static ShaderPresetInfo instance = new ShaderPresetInfo();

    /** Link {@link ShaderPreset#getShaderOptionRelation} to {@link ShaderProgramOptions}. */
    public final static RelationInfo<ShaderProgramOptions> shaderOptionRelation = new RelationInfo<>(instance,
            ShaderProgramOptionsEntityInfo.instance,
            shaderOptionIdProperty, new ToOneGetter<ShaderPreset>() {
        @Override
        public ToOne<ShaderProgramOptions> getToOne(ShaderPreset object) {
            // Gives ObjectBox the preset's ToOne field so that it can read and set the target.
            return object.getShaderOptionRelation();
        };
    });

    /** Link {@link ShaderPreset#getShaderProgramRelation} to {@link ShaderProgram}. */
    public final static RelationInfo<ShaderProgram> shaderProgramRelation = new RelationInfo<>(instance,
            ShaderProgramEntityInfo.instance,
            shaderProgramIdProperty, new ToOneGetter<ShaderPreset>() {
        @Override
        public ToOne<ShaderProgram> getToOne(ShaderPreset object) {
            return object.getShaderProgramRelation();
        };
    });

    /**
     * Reads the id through the public getter; the cursor uses this same instance.
     */
    static final class ShaderPresetIdGetter implements IdGetter<ShaderPreset> {
        @Override
        public long getId(ShaderPreset object) {
            return object.getId();
        }
    }

}

/*
 * Describes the ShaderProgram entity to ObjectBox: the class, its seven stored properties with id
 * as primary key, a cursor factory, an id reader, and two to-many relations, one to ShaderPreset
 * and one to ShaderProgramTag. ObjectBox reads it through the EntityInfo getters, and query code
 * such as ShaderStore passes the static Property fields to equal, notEqual and order. All fields
 * are static and built once at class load, so the getters return the same objects on every call.
 */
package com.telnevo.shaderpaper.data;

import io.objectbox.EntityInfo;
import io.objectbox.relation.ToOne;

import java.util.List;

/**
 * Properties for entity "ShaderProgram". Can be used for QueryBuilder and for referencing DB names.
 */
public final class ShaderProgramEntityInfo implements EntityInfo<ShaderProgram> {

    public final static Class<ShaderProgram> entityClass = ShaderProgram.class;

    public final static io.objectbox.internal.CursorFactory<ShaderProgram> cursorFactory =
            new ShaderProgramCursor.Factory();

    static final ShaderProgramIdExtractor idGetter = new ShaderProgramIdExtractor();

    /**
     * The first constructor argument of each Property runs 0 to 6 in the same order as
     * allProperties, so it matches each property's position in that array.
     */
    public final static io.objectbox.Property idProperty =
            new io.objectbox.Property(0, 1, long.class, "id", true, "id");

    public final static io.objectbox.Property nameProperty =
            new io.objectbox.Property(1, 2, String.class, "name");

    public final static io.objectbox.Property shaderProperty =
            new io.objectbox.Property(2, 3, String.class, "shader");

    public final static io.objectbox.Property optionsProperty =
            new io.objectbox.Property(3, 4, String.class, "options");

    public final static io.objectbox.Property evoptionsProperty =
            new io.objectbox.Property(4, 5, String.class, "evoptions");

    public final static io.objectbox.Property favoriteProperty =
            new io.objectbox.Property(5, 6, boolean.class, "favorite");

    public final static io.objectbox.Property versionProperty =
            new io.objectbox.Property(6, 7, int.class, "version");

    public final static io.objectbox.Property[] allProperties = {

            idProperty,

            nameProperty,

            shaderProperty,

            optionsProperty,

            evoptionsProperty,

            favoriteProperty,

            versionProperty
    };

    public final static io.objectbox.Property primaryKeyProperty = idProperty;

    /**
     * Declared before both RelationInfo fields because static fields initialize in textual order;
     * placed after them, instance would still be null when passed as the relation source.
     */
    public final static ShaderProgramEntityInfo instance = new ShaderProgramEntityInfo();

    /**
     * Links a program to its presets: the to-many side reads the shaderPresets list, and each
     * ShaderPreset points back through shaderProgramIdProperty and the ToOne returned by its
     * getShaderProgramRelation.
     */
    public static final io.objectbox.relation.RelationInfo<ShaderPreset> shaderPresetsRelation =
            new io.objectbox.relation.RelationInfo<>(instance, ShaderPresetInfo.instance,
                    new io.objectbox.internal.ToManyGetter<ShaderProgram>() {
                        @Override
                        public List<ShaderPreset> getToMany(ShaderProgram entity) {
                            return entity.shaderPresets;
                        }
                    }, ShaderPresetInfo.shaderProgramIdProperty,
                    new io.objectbox.internal.ToOneGetter<ShaderPreset>() {
                        @Override
                        public ToOne<ShaderProgram> getToOne(ShaderPreset entity) {
                            return entity.getShaderProgramRelation();
                        }
                    });

    /**
     * Tags are linked without any back-pointing property on ShaderProgramTag; the relation is
     * given only the number 1, and the tag list is read from shaderProgramTags.
     */
    public static final io.objectbox.relation.RelationInfo<ShaderProgramTag> shaderProgramTagsRelation =
            new io.objectbox.relation.RelationInfo<>(instance, ShaderProgramTagEntityInfo.instance,
                    new io.objectbox.internal.ToManyGetter<ShaderProgram>() {
                        @Override
                        public List<ShaderProgramTag> getToMany(ShaderProgram entity) {
                            return entity.shaderProgramTags;
                        }
                    }, 1);

    @Override
    public Class<ShaderProgram> getEntityClass() {
        return entityClass;
    }

    @Override
    public String getEntityName() {
        return "ShaderProgram";
    }

    @Override
    public io.objectbox.Property[] getAllProperties() {
        return allProperties;
    }

    @Override
    public io.objectbox.internal.IdGetter<ShaderProgram> getIdGetter() {
        return idGetter;
    }

    @Override
    public io.objectbox.internal.CursorFactory<ShaderProgram> getCursorFactory() {
        return cursorFactory;
    }

    @Override
    public int getEntityId() {
        return 3;
    }

    @Override
    public String getDbName() {
        return "ShaderProgram";
    }

    /**
     * Reads the id with getId() and does not check for a null entity.
     */
    static final class ShaderProgramIdExtractor implements io.objectbox.internal.IdGetter<ShaderProgram> {
        @Override
        public long getId(ShaderProgram object) {

            return object.getId();
        }
    }
}

package com.telnevo.shaderpaper.data;

import io.objectbox.EntityInfo;

/**
 * Properties for entity "ShaderProgramTag". Can be used for QueryBuilder and for referencing DB names.
 */
public final class ShaderProgramTagEntityInfo implements EntityInfo<ShaderProgramTag> {

    /**
     * The class literal is returned by getEntityClass() and ties this metadata to ShaderProgramTag.
     */
    public final static Class<ShaderProgramTag>

            entityClass = ShaderProgramTag.class;

    public final static io.objectbox.internal.CursorFactory<ShaderProgramTag> cursorFactory =
            new ShaderProgramTagCursor.Factory();

    static final ShaderProgramTagIdExtractor idGetter = new ShaderProgramTagIdExtractor();

    /**
     * Only the id property passes the true flag and a database name. The first number matches its
     * position in allProperties.
     */
    public final static io.objectbox.Property idProperty =
            new io.objectbox.Property(0, 1, long.class, "id", true, "id");

    public final static io.objectbox.Property nameProperty =
            new io.objectbox.Property(1, 2, String.class, "name");

    /**
     * This order follows each property's first constructor argument.
     */
    public final static io.objectbox.Property[] allProperties = {

            idProperty,

            nameProperty

    };

    public final static io.objectbox.Property primaryKeyProperty = idProperty;

    /**
     * ShaderProgramEntityInfo passes this instance as the target of its tag relation, so it must
     * exist before that relation is built.
     */
    public final static ShaderProgramTagEntityInfo instance = new ShaderProgramTagEntityInfo();

    @Override
    public Class<ShaderProgramTag> getEntityClass() {
        return entityClass;
    }

    @Override
    public String getEntityName() {
        return "ShaderProgramTag";
    }

    @Override
    public io.objectbox.Property[] getAllProperties() {
        return allProperties;
    }

    @Override
    public io.objectbox.internal.IdGetter<ShaderProgramTag> getIdGetter() {
        return idGetter;
    }

    @Override
    public io.objectbox.internal.CursorFactory<ShaderProgramTag> getCursorFactory() {
        return cursorFactory;
    }

    @Override
    public int getEntityId() {
        return 1;
    }

    @Override
    public String getDbName() {
        return "ShaderProgramTag";
    }

    /**
     * This is the id getter returned by getIdGetter(). It reads getId() and does not check for null.
     */
    static final class ShaderProgramTagIdExtractor implements io.objectbox.internal.IdGetter<ShaderProgramTag> {
        @Override
        public long getId(ShaderProgramTag object) {

            return object.getId();
        }
    }
}

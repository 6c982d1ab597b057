/*
 * Describes the ShaderProgramOptions entity to ObjectBox: eight stored properties with id as
 * primary key, a cursor factory and an id reader, all static and created once at class load.
 * ObjectBox reads them through the EntityInfo getters, and queries can name a column through the
 * public Property fields. Unlike ShaderProgramEntityInfo it declares no relations.
 */
package com.telnevo.shaderpaper.data;

import io.objectbox.EntityInfo;

/**
 * Properties for entity "ShaderProgramOptions". Can be used for QueryBuilder and for referencing DB names.
 */
public final class ShaderProgramOptionsEntityInfo implements EntityInfo<ShaderProgramOptions> {

    /**
     * The class literal is returned by getEntityClass() and ties this metadata to ShaderProgramOptions.
     */
    public final static Class<com.telnevo.shaderpaper.data.ShaderProgramOptions>

            entityClass = ShaderProgramOptions.class;

    public final static io.objectbox.internal.CursorFactory<ShaderProgramOptions> cursorFactory =
            new ShaderProgramOptionsCursor.Factory();

    static final ShaderProgramOptionsIdExtractor idGetter = new ShaderProgramOptionsIdExtractor();

    public final static io.objectbox.Property idProperty =
            new io.objectbox.Property(0, 1, long.class, "id", true, "id");

    /**
     * detailLevel, timeScale and extraValue are stored as float here, while ShaderProgramJson
     * holds the same names as double.
     */
    public final static io.objectbox.Property detailLevelProperty =
            new io.objectbox.Property(1, 2, float.class, "detailLevel");

    public final static io.objectbox.Property timeScaleProperty =
            new io.objectbox.Property(2, 3, float.class, "timeScale");

    public final static io.objectbox.Property extraValueProperty =
            new io.objectbox.Property(3, 4, float.class, "extraValue");

    /**
     * Its first argument, 4, follows its place in allProperties like the others, but its second,
     * 9, breaks the otherwise rising sequence of second arguments.
     */
    public final static io.objectbox.Property extraValueTwoProperty =
            new io.objectbox.Property(4, 9, float.class, "extraValueTwo");

    public final static io.objectbox.Property gyroSensitivityProperty =
            new io.objectbox.Property(5, 5, float.class, "gyroSensitivity");

    public final static io.objectbox.Property gyroEnabledProperty =
            new io.objectbox.Property(6, 6, boolean.class, "gyroEnabled");

    public final static io.objectbox.Property shapeProperty =
            new io.objectbox.Property(7, 7, String.class, "shape");

    /**
     * This order is what getAllProperties returns; each entry's first constructor argument equals
     * its index here, 0 to 7.
     */
    public final static io.objectbox.Property[] allProperties = {

            idProperty,

            detailLevelProperty,

            timeScaleProperty,

            extraValueProperty,

            extraValueTwoProperty,

            gyroSensitivityProperty,

            gyroEnabledProperty,

            shapeProperty
    };

    /**
     * Alias of idProperty, the only property here constructed with six arguments, including true
     * and the db name "id".
     */
    public final static io.objectbox.Property primaryKeyProperty = idProperty;

    public final static ShaderProgramOptionsEntityInfo instance =
            new ShaderProgramOptionsEntityInfo();

    @Override
    public Class<ShaderProgramOptions> getEntityClass() {
        return entityClass;
    }

    @Override
    public String getEntityName() {
        return "ShaderProgramOptions";
    }

    @Override
    public io.objectbox.Property[] getAllProperties() {
        return allProperties;
    }

    @Override
    public io.objectbox.internal.IdGetter<ShaderProgramOptions> getIdGetter() {
        return idGetter;
    }

    @Override
    public io.objectbox.internal.CursorFactory<ShaderProgramOptions> getCursorFactory() {
        return cursorFactory;
    }

    @Override
    public int getEntityId() {
        // Each entity info in this package returns a different number: 3 for ShaderProgram, 2 for
        // this one, 1 for ShaderProgramTag.
        return 2;
    }

    @Override
    public String getDbName() {
        return "ShaderProgramOptions";
    }

    /**
     * This is the id getter returned by getIdGetter(). It calls getId() on the entity it is given and does
     * not check for null.
     */
    static final class ShaderProgramOptionsIdExtractor
            implements io.objectbox.internal.IdGetter<ShaderProgramOptions> {
        @Override
        public long getId(ShaderProgramOptions object) {

            return object.getId();
        }
    }
}

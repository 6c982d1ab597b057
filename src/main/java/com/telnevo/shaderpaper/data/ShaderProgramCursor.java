package com.telnevo.shaderpaper.data;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for {@link ShaderProgram}. Implements {@link io.objectbox.Cursor}.
 * Do not instantiate directly; instead, use {@link ShaderProgramEntityInfo} for Cursor creation.
 * Also has {@link #put(ShaderProgram)} as convenience.
 */
public final class ShaderProgramCursor extends Cursor<ShaderProgram> {
    static final class Factory implements CursorFactory<ShaderProgram> {
        @Override
        public Cursor<ShaderProgram> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new ShaderProgramCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    @Override
    public final long getId(ShaderProgram entity) {
       return idGetter.getId(entity);
    }

    private final static ShaderProgramEntityInfo.ShaderProgramIdExtractor idGetter = ShaderProgramEntityInfo.idGetter;

    private final static int nameColumn = ShaderProgramEntityInfo.nameProperty.id;
    private final static int shaderColumn = ShaderProgramEntityInfo.shaderProperty.id;
    private final static int optionsColumn = ShaderProgramEntityInfo.optionsProperty.id;
    private final static int evoptionsColumn = ShaderProgramEntityInfo.evoptionsProperty.id;
    private final static int favoriteColumn = ShaderProgramEntityInfo.favoriteProperty.id;
    private final static int versionColumn = ShaderProgramEntityInfo.versionProperty.id;


    public ShaderProgramCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ShaderProgramEntityInfo.instance, boxStore);
    }

    /**
     * Internally used to put new entities into ObjectBox using cursors.
     */
    @Override
    public final long put(ShaderProgram entity) {
        // The four Strings go out in a first call (PUT_FLAG_FIRST, key 0); version and favorite follow
        // in a closing call (PUT_FLAG_COMPLETE) that carries the id and returns the key.
        String nameString = entity.getName();
        // Column 0 leaves a null String unwritten; the same holds for the three Strings below.
        int nameIndex = nameString != null ? nameColumn : 0;
        String shaderString = entity.getShader();
        int shaderIndex = shaderString != null ? shaderColumn : 0;
        String optionsString = entity.getOptions();
        int optionsIndex = optionsString != null ? optionsColumn : 0;
        String evoptionsString = entity.getEvoptions();
        int evoptionsIndex = evoptionsString != null ? evoptionsColumn : 0;

        collect400000(cursor, 0,
                PUT_FLAG_FIRST, nameIndex, nameString, shaderIndex, shaderString, optionsIndex, optionsString, evoptionsIndex, evoptionsString);

        long id = entity.getId();
        // Favorite is stored as 1 or 0 from isFavorite(), so it reflects the tag list, not the
        // favorite field.
        long key = collect004000(cursor, id,
                PUT_FLAG_COMPLETE, versionColumn, entity.getVersion(), favoriteColumn, entity.isFavorite() ? 1 : 0, 0, 0, 0, 0);

        entity.setId(key);
        attachBoxStore(entity);
        // Both relation calls run after setId, so the entity already holds the key returned above.
        checkApplyToManyToDb(entity.shaderPresets, ShaderPreset.class);
        checkApplyToManyToDb(entity.shaderProgramTags, ShaderProgramTag.class);

        return key;
    }

    private void attachBoxStore(ShaderProgram entity) {
        entity.__boxStore = boxStoreForEntities;
    }
}

/*
 * Writes ShaderPreset objects to ObjectBox inside a transaction. ShaderPresetInfo hands the
 * Factory to ObjectBox to create cursors, and getId reads ids through the id getter from
 * ShaderPresetInfo. put first stores any relation targets that still need a put, then writes the
 * scalar columns and relation ids. It then copies the returned key back into the preset and
 * attaches the store to it.
 */
package com.telnevo.shaderpaper.data;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

/**
 * Cursor class for {@link ShaderPreset}. Implements {@link io.objectbox.Cursor}.
 * Do not instantiate directly; instead, use {@link ShaderPresetInfo} for Cursor creation.
 * Also has {@link #put(ShaderPreset)} as convenience.
 */
public final class ShaderPresetCursor extends Cursor<ShaderPreset> {
    /**
     * Creates a cursor for each native cursor handle that ObjectBox opens within a transaction.
     */
    static final class Factory implements CursorFactory<ShaderPreset> {
        @Override
        public Cursor<ShaderPreset> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new ShaderPresetCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    @Override
    public final long getId(ShaderPreset entity) {
       return idGetter.getId(entity);
    }

    private final static ShaderPresetInfo.ShaderPresetIdGetter idGetter = ShaderPresetInfo.idGetter;

    /**
     * The column numbers are the model property ids from ShaderPresetInfo, 1 to 7 in the ObjectBox
     * model.
     */
    private final static int shaderOptionIdColumn = ShaderPresetInfo.shaderOptionIdProperty.id;
    private final static int shaderProgramIdColumn = ShaderPresetInfo.shaderProgramIdProperty.id;
    private final static int nameColumn = ShaderPresetInfo.nameProperty.id;
    private final static int thumbColumn = ShaderPresetInfo.thumbProperty.id;
    private final static int playlistColumn = ShaderPresetInfo.playlistProperty.id;
    private final static int versionColumn = ShaderPresetInfo.versionProperty.id;


    public ShaderPresetCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ShaderPresetInfo.instance, boxStore);
    }

    /**
     * Internally used to put new entities into ObjectBox using cursors.
     */
    @Override
    public final long put(ShaderPreset entity) {
        // Relation targets are handled first; then every scalar property goes out in one call with
        // both put flags, and the returned key becomes the entity id.
        ToOne<ShaderProgramOptions> shaderOptionToOne = entity.getShaderOptionRelation();
        // The target is stored through its own entity's cursor before the relation id is written.
        // That cursor is closed in finally, even when the put throws.
        if (shaderOptionToOne != null && shaderOptionToOne.internalRequiresPutTarget()) {
            Cursor<ShaderProgramOptions> targetCursor = getRelationTargetCursor(ShaderProgramOptions.class);
            try {
                shaderOptionToOne.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        ToOne<ShaderProgram> shaderProgramToOne = entity.getShaderProgramRelation();
        if (shaderProgramToOne != null && shaderProgramToOne.internalRequiresPutTarget()) {
            Cursor<ShaderProgram> targetCursor = getRelationTargetCursor(ShaderProgram.class);
            try {
                shaderProgramToOne.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }

        String nameString = entity.getName();
        // A null name or thumbnail gets column 0, which makes ObjectBox skip that slot, so nothing
        // is written for it.
        int nameIndex = nameString != null ? nameColumn : 0;
        byte[] thumbArray = entity.getThumb();
        int thumbIndex = thumbArray != null ? thumbColumn : 0;
        long id = entity.getId();

        // Slots this entity does not use are passed as column 0 with null or 0. Both put flags
        // mark this as the first and the last call for the object.
        long key = collect313311(cursor, id,
                PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, nameIndex, nameString, 0, null, 0, null, thumbIndex, thumbArray,
                shaderOptionIdColumn, entity.shaderOptionId, shaderProgramIdColumn, entity.shaderProgramId,
                playlistColumn, entity.getPlaylist(), versionColumn, entity.getVersion(),
                0, 0, 0, 0, 0, 0, 0, 0);

        // The key is the id that ObjectBox assigned, so a preset put with id 0 comes back carrying
        // its new id.
        entity.setId(key);
        attachBoxStore(entity);
        return key;
    }

    private void attachBoxStore(ShaderPreset entity) {
        // Gives the entity a reference to the store it was put into.
        entity.__boxStore = boxStoreForEntities;
    }
}

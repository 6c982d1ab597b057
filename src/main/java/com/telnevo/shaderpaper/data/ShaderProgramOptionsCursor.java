package com.telnevo.shaderpaper.data;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for {@link ShaderProgramOptions}. Implements {@link io.objectbox.Cursor}.
 * Do not instantiate directly; instead, use {@link ShaderProgramOptionsEntityInfo} for Cursor creation.
 * Also has {@link #put(ShaderProgramOptions)} as convenience.
 */
public final class ShaderProgramOptionsCursor extends Cursor<ShaderProgramOptions> {
    static final class Factory implements CursorFactory<ShaderProgramOptions> {
        @Override
        public Cursor<ShaderProgramOptions> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new ShaderProgramOptionsCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    @Override
    public final long getId(ShaderProgramOptions entity) {
       return idGetter.getId(entity);
    }

    private final static ShaderProgramOptionsEntityInfo.ShaderProgramOptionsIdExtractor idGetter = ShaderProgramOptionsEntityInfo.idGetter;

    private final static int detailLevelColumn = ShaderProgramOptionsEntityInfo.detailLevelProperty.id;
    private final static int timeScaleColumn = ShaderProgramOptionsEntityInfo.timeScaleProperty.id;
    private final static int extraValueColumn = ShaderProgramOptionsEntityInfo.extraValueProperty.id;
    private final static int extraValueTwoColumn = ShaderProgramOptionsEntityInfo.extraValueTwoProperty.id;
    private final static int gyroSensitivityColumn = ShaderProgramOptionsEntityInfo.gyroSensitivityProperty.id;
    private final static int gyroEnabledColumn = ShaderProgramOptionsEntityInfo.gyroEnabledProperty.id;
    private final static int shapeColumn = ShaderProgramOptionsEntityInfo.shapeProperty.id;


    public ShaderProgramOptionsCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ShaderProgramOptionsEntityInfo.instance, boxStore);
    }

    /**
     * Internally used to put new entities into ObjectBox using cursors.
     */
    @Override
    public final long put(ShaderProgramOptions entity) {
        // Five float properties are spread over three calls. The first (PUT_FLAG_FIRST) writes shape,
        // gyroEnabled and detailLevel; the middle one (no flags) writes timeScale and both extra
        // values; the last (PUT_FLAG_COMPLETE) writes gyroSensitivity, carries the id and returns the key.
        String shapeString = entity.getShape();
        // Column 0 leaves a null shape unwritten.
        int shapeIndex = shapeString != null ? shapeColumn : 0;

        // gyroEnabled goes into a long slot as 1 or 0.
        collect313311(cursor, 0,
                PUT_FLAG_FIRST, shapeIndex, shapeString, 0, null, 0, null, 0, null,
                gyroEnabledColumn, entity.isGyroEnabled() ? 1 : 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0,
                detailLevelColumn, entity.getDetailLevel(), 0, 0);

        collect002033(cursor, 0, 0, 0, 0, 0, 0,
                timeScaleColumn, entity.getTimeScale(), extraValueColumn, entity.getExtraValue(), extraValueTwoColumn, entity.getExtraValueTwo(),
                0, 0, 0, 0, 0, 0);

        long id = entity.getId();
        long key = collect313311(cursor, id,
                PUT_FLAG_COMPLETE, 0, null, 0, null, 0, null, 0, null,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                gyroSensitivityColumn, entity.getGyroSensitivity(), 0, 0);

        // ShaderProgramOptions has no __boxStore field, so unlike the other cursors nothing is
        // attached once the key is set.
        entity.setId(key);
        return key;
    }
}

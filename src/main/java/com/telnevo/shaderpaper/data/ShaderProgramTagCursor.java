package com.telnevo.shaderpaper.data;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for {@link ShaderProgramTag}. Implements {@link io.objectbox.Cursor}.
 * Do not instantiate directly; instead, use {@link ShaderProgramTagEntityInfo} for Cursor creation.
 * Also has {@link #put(ShaderProgramTag)} as convenience.
 */
public final class ShaderProgramTagCursor extends Cursor<ShaderProgramTag> {
    static final class Factory implements CursorFactory<ShaderProgramTag> {
        @Override
        public Cursor<ShaderProgramTag> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new ShaderProgramTagCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    @Override
    public final long getId(ShaderProgramTag entity) {
       return idGetter.getId(entity);
    }

    private final static ShaderProgramTagEntityInfo.ShaderProgramTagIdExtractor idGetter = ShaderProgramTagEntityInfo.idGetter;

    private final static int nameColumn = ShaderProgramTagEntityInfo.nameProperty.id;


    public ShaderProgramTagCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ShaderProgramTagEntityInfo.instance, boxStore);
    }

    /**
     * Internally used to put new entities into ObjectBox using cursors.
     */
    @Override
    public final long put(ShaderProgramTag entity) {
        // Name is the only property, so one call with both put flags writes it and returns the key.
        String nameString = entity.getName();
        // Column 0 skips a null name.
        int nameIndex = nameString != null ? nameColumn : 0;

        long id = entity.getId();
        long key = collect313311(cursor, id,
                PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, nameIndex, nameString, 0, null, 0, null, 0, null,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);

        // Written back so a new tag leaves put with its key; no box store is attached here.
        entity.setId(key);
        return key;
    }
}

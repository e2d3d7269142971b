/*
 * Maps His objects to the HIS table for greenDAO's AbstractDao, which calls these methods to build
 * insert statements and to rebuild objects from query cursors. Column positions must agree
 * everywhere: id is column 0 and name is column 1 in createTable, in Properties, in bindValues (as
 * bind indexes 1 and 2) and in the cursor offsets.
 */
package com.drarolin.wyh.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HIS".
 */
public class HisDao extends AbstractDao<His, Long> {

    public static final String TABLENAME = "HIS";

    /**
     * Properties of entity His.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinals 0 and 1 are the column positions that readEntity adds to offset; "_id" is
         * the primary key column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
    }

    public HisDao(DaoConfig config) {
        super(config);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // MyApplication passes false, which is enough there because its helper only creates tables
        // for a new database.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"HIS\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT);"); // 1: name
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, His entity) {
        // clearBindings runs first, so a null id or name is sent as SQL NULL rather than a value
        // left from a previous row; a null id lets AUTOINCREMENT choose the key.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
    }

    /**
     * Binds the same values as the method above, for the platform statement type; the two methods
     * must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, His entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public His readEntity(Cursor cursor, int offset) {
        return new His(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // name
        );
    }

    @Override
    public void readEntity(Cursor cursor, His entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    /**
     * After an insert the new row id is stored on the entity and returned as its key, so getKey
     * and the Session identity scope see it.
     */
    @Override
    protected final Long updateKeyAfterInsert(His entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * getKey accepts a null entity and returns null, while hasKey does not check for null.
     */
    @Override
    public Long getKey(His entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(His entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

/*
 * Maps Notice entities to and from rows of the NOTICE SQLite table for greenDAO's AbstractDao. The
 * seven columns keep one fixed order everywhere: ordinals 0 to 6 in Properties, the column list in
 * createTable, the 1-based parameters in bindValues, and the cursor offsets in both readEntity
 * methods. Writes go through bindValues and reads through readEntity. After an insert,
 * updateKeyAfterInsert copies the new row id back into the entity, so later updates and deletes
 * can find the row by its _id key.
 */
package com.ralvenex.befriend.user.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "NOTICE".
*/
public class NoticeDao extends AbstractDao<Notice, Long> {

    /**
     * Must match the quoted table name in the SQL built by createTable and dropTable.
     */
    public static final String TABLENAME = "NOTICE";

    /**
     * Properties of entity Notice.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal equals the column's position in a row read by readEntity; Id is the only
         * property flagged as primary key and maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * GROUPID is the only column declared NOT NULL, which is why bindValues and readEntity
         * handle it without null checks.
         */
        public final static Property Groupid = new Property(1, String.class, "groupid", false, "GROUPID");
        public final static Property Groupname = new Property(2, String.class, "groupname", false, "GROUPNAME");
        public final static Property Reason = new Property(3, String.class, "reason", false, "REASON");
        public final static Property Person = new Property(4, String.class, "person", false, "PERSON");
        public final static Property Type = new Property(5, Integer.class, "type", false, "TYPE");
        public final static Property Own = new Property(6, String.class, "own", false, "OWN");
    }


    public NoticeDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session through to AbstractDao along with the table configuration.
     */
    public NoticeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement succeeds against a database that already has the
        // table; with false, an existing table makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"NOTICE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"GROUPID\" TEXT NOT NULL ," + // 1: groupid
                "\"GROUPNAME\" TEXT," + // 2: groupname
                "\"REASON\" TEXT," + // 3: reason
                "\"PERSON\" TEXT," + // 4: person
                "\"TYPE\" INTEGER," + // 5: type
                "\"OWN\" TEXT);"); // 6: own
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a table that is absent is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTICE\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Notice entity) {
        // Null fields are skipped rather than bound, so clearing first makes a reused statement
        // leave those parameters NULL instead of keeping the previous entity's values.
        stmt.clearBindings();
 
        // When id is null, parameter 1 stays NULL and SQLite assigns the next rowid, because "_id"
        // is an INTEGER PRIMARY KEY.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound without a null check because the column is NOT NULL; every Notice written must
        // carry a groupid.
        stmt.bindString(2, entity.getGroupid());
 
        String groupname = entity.getGroupname();
        if (groupname != null) {
            stmt.bindString(3, groupname);
        }
 
        String reason = entity.getReason();
        if (reason != null) {
            stmt.bindString(4, reason);
        }
 
        String person = entity.getPerson();
        if (person != null) {
            stmt.bindString(5, person);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            // The Integer is widened to long because SQLiteStatement has no int binder; on
            // reading, getInt narrows it back.
            stmt.bindLong(6, type);
        }
 
        String own = entity.getOwn();
        if (own != null) {
            stmt.bindString(7, own);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor position of "_id" within the row, which lets this DAO read from
        // joined queries where its columns do not start at 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Notice readEntity(Cursor cursor, int offset) {
        // The argument order must match Notice's constructor, which takes the fields in column
        // order 0 to 6; every nullable column maps SQL NULL to Java null.
        Notice entity = new Notice( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // groupid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // groupname
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // reason
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // person
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // type
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // own
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Notice entity, int offset) {
        // The in-place variant overwrites every field of an existing entity from the same column
        // positions as the constructing variant above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupid(cursor.getString(offset + 1));
        entity.setGroupname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setReason(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPerson(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setOwn(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Notice entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run UPDATE statements for Notice rows.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Notice entity, long rowId) {
        // For example, inserting a Notice with a null id that SQLite stores as row 5 sets the
        // entity's id to 5, so later updates and deletes by key hit that row.
        entity.setId(rowId);
        return rowId;
    }
    
}

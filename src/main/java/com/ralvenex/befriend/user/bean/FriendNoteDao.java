/*
 * Maps FriendNote entities to the six-column FRIEND_NOTE table for greenDAO's AbstractDao: an _id
 * key, three text fields, an integer type and a text own field. bindValues writes an entity into
 * an insert or update statement. readEntity either builds a new entity or refreshes an existing
 * one from a cursor row, and updateKeyAfterInsert copies the generated row id back. Every path is
 * positional, so the Properties ordinals, the CREATE TABLE column order, bind indexes 1 to 6 and
 * cursor offsets 0 to 5 must stay in step. Adding a column means changing all four.
 */
package com.ralvenex.befriend.user.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "FRIEND_NOTE".
*/
public class FriendNoteDao extends AbstractDao<FriendNote, Long> {

    public static final String TABLENAME = "FRIEND_NOTE";

    /**
     * Properties of entity FriendNote.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with true marks the key property; "_id" is the column name the table uses.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Friendid = new Property(1, String.class, "friendid", false, "FRIENDID");
        public final static Property Friendname = new Property(2, String.class, "friendname", false, "FRIENDNAME");
        public final static Property Reason = new Property(3, String.class, "reason", false, "REASON");
        /**
         * The only numeric column besides the key. It is held as Integer so that a missing value
         * stays null instead of becoming 0.
         */
        public final static Property Type = new Property(4, Integer.class, "type", false, "TYPE");
        public final static Property Own = new Property(5, String.class, "own", false, "OWN");
    }


    public FriendNoteDao(DaoConfig config) {
        super(config);
    }
    
    public FriendNoteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column has a NOT NULL constraint, so every field may be NULL; the bind and read paths
        // below handle that case field by field.
        db.execSQL("CREATE TABLE " + constraint + "\"FRIEND_NOTE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"FRIENDID\" TEXT," + // 1: friendid
                "\"FRIENDNAME\" TEXT," + // 2: friendname
                "\"REASON\" TEXT," + // 3: reason
                "\"TYPE\" INTEGER," + // 4: type
                "\"OWN\" TEXT);"); // 5: own
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FRIEND_NOTE\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, FriendNote entity) {
        // Reused statements keep their old bindings. Clearing them makes every skipped null field
        // bind as NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving the id unbound lets SQLite pick the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String friendid = entity.getFriendid();
        if (friendid != null) {
            stmt.bindString(2, friendid);
        }
 
        String friendname = entity.getFriendname();
        if (friendname != null) {
            stmt.bindString(3, friendname);
        }
 
        String reason = entity.getReason();
        if (reason != null) {
            stmt.bindString(4, reason);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            // bindLong takes the Integer widened to long; the value is read back with getInt at
            // offset 4.
            stmt.bindLong(5, type);
        }
 
        String own = entity.getOwn();
        if (own != null) {
            stmt.bindString(6, own);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset + 0, so a row's identity can be found without
        // building the entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public FriendNote readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first because the primitive getters cannot return
        // null. For example, a NULL TYPE becomes null here rather than a number.
        FriendNote entity = new FriendNote( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // friendid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // friendname
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // reason
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // own
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FriendNote entity, int offset) {
        // Fills the given instance field by field instead of allocating a new one, so references
        // held elsewhere see the reloaded values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFriendid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFriendname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setReason(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setOwn(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    protected Long updateKeyAfterInsert(FriendNote entity, long rowId) {
        // rowId equals the _id value because _id is an INTEGER PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FriendNote entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }

}

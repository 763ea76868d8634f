/*
 * Maps Friends objects to the FRIENDS table for greenDAO, keyed by the name string instead of a
 * numeric row id. The Properties ordinals, the column order in createTable, the 1-based bind
 * indexes in bindValues and the 0-based cursor offsets in readEntity all describe the same five
 * columns. Changing one without the others would put values in the wrong columns.
 */
package com.ralvenex.befriend.user.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "FRIENDS".
*/
public class FriendsDao extends AbstractDao<Friends, String> {

    public static final String TABLENAME = "FRIENDS";

    /**
     * Properties of entity Friends.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 4 must match the CREATE TABLE column order and the cursor offsets used
         * below. The true flag marks NAME as the primary key.
         */
        public final static Property Name = new Property(0, String.class, "name", true, "NAME");
        public final static Property Nick = new Property(1, String.class, "nick", false, "NICK");
        public final static Property Sex = new Property(2, String.class, "sex", false, "SEX");
        public final static Property Own = new Property(3, String.class, "own", false, "OWN");
        public final static Property IsFriends = new Property(4, Integer.class, "isFriends", false, "IS_FRIENDS");
    }


    public FriendsDao(DaoConfig config) {
        super(config);
    }
    
    public FriendsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists, a repeated call on an existing table succeeds; without it, SQLite
        // reports an error for an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FRIENDS\" (" + //
                "\"NAME\" TEXT PRIMARY KEY NOT NULL ," + // 0: name
                "\"NICK\" TEXT," + // 1: nick
                "\"SEX\" TEXT," + // 2: sex
                "\"OWN\" TEXT," + // 3: own
                "\"IS_FRIENDS\" INTEGER);"); // 4: isFriends
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FRIENDS\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Friends entity) {
        // The statement is reused across entities and null fields are skipped rather than bound.
        // Without clearing, a stale value would leak: inserting nick "x" and then an entity with a
        // null nick would store "x" again.
        stmt.clearBindings();
 
        // Bind indexes are 1-based, so name goes to index 1 while it is read from offset + 0.
        // SQLiteStatement.bindString rejects null, so the name must be set.
        stmt.bindString(1, entity.getName());
 
        String nick = entity.getNick();
        if (nick != null) {
            stmt.bindString(2, nick);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(3, sex);
        }
 
        String own = entity.getOwn();
        if (own != null) {
            stmt.bindString(4, own);
        }
 
        Integer isFriends = entity.getIsFriends();
        if (isFriends != null) {
            // The Integer is unboxed and widened to long for SQLite's INTEGER column.
            stmt.bindLong(5, isFriends);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the first column of this entity in the cursor, so the key is read from offset
        // + 0.
        return cursor.getString(offset + 0);
    }    

    @Override
    public Friends readEntity(Cursor cursor, int offset) {
        // isNull is checked first because getInt on a NULL column returns 0; this keeps an absent
        // isFriends as null instead of 0.
        Friends entity = new Friends( //
            cursor.getString(offset + 0), // name
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nick
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sex
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // own
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // isFriends
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Friends entity, int offset) {
        entity.setName(cursor.getString(offset + 0));
        entity.setNick(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSex(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOwn(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsFriends(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
     }
    
    /**
     * The key is the name, not the SQLite row id, so rowId is ignored and the entity's own name is
     * returned.
     */
    @Override
    protected String updateKeyAfterInsert(Friends entity, long rowId) {
        return entity.getName();
    }
    
    /**
     * Returns null for a null entity instead of throwing.
     */
    @Override
    public String getKey(Friends entity) {
        if(entity != null) {
            return entity.getName();
        } else {
            return null;
        }
    }

    /**
     * Returning true lets greenDAO update existing rows for this entity.
     */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }

}

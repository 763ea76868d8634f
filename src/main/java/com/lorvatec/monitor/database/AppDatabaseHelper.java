/*
 * Creates and maintains one SQLite database of fixed tables, opened through a DatabaseContext
 * wrapper that decides where the file lives. getInstance stores the application context in a
 * static field before the lazy holder builds the single helper. The helper's constructor at once
 * opens the database and creates any table that is missing. The same table list appears three
 * times: onCreate for a fresh file, createTables at construction, and rebuildDatabase, which
 * deletes the file and starts again. Corruption during setup leads to a delete and recreate, and
 * most other failures are swallowed, so callers get no error from setup.
 */
package com.lorvatec.monitor.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

import com.lorvatec.monitor.Config;
import com.lorvatec.monitor.identity.DatabaseContext;
import com.lorvatec.monitor.identity.TableUtils;
import com.lorvatec.monitor.util.Logger;

/**
 * 数据库
 */
public final class AppDatabaseHelper extends SQLiteOpenHelper {

    /**
     * File name given to the helper and used again to find the file for deletion; a different name
     * makes the helper open a new file and leaves the old one in place.
     */
    public static final String DB_NAME = "eanag." + "data";
    /**
     * Shared by getInstance, the constructor, createTables and rebuildDatabase; it must be set
     * before DatabaseHolder is first touched, because the holder reads it while building the
     * instance.
     */
    private static Context appContext;

    /**
     * Only a call made while appContext is still null stores a context, so the context passed on
     * the first call decides the database location and later contexts are ignored; a null context
     * on that first call throws NullPointerException.
     */
    public static AppDatabaseHelper getInstance(Context context) {
        if (null == appContext) {
            appContext = context.getApplicationContext();
        }
        return DatabaseHolder.instance;
    }

    /**
     * The JVM runs this static initializer once, on first access from getInstance, so the helper
     * is built exactly once without explicit locking.
     */
    private static final class DatabaseHolder {
        private static final AppDatabaseHelper instance = new AppDatabaseHelper(appContext);
    }

    private AppDatabaseHelper(Context context) {
        // Version 1 with no cursor factory; the file path is resolved through the DatabaseContext
        // wrapper, which is why the deletion code builds the same wrapper to find it.
        super(new DatabaseContext(context), DB_NAME, null, 1);
        // Replaces the static with the context passed in, which from getInstance is already the
        // application context.
        appContext = context;
        // Opening happens during construction, so the first getInstance call does disk work, and
        // for a new file onCreate runs before createTables checks each table.
        createTables();
    }

    /**
     * Runs sql only when TableUtils reports the table absent; every throwable, from the check or
     * the statement, is dropped, so the caller cannot tell whether the table exists afterwards.
     */
    public static void createTableIfMissing(String tableName, String sql, SQLiteDatabase db) {
        try {
            if (!TableUtils.tableExists(tableName, db)) {
                db.execSQL(sql);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Creates any table that is missing. On corruption it closes the helper, deletes the file and
     * tries once more. Any other throwable, or corruption again, ends the method silently.
     */
    private void createTables() {
        // 数据库损坏时删除文件后重试一次
        boolean retried = false;
        // At most two passes: a second happens only after corruption on the first, since retried
        // is set before continue and every other path reaches return.
        while (true) {
            try {
                // Opening a damaged file can itself throw the corruption exception; it is handled
                // below exactly like one thrown by execSQL.
                SQLiteDatabase db = this.getWritableDatabase();
                if (null == db) {
                    return;
                }
                // Each statement also says if not exists, so the existence check only skips a
                // statement when the table is already there.
                if (!TableUtils.tableExists("e_N002", db)) {
                    db.execSQL("create table if not exists e_N002( epa TEXT,epb TEXT, epc TEXT, aa varchar(50) not null)");
                }
                if (!TableUtils.tableExists("e_N003", db)) {
                    db.execSQL("create table if not exists e_N003( epa TEXT,epb TEXT, epc TEXT, aa varchar(50) not null)");
                }
                if (!TableUtils.tableExists("e_N004", db)) {
                    db.execSQL("create table if not exists e_N004( epa TEXT,epb TEXT, epc TEXT, aa varchar(50) not null)");
                }

                if (!TableUtils.tableExists("e_N012", db)) {
                    db.execSQL("create table if not exists e_N012 ( aaa Integer Primary Key Autoincrement , aa varchar(50) , ak varchar(50) , ab varchar(50) ,ac varchar(50),ad varchar(20) ,ae Integer ,af varchar(20) ,ag varchar(15) ,ah varchar(5) ,ai varchar(5) ,aj varchar(500) , epa TEXT,epb TEXT, epc TEXT, aab varchar(50) not null)");
                }
                if (!TableUtils.tableExists("e_N007", db)) {
                    db.execSQL("create table if not exists e_N007 (aaa Integer Primary Key Autoincrement , aa varchar(20) , ab varchar(20) ,ac varchar(5) ,ad varchar(5) ,ae char(13) ,ag varchar(50) ,ah varchar(15) ,ai varchar(5) , epa TEXT,epb TEXT, epc TEXT, aab varchar(50) not null)");
                }
                if (!TableUtils.tableExists("e_N010", db)) {
                    db.execSQL("create table if not exists e_N010 ( aaa Integer Primary Key Autoincrement , aa varchar(100) , ab varchar(200) , ac varchar(50) ,ad varchar(50) ,ae Integer ,af char(13) ,ag varchar(5) ,ah varchar(200) ,ai varchar(200) ,aj varchar(200) ,ak varchar(500) ,al varchar(200), am varchar(1),  epa TEXT,epb TEXT, epc TEXT, aab varchar(50) not null)");
                }
                if (!TableUtils.tableExists("e_N009", db)) {
                    // Unlike most tables here, aab has no not-null constraint in this table, so
                    // inserts may leave it out.
                    db.execSQL("create table if not exists e_N009 (aaa Integer Primary Key Autoincrement , aa varchar(50) , ab varchar(500), ac varchar(50),ad char(13) ,ae varchar(15) ,af varchar(5) ,ag varchar(50) ,ah varchar(50),  epa TEXT,epb TEXT, epc TEXT, aab varchar(50))");
                }
                if (!TableUtils.tableExists("e_N013", db)) {
                    db.execSQL("create table if not exists e_N013 (aaa Integer Primary Key Autoincrement , aa varchar(100) , ab varchar(2) , ac char(13) , ad char(13) , epa TEXT,epb TEXT, epc TEXT, aab varchar(50) not null)");
                }
                if (!TableUtils.tableExists("e_N001", db)) {
                    db.execSQL("create table if not exists e_N001 (aaa Integer Primary Key Autoincrement , aa text,  epa TEXT,epb TEXT, epc TEXT, aab varchar(50))");
                }
                if (!TableUtils.tableExists("e_N011", db)) {
                    db.execSQL("create table if not exists e_N011 (aaa Integer Primary Key Autoincrement , aa varchar(200) not null, ab varchar(200) not null,  epa TEXT,epb TEXT, epc TEXT, aab varchar(50))");
                }

                if (!TableUtils.tableExists("e_N008", db)) {
                    db.execSQL("create table if not exists e_N008 (aaa Integer Primary Key Autoincrement , aa varchar(50) not null, ab varchar(10), ac varchar(200), ad varchar(2), ae varchar(500), af varchar(2), ag varchar(2), ah varchar(50),  epa TEXT,epb TEXT, epc TEXT, aab varchar(50))");
                }
                // This table's name and create statement come from AppTableConstants, so editing
                // them there changes all three table lists at once.
                if (!TableUtils.tableExists(AppTableConstants.TABLE_NAME, db)) {
                    db.execSQL(AppTableConstants.CREATE_TABLE_SQL);
                }

                if (!TableUtils.tableExists("e_N006", db)) {
                    // Here the not-null column is ad, placed after the epa, epb and epc columns,
                    // while aab stays nullable.
                    db.execSQL("create table if not exists e_N006 (aaa Integer Primary Key Autoincrement , aa varchar(50) , ab varchar(50) ,ac varchar(100) , epa TEXT,epb TEXT, epc TEXT, ad varchar(50) not null, aab varchar(50))");
                }

                if (!TableUtils.tableExists("e_N014", db)) {
                    db.execSQL("create table if not exists e_N014(aaa Integer Primary Key Autoincrement , aa varchar(100), ab varchar(100), ac varchar(100), ad varchar(50),  epa TEXT,epb TEXT, epc TEXT, aab varchar(50) not null);");
                }

                if (!TableUtils.tableExists("e_N015", db)) {
                    db.execSQL("create table if not exists e_N015(aaa Integer Primary Key Autoincrement ,aa varchar(100), ab varchar(100), ac varchar(150),  epa TEXT,epb TEXT, epc TEXT, ad varchar(200), aab varchar(50) not null);");
                }

            } catch (SQLiteDatabaseCorruptException ex) {
                // Closes the cached handle and deletes the file where the helper opens it (the
                // wrapped context's path). The next pass reopens and recreates it.
                if (!retried) {
                    // Set before the retry so that a second corruption falls through to return
                    // instead of looping.
                    retried = true;
                    close();
                    SQLiteDatabase.deleteDatabase(new DatabaseContext(appContext).getDatabasePath(DB_NAME));
                    // On the next pass getWritableDatabase creates a new empty file, which runs
                    // onCreate before the existence checks.
                    continue;
                }
            } catch (Throwable ignored) {
            }
            // Reached after success, after any other throwable, and after a second corruption;
            // none of these is reported to the caller.
            return;
        }
    }

    /**
     * Closes the helper's cached handle, deletes the file and recreates every table. The table
     * list must match onCreate and createTables, or tables go missing after a rebuild.
     */
    public synchronized void rebuildDatabase() {

        // The method is synchronized on the helper, so two rebuilds cannot interleave their close,
        // delete and create steps.
        try {
            // The cached connection would keep writing to the deleted file, so it is closed first.
            close();
            File dbFile = new DatabaseContext(appContext).getDatabasePath(DB_NAME);
            SQLiteDatabase.deleteDatabase(dbFile);
            // Reopening the deleted path creates a new file and runs onCreate, so the statements
            // below find their tables present and do nothing unless onCreate stopped partway.
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("create table if not exists e_N002( epa TEXT,epb TEXT, epc TEXT, aa varchar(50) not null)");
            db.execSQL("create table if not exists e_N003( epa TEXT,epb TEXT, epc TEXT, aa varchar(50) not null)");
            db.execSQL("create table if not exists e_N004( epa TEXT,epb TEXT, epc TEXT, aa varchar(50) not null)");

            db.execSQL("create table if not exists e_N012 ( aaa Integer Primary Key Autoincrement , aa varchar(50) , ak varchar(50) , ab varchar(50) ,ac varchar(50),ad varchar(20) ,ae Integer ,af varchar(20) ,ag varchar(15) ,ah varchar(5) ,ai varchar(5) ,aj varchar(500) , epa TEXT,epb TEXT, epc TEXT, aab varchar(50) not null)");
            db.execSQL("create table if not exists e_N007 (aaa Integer Primary Key Autoincrement , aa varchar(20) , ab varchar(20) ,ac varchar(5) ,ad varchar(5) ,ae char(13) ,ag varchar(50) ,ah varchar(15) ,ai varchar(5) , epa TEXT,epb TEXT, epc TEXT, aab varchar(50) not null)");
            db.execSQL("create table if not exists e_N010 ( aaa Integer Primary Key Autoincrement , aa varchar(100) , ab varchar(200) , ac varchar(50) ,ad varchar(50) ,ae Integer ,af char(13) ,ag varchar(5) ,ah varchar(200) ,ai varchar(200) ,aj varchar(200) ,ak varchar(500) ,al varchar(200), am varchar(1),  epa TEXT,epb TEXT, epc TEXT, aab varchar(50) not null)");
            db.execSQL("create table if not exists e_N009 (aaa Integer Primary Key Autoincrement , aa varchar(50) , ab varchar(500), ac varchar(50),ad char(13) ,ae varchar(15) ,af varchar(5) ,ag varchar(50) ,ah varchar(50),  epa TEXT,epb TEXT, epc TEXT, aab varchar(50))");
            db.execSQL("create table if not exists e_N013 (aaa Integer Primary Key Autoincrement , aa varchar(100) , ab varchar(2) , ac char(13) , ad char(13) , epa TEXT,epb TEXT, epc TEXT, aab varchar(50) not null)");
            db.execSQL("create table if not exists e_N001 (aaa Integer Primary Key Autoincrement , aa text,  epa TEXT,epb TEXT, epc TEXT, aab varchar(50))");
            db.execSQL("create table if not exists e_N011 (aaa Integer Primary Key Autoincrement , aa varchar(200) not null, ab varchar(200) not null,  epa TEXT,epb TEXT, epc TEXT, aab varchar(50))");
            db.execSQL("create table if not exists e_N008 (aaa Integer Primary Key Autoincrement , aa varchar(50) not null, ab varchar(10), ac varchar(200), ad varchar(2), ae varchar(500), af varchar(2), ag varchar(2), ah varchar(50),  epa TEXT,epb TEXT, epc TEXT, aab varchar(50))");
            db.execSQL(AppTableConstants.CREATE_TABLE_SQL);
            db.execSQL("create table if not exists e_N006 (aaa Integer Primary Key Autoincrement , aa varchar(50) , ab varchar(50) ,ac varchar(100) , epa TEXT,epb TEXT, epc TEXT, ad varchar(50) not null, aab varchar(50))");
            db.execSQL("create table if not exists e_N014(aaa Integer Primary Key Autoincrement , aa varchar(100), ab varchar(100), ac varchar(100), ad varchar(50),  epa TEXT,epb TEXT, epc TEXT, aab varchar(50) not null);");
            db.execSQL("create table if not exists e_N015(aaa Integer Primary Key Autoincrement ,aa varchar(100), ab varchar(100), ac varchar(150),  epa TEXT,epb TEXT, epc TEXT, ad varchar(200), aab varchar(50) not null);");

        } catch (final Throwable e) {
            // Failures are logged only when Config.debug is set; otherwise the database is left as
            // the failing step left it.
            if (Config.debug) {
                Logger.error(Config.TAG, "AppTableOperation -> reBuildDB: " + e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * SQLiteOpenHelper calls this only for a file that has no schema version yet, and runs it
     * inside its own transaction.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL("create table if not exists e_N002( epa TEXT,epb TEXT, epc TEXT, aa varchar(50) not null)");
            db.execSQL("create table if not exists e_N003( epa TEXT,epb TEXT, epc TEXT, aa varchar(50) not null)");
            db.execSQL("create table if not exists e_N004( epa TEXT,epb TEXT, epc TEXT, aa varchar(50) not null)");

            db.execSQL("create table if not exists e_N012 ( aaa Integer Primary Key Autoincrement , aa varchar(50) , ak varchar(50) , ab varchar(50) ,ac varchar(50),ad varchar(20) ,ae Integer ,af varchar(20) ,ag varchar(15) ,ah varchar(5) ,ai varchar(5) ,aj varchar(500) , epa TEXT,epb TEXT, epc TEXT, aab varchar(50) not null)");
            db.execSQL("create table if not exists e_N007 (aaa Integer Primary Key Autoincrement , aa varchar(20) , ab varchar(20) ,ac varchar(5) ,ad varchar(5) ,ae char(13) ,ag varchar(50) ,ah varchar(15) ,ai varchar(5) , epa TEXT,epb TEXT, epc TEXT, aab varchar(50) not null)");
            db.execSQL("create table if not exists e_N010 ( aaa Integer Primary Key Autoincrement , aa varchar(100) , ab varchar(200) , ac varchar(50) ,ad varchar(50) ,ae Integer ,af char(13) ,ag varchar(5) ,ah varchar(200) ,ai varchar(200) ,aj varchar(200) ,ak varchar(500) ,al varchar(200), am varchar(1),  epa TEXT,epb TEXT, epc TEXT, aab varchar(50) not null)");
            db.execSQL("create table if not exists e_N009 (aaa Integer Primary Key Autoincrement , aa varchar(50) , ab varchar(500), ac varchar(50),ad char(13) ,ae varchar(15) ,af varchar(5) ,ag varchar(50) ,ah varchar(50),  epa TEXT,epb TEXT, epc TEXT, aab varchar(50))");
            db.execSQL("create table if not exists e_N013 (aaa Integer Primary Key Autoincrement , aa varchar(100) , ab varchar(2) , ac char(13) , ad char(13) , epa TEXT,epb TEXT, epc TEXT, aab varchar(50) not null)");
            db.execSQL("create table if not exists e_N001 (aaa Integer Primary Key Autoincrement , aa text,  epa TEXT,epb TEXT, epc TEXT, aab varchar(50))");
            db.execSQL("create table if not exists e_N011 (aaa Integer Primary Key Autoincrement , aa varchar(200) not null, ab varchar(200) not null,  epa TEXT,epb TEXT, epc TEXT, aab varchar(50))");
            db.execSQL("create table if not exists e_N008 (aaa Integer Primary Key Autoincrement , aa varchar(50) not null, ab varchar(10), ac varchar(200), ad varchar(2), ae varchar(500), af varchar(2), ag varchar(2), ah varchar(50),  epa TEXT,epb TEXT, epc TEXT, aab varchar(50))");
            db.execSQL(AppTableConstants.CREATE_TABLE_SQL);
            db.execSQL("create table if not exists e_N006 (aaa Integer Primary Key Autoincrement , aa varchar(50) , ab varchar(50) ,ac varchar(100) , epa TEXT,epb TEXT, epc TEXT, ad varchar(50) not null, aab varchar(50))");
            db.execSQL("create table if not exists e_N014(aaa Integer Primary Key Autoincrement , aa varchar(100), ab varchar(100), ac varchar(100), ad varchar(50),  epa TEXT,epb TEXT, epc TEXT, aab varchar(50) not null);");
            db.execSQL("create table if not exists e_N015(aaa Integer Primary Key Autoincrement ,aa varchar(100), ab varchar(100), ac varchar(150),  epa TEXT,epb TEXT, epc TEXT, ad varchar(200), aab varchar(50) not null);");

            if (appContext != null) {
                // Removes a separate database named "lorvatec_app.db". This happens only when
                // appContext is set.
                appContext.deleteDatabase("lorvatec" + "_" + "app" + "." + "db");
            }

        } catch (SQLiteDatabaseCorruptException e) {
            // Corruption is handed to rebuildDatabase, which closes, deletes and recreates the
            // file.
            rebuildDatabase();
        } catch (Throwable e) {
            if (Config.debug) {
                Logger.error(Config.TAG, "DatabaseHelper -> onCreate: " + e.toString());
            }
        }
    }

    /**
     * Empty because the version given to the constructor is fixed at 1; if that number were
     * raised, existing tables would be changed by nothing here, and only tables missing entirely
     * would be added, by createTables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

/*
 * Stores and reads back the SDK's records in fifteen SQLite tables, e_N001 to e_N015, whose
 * columns have short opaque names. Most text fields go through DeviceIdHelper.encrypt on the way
 * in and DeviceIdHelper.decrypt on the way out, while ids, times and flags are often stored plain.
 * Many insert methods stamp column aab with the current millisecond count as text, and most
 * readers keep only rows whose aab is above a cutoff that TimeUtil.formatTime derives from the
 * current date. Most methods pass the table's full schema to
 * AppDatabaseHelper.createTableIfMissing before touching it, so a schema change has to be made in
 * every copy. Every method reads the static context that getInstance stores, so getInstance with a
 * non-null context has to run first.
 */
package com.lorvatec.monitor.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.text.TextUtils;

import com.lorvatec.monitor.Config;
import com.lorvatec.monitor.identity.DataException;
import com.lorvatec.monitor.identity.DeviceIdHelper;
import com.lorvatec.monitor.imp.ADInfo;
import com.lorvatec.monitor.imp.APInfo;
import com.lorvatec.monitor.imp.AppJsonInfo;
import com.lorvatec.monitor.imp.ApplicationInfo;
import com.lorvatec.monitor.imp.CampaignInfo;
import com.lorvatec.monitor.imp.EGUser;
import com.lorvatec.monitor.imp.EventInfo;
import com.lorvatec.monitor.imp.PageInfo;
import com.lorvatec.monitor.imp.ServicePullInfo;
import com.lorvatec.monitor.imp.ServicePullPolicy;
import com.lorvatec.monitor.imp.WakeInfo;
import com.lorvatec.monitor.manager.Defaults;
import com.lorvatec.monitor.util.Logger;
import com.lorvatec.monitor.util.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Singleton that does all reads, writes and deletes on the e_N tables. Each method gets the
 * database from DatabaseManager and closes it in finally, also on early return. A
 * SQLiteDatabaseCorruptException triggers rebuildDatabase. Every other failure is swallowed and
 * logged only when Config.logError is set. The instance methods are synchronized on the
 * singleton, but the static ones are not.
 */
public final class AppTableOperation {

    /**
     * Shared by the singleton and the static methods. It starts as null and is set only by
     * getInstance, which replaces it on every call with a non-null context, so all later work uses
     * the context passed most recently.
     */
    private static Context appContext;

    /**
     * Prefix that deleteAllTableContent joins with each table name, giving statements such as
     * DELETE FROM e_N002.
     */
    private static String deleteSqlPrefix = "DELETE FROM ";

    /**
     * Private, so the only instance is the one InstanceHolder creates.
     */
    private AppTableOperation() {
    }

    /**
     * Returns the shared instance, or null when context is null; in that case appContext keeps its
     * earlier value. Callers have to check for null before chaining a method call on the result.
     */
    public static AppTableOperation getInstance(Context context) {
        if (context == null) {
            if (Config.debug) {
                Logger.error(Config.TAG, "context is null in AppTableOperation....");
            }
            return null;
        }
        // Replaced on every call, even when the singleton already exists. The instance has no
        // context field of its own and relies on this static one.
        appContext = context;
        return InstanceHolder.INSTANCE;
    }

    /**
     * Clears all fifteen e_N tables on a handle the caller already opened. It neither opens nor
     * closes that handle; the caller's finally does that. Being static synchronized, it locks the
     * class object rather than the singleton, so it does not exclude the synchronized instance
     * methods. Its only caller here is recordFirstLaunch.
     */
    private static synchronized void deleteAllTableContent(SQLiteDatabase db) {
        if (db == null) {
            return;
        }
        try {
            // All fifteen deletes share one transaction, so they are committed as one unit once
            // setTransactionSuccessful is reached. endTransaction runs in finally, so a failed
            // delete rolls the transaction back instead of leaving it open.
            db.beginTransaction();
            try {
                // No createTableIfMissing runs here. If any of the fifteen tables is absent, its
                // DELETE throws, the transaction rolls back and none of the tables is cleared. The
                // error then reaches the Throwable handler below.
                db.execSQL(deleteSqlPrefix + "e_N002");
                db.execSQL(deleteSqlPrefix + "e_N003");
                db.execSQL(deleteSqlPrefix + "e_N004");
                db.execSQL(deleteSqlPrefix + "e_N012");
                db.execSQL(deleteSqlPrefix + "e_N007");
                db.execSQL(deleteSqlPrefix + "e_N010");
                db.execSQL(deleteSqlPrefix + "e_N009");
                db.execSQL(deleteSqlPrefix + "e_N013");
                db.execSQL(deleteSqlPrefix + "e_N001");
                db.execSQL(deleteSqlPrefix + "e_N011");
                db.execSQL(deleteSqlPrefix + "e_N008");
                db.execSQL(deleteSqlPrefix + "e_N005");
                db.execSQL(deleteSqlPrefix + "e_N006");
                db.execSQL(deleteSqlPrefix + "e_N014");
                db.execSQL(deleteSqlPrefix + "e_N015");

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (SQLiteDatabaseCorruptException e) {
            // The inner finally has already ended the transaction when this handler starts, so the
            // rebuild does not run inside an open transaction.
            AppDatabaseHelper.getInstance(appContext).rebuildDatabase();
        } catch (Throwable e) {
            if (Config.logError) {
                Logger.error(Config.TAG, "AppTableOperation -> deleteTableContent: " + e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * Inserts one e_N005 row built by ADInfo.toContentValues. Its only caller here is
     * updateADInfo, which already holds the monitor and an open handle, so this runs nested. The
     * reentrant lock lets it in, and it takes and then closes its own handle through
     * DatabaseManager before updateADInfo closes the outer one.
     */
    private synchronized void insertADInfo(ADInfo adInfo) {
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(appContext).getDatabase();
            if (db == null) {
                return;
            }
            AppDatabaseHelper.getInstance(appContext).createTableIfMissing("e_N005", "create table if not exists e_N005 (aaa Integer Primary Key Autoincrement , aa varchar(20) , ab varchar(1) , epa TEXT,epb TEXT, epc TEXT, aab varchar(50) not null)", db);
            // A DataException from the conversion lands in the empty handler below, so the record
            // is dropped with no log. SQLiteDatabase.insert reports a failed insert by returning
            // -1 rather than throwing, and that return value is not checked.
            ContentValues cv = ADInfo.toContentValues(appContext, adInfo);
            db.insert("e_N005", null, cv);

        } catch (DataException e) {
        } catch (SQLiteDatabaseCorruptException e) {
            if (appContext != null) {
                AppDatabaseHelper.getInstance(appContext).rebuildDatabase();
            }
        } catch (Throwable e) {
            if (Config.logError) {
                Logger.error(Config.TAG, "insertADInfo: " + e.toString());
            }
        } finally {
            DatabaseManager.getInstance(appContext).closeDatabase();
        }
    }

    // 保存id到数据库
    public static void insertFirstStart(String id) {
        // Delete followed by insert keeps at most one row in e_N004. The two statements are not in
        // a transaction. An exception between them leaves the table empty, and selectLorvatecId then
        // returns "".
        try {
            // Being static, this can be called without going through getInstance, but it still
            // reads appContext, which only getInstance sets, so getInstance with a context has to
            // come first. The id is bound as a parameter, so its text needs no escaping.
            SQLiteDatabase db = DatabaseManager.getInstance(appContext).getDatabase();
            if (db == null) {
                return;
            }
            AppDatabaseHelper.getInstance(appContext).createTableIfMissing("e_N004", "create table if not exists e_N004( epa TEXT,epb TEXT, epc TEXT, aa varchar(50) not null)", db);
            // 删除原来的数据
            db.execSQL("delete from e_N004");
            // 添加新的数据
            db.execSQL("insert into e_N004(aa) values (?)", new Object[]{id});
            // Logged on every successful store whatever Config.debug or Config.logError say,
            // unlike the failure message below, which needs Config.logError.
            Logger.error(Config.TAG, "------ 数据存储成功 ------");

        } catch (SQLiteDatabaseCorruptException e) {
            if (appContext != null) {
                AppDatabaseHelper.getInstance(appContext).rebuildDatabase();
            }
        } catch (Throwable e) {
            if (Config.logError) {
                Logger.error(Config.TAG, "------ insertFirstStart exception -----");
            }
        } finally {
            DatabaseManager.getInstance(appContext).closeDatabase();
        }
    }

    // 从数据库中查询id
    public static String selectLorvatecId() {
        // Reads back the id written by insertFirstStart. Returns "" when the handle is null, when
        // the table is empty and when any exception is caught, so callers cannot tell these cases
        // apart from the result alone.
        String id = "";
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(appContext).getDatabase();
            if (db == null) {
                return "";
            }
            AppDatabaseHelper.getInstance(appContext).createTableIfMissing("e_N004", "create table if not exists e_N004( epa TEXT,epb TEXT, epc TEXT, aa varchar(50) not null)", db);
            Cursor c = db.rawQuery("select aa from e_N004", null);
            // Walks every row and keeps the last one read. insertFirstStart normally leaves a
            // single row, so there is one value. Because of the not null column, aa is never null
            // here.
            while (c.moveToNext()) {
                id = c.getString(0);
            }
        } catch (SQLiteDatabaseCorruptException e) {
            if (appContext != null) {
                AppDatabaseHelper.getInstance(appContext).rebuildDatabase();
            }
        } catch (Throwable e) {
            if (Config.logError) {
                Logger.error(Config.TAG, "------ selectLorvatecId exception -----");
            }
        } finally {
            DatabaseManager.getInstance(appContext).closeDatabase();
        }
        return id;
    }

    // 保存首次启动时间
    public final void recordFirstLaunch() {
        // The fl_app preference decides the branch. If it is already set, e_N013 is scanned and
        // every table may be cleared. If it is unset, the device id is cleared when its key is
        // invalid and the timestamp is saved. Both branches add a wake record unless the handle
        // was null. The method is not synchronized, so it can interleave with the synchronized
        // instance methods.
        if (appContext == null) {
            return;
        }

        // The private preferences file sputil holds the fl_app timestamp. Reading it with a
        // default of -1 is how the code tells whether it was ever written.
        SharedPreferences sp = appContext.getSharedPreferences("sputil", Context.MODE_PRIVATE);
        if (sp == null) {
            return;
        }

        //首次开机时间戳已经存在，则不记录
        if (sp.getLong("fl_app", -1L) != -1L) {
            // Reached when fl_app already exists. The cursor is declared outside try so that
            // finally can close it whether the scan finishes, breaks or throws.
            Cursor c = null;
            try {
                SQLiteDatabase db = DatabaseManager.getInstance(appContext).getDatabase();
                if (db == null) {
                    return;
                }
                AppDatabaseHelper.getInstance(appContext).createTableIfMissing("e_N013", "create table if not exists e_N013 (aaa Integer Primary Key Autoincrement , aa varchar(100) , ab varchar(2) , ac char(13) , ad char(13) , epa TEXT,epb TEXT, epc TEXT, aab varchar(50) not null)", db);
                // Reads every e_N013 row with no time filter, including rows written by
                // insertWakeInfo. Any exception during the scan, such as a failed decrypt, ends it
                // silently through the empty Throwable handler.
                c = db.rawQuery("select * from e_N013", null);
                String storedId = "";
                while (c.moveToNext()) {
                    storedId = DeviceIdHelper.decrypt(appContext, c.getString(c.getColumnIndex("epa")));
                    // Any row whose decrypted epa is non-empty and not the literal "lorvatec" wipes
                    // every e_N table and stops the scan. A null or empty epa never triggers the
                    // wipe.
                    if (!TextUtils.isEmpty(storedId) && !"lorvatec".equals(storedId)) {
                        // Runs on the handle opened above while the cursor is still open.
                        // deleteAllTableContent does not close that handle; the finally below
                        // does.
                        deleteAllTableContent(db);
                        break;
                    }
                }
            } catch (Throwable e1) {

            } finally {
                if ((c != null) && !c.isClosed()) {
                    c.close();
                }
                DatabaseManager.getInstance(appContext).closeDatabase();
            }
            // Runs after the scan whether or not the tables were cleared, so a wipe is followed by
            // a fresh wake record. When getDatabase returned null, the return above has already
            // left the method and no wake record is added.
            insertWakeRecord();
            return;
        }

        // First-launch branch. An invalid key clears the stored device id before the wake record
        // is written, so insertWakeRecord then stores whatever DeviceIdHelper.getDeviceId returns
        // after the clear.
        if (!DeviceIdHelper.isKeyValid(appContext)) {
            DeviceIdHelper.clearDeviceId(appContext);
        }

        // The timestamp is saved with commit, which writes synchronously. The flag is therefore
        // persisted before the wake record is inserted, and the next call takes the scan branch.
        long value = System.currentTimeMillis();

        //保存首次启动时间
        sp.edit().putLong("fl_app", value).commit();

        insertWakeRecord();
    }

    // 记录设备id和当前时间
    private synchronized void insertWakeRecord() {
        // Adds an e_N013 row with the device id in epa and the current millisecond count in aab.
        // These are the rows the recordFirstLaunch scan decrypts and checks. There is no
        // createTableIfMissing here, so on a database without e_N013 the insert throws into the
        // empty Throwable handler and nothing is recorded or logged.
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(appContext).getDatabase();
            if (db == null) {
                return;
            }
            // Both values are bound as parameters. epa receives the result of getDeviceId with no
            // encrypt call here, while the scan in recordFirstLaunch runs decrypt on it.
            db.execSQL("insert into e_N013(epa,aab) values (?,?)", new Object[]{DeviceIdHelper.getDeviceId(appContext), System.currentTimeMillis() + ""});
        } catch (SQLiteDatabaseCorruptException e) {
            if (appContext != null) {
                AppDatabaseHelper.getInstance(appContext).rebuildDatabase();
            }
        } catch (Throwable e) {
        } finally {
            DatabaseManager.getInstance(appContext).closeDatabase();

        }
    }

    // 查询PageInfo已完成的数据
    public final synchronized List<PageInfo> selectPageInfo(String apiKey) {
        // Returns finished page views for one key: rows where both ac (inTime) and ad (outTime)
        // are non-empty, af equals apiKey and aab is above the TimeUtil cutoff. The result is null
        // only when the handle is null. Otherwise it is a list, empty when nothing matches or the
        // query fails before the first row.
        List<PageInfo> result = new ArrayList<>();
        Cursor c = null;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(appContext).getDatabase();
            if (db == null) {
                return null;
            }
            AppDatabaseHelper.getInstance(appContext).createTableIfMissing("e_N010", "create table if not exists e_N010 ( aaa Integer Primary Key Autoincrement , aa varchar(100) , ab varchar(200) , ac varchar(50) ,ad varchar(50) ,ae Integer ,af char(13) ,ag varchar(5) ,ah varchar(200) ,ai varchar(200) ,aj varchar(200) ,ak varchar(500) ,al varchar(200), am varchar(1),  epa TEXT,epb TEXT, epc TEXT, aab varchar(50) not null)", db);
            // String.valueOf turns a null apiKey into the text null, and that text is what gets
            // bound for af.
            c = db.rawQuery("select * from e_N010 where aab > " + TimeUtil.formatTime(new Date(), 15)
                            + " and ac != '' and ad != '' and af = ?;"
                    , new String[]{String.valueOf(apiKey)});
            while (c.moveToNext()) {
                // Each row has its own try, so a DataException from decrypt drops only that row.
                // Other exceptions, such as the IllegalArgumentException that
                // getColumnIndexOrThrow raises when am is absent, escape to the outer handlers and
                // end the loop.
                try {
                    PageInfo info = new PageInfo();
                    info.pageId = c.getString(c.getColumnIndex("aa"));
                    String stringName = c.getString(c.getColumnIndex("ab"));
                    info.pageName = DeviceIdHelper.decrypt(appContext, stringName);
                    info.inTime = c.getString(c.getColumnIndex("ac"));
                    info.outTime = c.getString(c.getColumnIndex("ad"));
                    info.isEnd = c.getInt(c.getColumnIndex("ae"));
                    info.keyId = c.getString(c.getColumnIndex("af"));
                    String networkStatus = c.getString(c.getColumnIndex("ag"));
                    info.networkStatus = DeviceIdHelper.decrypt(appContext, networkStatus);
                    String refer = c.getString(c.getColumnIndex("ah"));
                    info.refer = DeviceIdHelper.decrypt(appContext, refer);
                    String extra = c.getString(c.getColumnIndex("ai"));
                    info.extra = DeviceIdHelper.decrypt(appContext, extra);
                    String extra2 = c.getString(c.getColumnIndex("aj"));
                    info.extra2 = DeviceIdHelper.decrypt(appContext, extra2);
                    String extra3 = c.getString(c.getColumnIndex("ak"));
                    info.extra3 = DeviceIdHelper.decrypt(appContext, extra3);
                    info.pageType = c.getString(c.getColumnIndexOrThrow("am"));
                    // Only pageName, networkStatus, refer, extra, extra2 and extra3 are decrypted.
                    // The id, times, isEnd, keyId, pageType and dialog come back as stored.
                    info.dialog = c.getString(c.getColumnIndex("al"));
                    result.add(info);
                } catch (DataException e) {
                }
            }
        } catch (SQLiteDatabaseCorruptException e) {
            if (appContext != null) {
                AppDatabaseHelper.getInstance(appContext).rebuildDatabase();
            }
        } catch (Throwable e) {
            if (Config.logError) {
                Logger.error(Config.TAG, "selectPageInfo: " + e.toString());
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            DatabaseManager.getInstance(appContext).closeDatabase();
        }
        // Rows collected before an exception ended the loop stay in result, so a failed read can
        // return a partial list rather than an empty one.
        return result;
    }

    // 补全最近一条PageInfo的离开时间
    public final synchronized void completePageInfo(long time) {
        // Fills in ad for the newest e_N010 row, but only when its ad is still the empty string
        // and the given time is more than 1000 past its ac. Rows completed here become visible to
        // selectPageInfo, which needs a non-empty ad, and become deletable by
        // deleteExpiredPageInfo.
        Cursor c = null;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(appContext).getDatabase();
            if (db == null) {
                return;
            }
            AppDatabaseHelper.getInstance(appContext).createTableIfMissing("e_N010", "create table if not exists e_N010 ( aaa Integer Primary Key Autoincrement , aa varchar(100) , ab varchar(200) , ac varchar(50) ,ad varchar(50) ,ae Integer ,af char(13) ,ag varchar(5) ,ah varchar(200) ,ai varchar(200) ,aj varchar(200) ,ak varchar(500) ,al varchar(200), am varchar(1),  epa TEXT,epb TEXT, epc TEXT, aab varchar(50) not null)", db);
            // The subquery picks the largest aaa, and the outer ad = '' test drops that row if it
            // is already completed. The cursor therefore holds zero or one row, and an older open
            // row is never touched here.
            c = db.rawQuery("select ac, aaa from e_N010 where ad = '' and aaa = (select MAX(aaa) from e_N010);"
                    , null);
            int rowId = -1;
            long outTime = -1;
            while (c.moveToNext()) {
                // ac has to hold a decimal integer. Anything else throws NumberFormatException
                // into the Throwable handler, and no update happens.
                long inTime = Long.parseLong(c.getString(c.getColumnIndex("ac")));
                outTime = time;
                rowId = c.getInt(c.getColumnIndex("aaa"));
                // Worked example with ac of 5000: a time of 5800 gives a gap of 800, not above
                // 1000, so ad stays empty and the row stays open. A time of 7000 gives a gap of
                // 2000, and ad becomes '7000'. A time before ac gives a negative gap and no
                // update.
                boolean isUpdata = (outTime - inTime) > 1000L;
                if (isUpdata) {
                    // Both values are numbers joined into the SQL text, so no caller-supplied text
                    // ends up in this statement.
                    db.execSQL("update e_N010 set ad = '" + outTime + "' where aaa = " + rowId);
                }
            }
        } catch (SQLiteDatabaseCorruptException e) {
            if (appContext != null) {
                AppDatabaseHelper.getInstance(appContext).rebuildDatabase();
            }
        } catch (Throwable e) {
            if (Config.logError) {
                Logger.error(Config.TAG, "completePageInfo: " + e.toString());
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            DatabaseManager.getInstance(appContext).closeDatabase();
        }
    }

    // 数据库添加EGUser
    public final synchronized void saveUserInfo(EGUser info) {
        // Replaces the stored user. deleteUserInfo empties e_N012 first in its own open-and-close
        // cycle, then the new row is inserted, so after a successful call the table normally holds
        // one row.
        try {
            deleteUserInfo();
            SQLiteDatabase db = DatabaseManager.getInstance(appContext).getDatabase();
            if (db == null) {
                return;
            }
            AppDatabaseHelper.getInstance(appContext).createTableIfMissing("e_N012", "create table if not exists e_N012 ( aaa Integer Primary Key Autoincrement , aa varchar(50) , ak varchar(50) , ab varchar(50) ,ac varchar(50),ad varchar(20) ,ae Integer ,af varchar(20) ,ag varchar(15) ,ah varchar(5) ,ai varchar(5) ,aj varchar(500) , epa TEXT,epb TEXT, epc TEXT, aab varchar(50) not null)", db);
            // If EGUser.toContentValues throws DataException, the old row is already gone and
            // nothing replaces it, which leaves e_N012 empty.
            ContentValues cv = EGUser.toContentValues(appContext, info);
            // insert returns -1 on failure instead of throwing, which is why the result is checked
            // here rather than left to the catch blocks.
            long result = db.insert("e_N012", null, cv);
            if (result == -1) {
                if (Config.logError) {
                    Logger.error("TableOperation->saveUserInfo:", "用户信息saveDB,fail" + info.toString());
                }
            }
        } catch (DataException e) {
        } catch (SQLiteDatabaseCorruptException e) {
            if (appContext != null) {
                AppDatabaseHelper.getInstance(appContext).rebuildDatabase();
            }
        } catch (Throwable e) {
            if (Config.logError) {
                Logger.error(Config.TAG, "saveUserInfo: " + e.toString());
                e.printStackTrace();
            }
        } finally {
            DatabaseManager.getInstance(appContext).closeDatabase();
        }
    }

    // 更新ADInfo，没有对应数据时插入
    public final synchronized void updateADInfo(ADInfo adInfo) {
        // Upserts an ad record keyed by adId: it updates matching e_N005 rows and falls back to
        // insertADInfo when none match. There is no dedicated DataException handler here, so a
        // conversion failure reaches the Throwable handler and is logged when Config.logError is
        // set.
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(appContext).getDatabase();
            if (db == null) {
                return;
            }
            AppDatabaseHelper.getInstance(appContext).createTableIfMissing("e_N005", "create table if not exists e_N005 (aaa Integer Primary Key Autoincrement , aa varchar(20) , ab varchar(1) , epa TEXT,epb TEXT, epc TEXT, aab varchar(50) not null)", db);
            ContentValues cv = ADInfo.toContentValues(appContext, adInfo);
            // update returns how many rows changed, and all rows that share the same aa are
            // updated together. String.valueOf makes a null adId the text null.
            int result = db.update("e_N005", cv, "aa == ?", new String[]{String.valueOf(adInfo.adId)});
            if (result <= 0) {
                // insertADInfo builds its ContentValues again from adInfo rather than reusing cv.
                // It runs while this method's handle is still open.
                insertADInfo(adInfo);
            }
        } catch (SQLiteDatabaseCorruptException e) {
            if (appContext != null) {
                AppDatabaseHelper.getInstance(appContext).rebuildDatabase();
            }
        } catch (Throwable e) {
            if (Config.logError) {
                Logger.error(Config.TAG, "updateADInfo: " + e.toString());
            }
        } finally {
            DatabaseManager.getInstance(appContext).closeDatabase();
        }
    }

    // 数据库添加ServicePullInfo
    public final synchronized void insertServicePullInfo(ServicePullInfo servicePullInfo) {
        // Each of the four fields is encrypted with the shared context before the insert, and aab
        // gets the current millisecond count. A DataException from any encrypt call drops the
        // whole row.
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(appContext).getDatabase();
            if (db == null) {
                return;
            }
            AppDatabaseHelper.getInstance(appContext).createTableIfMissing("e_N014", "create table if not exists e_N014(aaa Integer Primary Key Autoincrement , aa varchar(100), ab varchar(100), ac varchar(100), ad varchar(50),  epa TEXT,epb TEXT, epc TEXT, aab varchar(50) not null);", db);
            Context context = appContext;
            ContentValues cv = new ContentValues();
            cv.put("aa", DeviceIdHelper.encrypt(context, servicePullInfo.name));
            cv.put("ab", DeviceIdHelper.encrypt(context, servicePullInfo.value));
            cv.put("ac", DeviceIdHelper.encrypt(context, servicePullInfo.url));
            cv.put("ad", DeviceIdHelper.encrypt(context, servicePullInfo.flag));
            cv.put("aab", System.currentTimeMillis() + "");
            db.insert("e_N014", null, cv);
        } catch (DataException e) {
        } catch (SQLiteDatabaseCorruptException e) {
            if (appContext != null) {
                AppDatabaseHelper.getInstance(appContext).rebuildDatabase();
            }
        } catch (Throwable e) {
            if (Config.logError) {
                Logger.error(Config.TAG, "insertServicePullInfo: " + e.toString());
            }
        } finally {
            DatabaseManager.getInstance(appContext).closeDatabase();
        }
    }

    // 数据库添加ServicePullPolicy
    public final synchronized void insertServicePullPolicy(ServicePullPolicy policyInfo) {
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(appContext).getDatabase();
            if (db == null) {
                return;
            }
            // Unlike e_N014, ad comes after the epa, epb and epc columns in this schema. The
            // inserts name their columns, so the order does not affect them.
            AppDatabaseHelper.getInstance(appContext).createTableIfMissing("e_N015", "create table if not exists e_N015(aaa Integer Primary Key Autoincrement ,aa varchar(100), ab varchar(100), ac varchar(150),  epa TEXT,epb TEXT, epc TEXT, ad varchar(200), aab varchar(50) not null);", db);
            Context context = appContext;
            ContentValues cv = new ContentValues();
            cv.put("aa", DeviceIdHelper.encrypt(context, policyInfo.name));
            cv.put("ab", DeviceIdHelper.encrypt(context, policyInfo.value));
            cv.put("ac", DeviceIdHelper.encrypt(context, policyInfo.policy));
            cv.put("ad", DeviceIdHelper.encrypt(context, policyInfo.remark));
            cv.put("aab", System.currentTimeMillis() + "");
            db.insert("e_N015", null, cv);
        } catch (DataException e) {
        } catch (SQLiteDatabaseCorruptException e) {
            if (appContext != null) {
                AppDatabaseHelper.getInstance(appContext).rebuildDatabase();
            }
        } catch (Throwable e) {
            if (Config.logError) {
                Logger.error(Config.TAG, "insertServicePullPolicy: " + e.toString());
            }
        } finally {
            DatabaseManager.getInstance(appContext).closeDatabase();
        }
    }


    // 数据库添加WakeupInfo
    public final synchronized void insertWakeInfo(WakeInfo info) {
        // Inserts a wake-info row into e_N013. After the database is closed, it adds a second row
        // through insertWakeRecord, so a normal call leaves two new rows.
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(appContext).getDatabase();
            if (db == null) {
                return;
            }
            AppDatabaseHelper.getInstance(appContext).createTableIfMissing("e_N013", "create table if not exists e_N013 (aaa Integer Primary Key Autoincrement , aa varchar(100) , ab varchar(2) , ac char(13) , ad char(13) , epa TEXT,epb TEXT, epc TEXT, aab varchar(50) not null)", db);
            Context context = appContext;
            ContentValues cv = new ContentValues();
            cv.put("aa", DeviceIdHelper.encrypt(context, info.name));
            cv.put("ab", DeviceIdHelper.encrypt(context, info.active));
            cv.put("ac", DeviceIdHelper.encrypt(context, info.starts));
            // time goes in unencrypted, while name, active and starts are encrypted. epa is left
            // unset on these rows.
            cv.put("ad", info.time);
            cv.put("aab", System.currentTimeMillis() + "");
            db.insert("e_N013", null, cv);
        } catch (DataException e) {
        } catch (SQLiteDatabaseCorruptException e) {
            if (appContext != null) {
                AppDatabaseHelper.getInstance(appContext).rebuildDatabase();
            }
        } catch (Throwable e) {
            if (Config.logError) {
                Logger.error(Config.TAG, "insertWakeInfo: " + e.toString());
            }
        } finally {
            // Every handler above swallows its exception, so the insertWakeRecord call after this
            // close still runs when one was caught. Only the early return on a null handle skips
            // it.
            DatabaseManager.getInstance(appContext).closeDatabase();
        }
        // 数据库为空或异常抛出时不记录
        insertWakeRecord();
    }

    // 数据库添加APPJson数据
    public final synchronized void insertAppJson(AppJsonInfo info) {
        // Stores one JSON payload per row, encrypted into aa. In e_N001 aab is nullable, unlike
        // most tables, though this method sets it.
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(appContext).getDatabase();
            if (db == null) {
                return;
            }
            AppDatabaseHelper.getInstance(appContext).createTableIfMissing("e_N001", "create table if not exists e_N001 (aaa Integer Primary Key Autoincrement , aa text,  epa TEXT,epb TEXT, epc TEXT, aab varchar(50))", db);
            Context context = appContext;
            ContentValues cv = new ContentValues();
            // 创建json字段
            cv.put("aa", DeviceIdHelper.encrypt(context, info.jsonData));
            cv.put("aab", System.currentTimeMillis() + "");
            db.insert("e_N001", null, cv);
        } catch (DataException e) {
        } catch (SQLiteDatabaseCorruptException e) {
            if (appContext != null) {
                AppDatabaseHelper.getInstance(appContext).rebuildDatabase();
            }
        } catch (Throwable e) {
            if (Config.logError) {
                Logger.error(Config.TAG, "insertAppJson: " + e.toString());
            }
        } finally {
            DatabaseManager.getInstance(appContext).closeDatabase();
        }
    }

    // 数据库添加Apinfo
    public final synchronized void insertAPInfo(APInfo apInfo) {
        // Stores one app record. Package name, name and category are encrypted; time is not.
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(appContext).getDatabase();
            if (db == null) {
                return;
            }
            AppDatabaseHelper.getInstance(appContext).createTableIfMissing("e_N006", "create table if not exists e_N006 (aaa Integer Primary Key Autoincrement , aa varchar(50) , ab varchar(50) ,ac varchar(100) , epa TEXT,epb TEXT, epc TEXT, ad varchar(50) not null, aab varchar(50))", db);
            Context context = appContext;
            ContentValues cv = new ContentValues();
            cv.put("aa", DeviceIdHelper.encrypt(context, apInfo.packageName));
            cv.put("ab", DeviceIdHelper.encrypt(context, apInfo.apName));
            cv.put("ac", DeviceIdHelper.encrypt(context, apInfo.apCategory));
            // ad is declared not null, so a null apInfo.time makes the insert fail. insert reports
            // that by returning -1, which is not checked, so the record is lost without reaching
            // the catch blocks.
            cv.put("ad", apInfo.time);
            cv.put("aab", System.currentTimeMillis() + "");
            db.insert("e_N006", null, cv);
        } catch (DataException e) {

        } catch (SQLiteDatabaseCorruptException e) {
            if (appContext != null) {
                AppDatabaseHelper.getInstance(appContext).rebuildDatabase();
            }
        } catch (Throwable e) {
            if (Config.logError) {
                Logger.error(Config.TAG, "insertAPInfo: " + e.toString());
            }
        } finally {
            DatabaseManager.getInstance(appContext).closeDatabase();
        }
    }

    // 数据库添加ApplicationInfo
    public final synchronized void insertApplicationInfo(ApplicationInfo info) {
        // Writes one e_N007 row per ApplicationInfo. appId, time, status, type and version are
        // stored plain; label, source and extra are encrypted. The schema has no af column.
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(appContext).getDatabase();
            if (db == null) {
                return;
            }
            AppDatabaseHelper.getInstance(appContext).createTableIfMissing("e_N007", "create table if not exists e_N007 (aaa Integer Primary Key Autoincrement , aa varchar(20) , ab varchar(20) ,ac varchar(5) ,ad varchar(5) ,ae char(13) ,ag varchar(50) ,ah varchar(15) ,ai varchar(5) , epa TEXT,epb TEXT, epc TEXT, aab varchar(50) not null)", db);
            Context context = appContext;
            ContentValues cv = new ContentValues();
            cv.put("ac", info.status);
            cv.put("ad", info.type);
            cv.put("aa", info.appId);
            // When info.time is null, ab falls back to the current millisecond count as text, so
            // ab is never null on this path.
            cv.put("ab", (info.time != null) ? info.time : System.currentTimeMillis() + "");
            cv.put("ae", info.version);
            cv.put("ag", DeviceIdHelper.encrypt(context, info.label));
            cv.put("ah", DeviceIdHelper.encrypt(context, info.source));
            cv.put("ai", DeviceIdHelper.encrypt(context, info.extra));
            cv.put("aab", System.currentTimeMillis() + "");
            db.insert("e_N007", null, cv);

        } catch (DataException e) {
        } catch (SQLiteDatabaseCorruptException e) {
            if (appContext != null) {
                AppDatabaseHelper.getInstance(appContext).rebuildDatabase();
            }
        } catch (Throwable e) {
            if (Config.logError) {
                Logger.error(Config.TAG, "insertApplicationInfo: " + e.toString());
            }
        } finally {
            DatabaseManager.getInstance(appContext).closeDatabase();
        }
    }

    // 数据库添加CampaignInfo
    public final synchronized void insertCampaignInfo(CampaignInfo campaignInfo) {
        // Row contents come entirely from CampaignInfo.toContentValues. aa is not null in this
        // schema, so a conversion without aa makes the insert return -1 and the record is dropped.
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(appContext).getDatabase();
            if (db == null) {
                return;
            }
            AppDatabaseHelper.getInstance(appContext).createTableIfMissing("e_N008", "create table if not exists e_N008 (aaa Integer Primary Key Autoincrement , aa varchar(50) not null, ab varchar(10), ac varchar(200), ad varchar(2), ae varchar(500), af varchar(2), ag varchar(2), ah varchar(50),  epa TEXT,epb TEXT, epc TEXT, aab varchar(50))", db);
            ContentValues cv = CampaignInfo.toContentValues(appContext, campaignInfo);
            db.insert("e_N008", null, cv);
        } catch (DataException e) {
        } catch (SQLiteDatabaseCorruptException e) {
            if (appContext != null) {
                AppDatabaseHelper.getInstance(appContext).rebuildDatabase();
            }
        } catch (Throwable e) {
            if (Config.logError) {
                Logger.error(Config.TAG, "insertCampaignInfo: " + e.toString());
            }
        } finally {
            DatabaseManager.getInstance(appContext).closeDatabase();
        }
    }

    // 数据库添加EventInfo集合
    public final synchronized void insertEventInfo(EventInfo eventInfo) {
        // Writes one e_N009 event row. eventId, time and remark are stored plain; name, value,
        // type, extra and label are encrypted, and aab gets the insert time.
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(appContext).getDatabase();
            if (db == null) {
                return;
            }
            AppDatabaseHelper.getInstance(appContext).createTableIfMissing("e_N009", "create table if not exists e_N009 (aaa Integer Primary Key Autoincrement , aa varchar(50) , ab varchar(500), ac varchar(50),ad char(13) ,ae varchar(15) ,af varchar(5) ,ag varchar(50) ,ah varchar(50),  epa TEXT,epb TEXT, epc TEXT, aab varchar(50))", db);
            Context context = appContext;
            ContentValues cv = new ContentValues();
            cv.put("aa", eventInfo.eventId);
            cv.put("ac", DeviceIdHelper.encrypt(context, eventInfo.name));
            cv.put("ae", DeviceIdHelper.encrypt(context, eventInfo.value));
            cv.put("af", DeviceIdHelper.encrypt(context, eventInfo.type));
            cv.put("ad", eventInfo.time);
            cv.put("ag", DeviceIdHelper.encrypt(context, eventInfo.extra));
            cv.put("ab", DeviceIdHelper.encrypt(context, eventInfo.label));
            cv.put("ah", eventInfo.remark);
            cv.put("aab", System.currentTimeMillis() + "");
            db.insert("e_N009", null, cv);
        } catch (DataException e) {
        } catch (SQLiteDatabaseCorruptException e) {
            if (appContext != null) {
                AppDatabaseHelper.getInstance(appContext).rebuildDatabase();
            }
        } catch (Throwable e) {
            if (Config.logError) {
                Logger.error(Config.TAG, "insertEventInfo: " + e.toString());
            }
        } finally {
            DatabaseManager.getInstance(appContext).closeDatabase();
        }
    }

    // 数据库添加PageInfo
    public final synchronized void insertPageInfo(PageInfo pageInfo) {
        // All columns come from PageInfo.toContentValues. updatePageInfo later finds rows by the
        // ac and af values that the same conversion produces.
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(appContext).getDatabase();
            if (db == null) {
                return;
            }
            AppDatabaseHelper.getInstance(appContext).createTableIfMissing("e_N010", "create table if not exists e_N010 ( aaa Integer Primary Key Autoincrement , aa varchar(100) , ab varchar(200) , ac varchar(50) ,ad varchar(50) ,ae Integer ,af char(13) ,ag varchar(5) ,ah varchar(200) ,ai varchar(200) ,aj varchar(200) ,ak varchar(500) ,al varchar(200), am varchar(1),  epa TEXT,epb TEXT, epc TEXT, aab varchar(50) not null)", db);
            ContentValues cv = PageInfo.toContentValues(appContext, pageInfo);
            db.insert("e_N010", null, cv);

        } catch (DataException e) {
        } catch (SQLiteDatabaseCorruptException e) {
            if (appContext != null) {
                AppDatabaseHelper.getInstance(appContext).rebuildDatabase();
            }
        } catch (Throwable e) {
            if (Config.logError) {
                Logger.error(Config.TAG, "insertPageInfo: " + e.toString());
            }
        } finally {
            DatabaseManager.getInstance(appContext).closeDatabase();
        }
    }

    // 查询未处理的ApplicationInfo数据
    public final synchronized List<ApplicationInfo> selectApplicationInfo() {
        // Returns recent e_N007 rows as ApplicationInfo objects, with label, source and extra
        // decrypted. null means the handle was null. An empty list means there were no rows, or a
        // failure came before the first row.
        Cursor c = null;
        List<ApplicationInfo> list = new ArrayList<>();
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(appContext).getDatabase();
            if (db == null) {
                return null;
            }
            AppDatabaseHelper.getInstance(appContext).createTableIfMissing("e_N007", "create table if not exists e_N007 (aaa Integer Primary Key Autoincrement , aa varchar(20) , ab varchar(20) ,ac varchar(5) ,ad varchar(5) ,ae char(13) ,ag varchar(50) ,ah varchar(15) ,ai varchar(5) , epa TEXT,epb TEXT, epc TEXT, aab varchar(50) not null)", db);
            c = db.rawQuery("select * from e_N007 where aab > " + TimeUtil.formatTime(new Date(), 15), null);
            while (c.moveToNext()) {
                try {
                    ApplicationInfo info = new ApplicationInfo();
                    info.appId = c.getString(c.getColumnIndex("aa"));
                    info.time = c.getString(c.getColumnIndex("ab"));
                    info.status = c.getString(c.getColumnIndex("ac"));
                    info.type = c.getString(c.getColumnIndex("ad"));
                    info.version = c.getString(c.getColumnIndex("ae"));
                    info.label = DeviceIdHelper.decrypt(appContext, c.getString(c.getColumnIndex("ag")));
                    info.source = DeviceIdHelper.decrypt(appContext, c.getString(c.getColumnIndex("ah")));
                    info.extra = DeviceIdHelper.decrypt(appContext, c.getString(c.getColumnIndex("ai")));
                    list.add(info);
                } catch (DataException e) {
                }
            }
        } catch (SQLiteDatabaseCorruptException e) {
            if (appContext != null) {
                AppDatabaseHelper.getInstance(appContext).rebuildDatabase();
            }
        } catch (Throwable e) {
            if (Config.logError) {
                Logger.error(Config.TAG, "selectApplicationInfo: " + e.toString());
            }
        } finally {
            if (c != null) {
                c.close();
            }
            DatabaseManager.getInstance(appContext).closeDatabase();
        }
        return list;
    }

    // 查询未处理的AppJson数据
    public final synchronized AppJsonInfo selectAppJsonOne() {
        // Fetches one recent JSON payload, or null when there is none, when the handle is null or
        // when an error is caught. db is declared outside the try so that the DataException
        // handler can use it.
        Cursor c = null;
        AppJsonInfo info = null;
        SQLiteDatabase db = null;
        try {
            db = DatabaseManager.getInstance(appContext).getDatabase();
            if (db == null) {
                return null;
            }
            AppDatabaseHelper.getInstance(appContext).createTableIfMissing("e_N001", "create table if not exists e_N001 (aaa Integer Primary Key Autoincrement , aa text,  epa TEXT,epb TEXT, epc TEXT, aab varchar(50))", db);
            c = db.rawQuery("select * from e_N001 where aab > " + TimeUtil.formatTime(new Date(), 15), null);
            // Only the first matching row is read, and with no ORDER BY, SQLite decides which row
            // comes first. info.id holds that row's aaa, which is the key deleteAppJson takes.
            if (c.moveToNext()) {
                info = new AppJsonInfo();
                info.id = c.getInt(c.getColumnIndexOrThrow("aaa"));
                info.jsonData = DeviceIdHelper.decrypt(appContext, c.getString(c.getColumnIndexOrThrow("aa")));
            }
        } catch (SQLiteDatabaseCorruptException e) {
            if (appContext != null) {
                AppDatabaseHelper.getInstance(appContext).rebuildDatabase();
            }
        } catch (DataException e) {
            // 数据读取失败时清空表
            if (db != null) {
                // A payload that cannot be decrypted clears e_N001 completely, not just that row.
                // info was already created with its id before decrypt threw, so it is still
                // returned, holding the id but no decrypted jsonData.
                db.delete("e_N001", null, null);
            }
        } catch (Throwable e) {
            if (Config.logError) {
                Logger.error(Config.TAG, "selectAppJsonOne: " + e.toString());
            }
        } finally {
            if ((c != null) && !c.isClosed()) {
                c.close();
            }
            DatabaseManager.getInstance(appContext).closeDatabase();
        }
        return info;
    }

    // 删除app_Json表单
    public final synchronized void deleteAppJson(long id) {
        // Deletes the e_N001 row whose aaa equals id. An unknown id deletes nothing and raises no
        // error.
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(appContext).getDatabase();
            if (db == null) {
                return;
            }
            AppDatabaseHelper.getInstance(appContext).createTableIfMissing("e_N001", "create table if not exists e_N001 (aaa Integer Primary Key Autoincrement , aa text,  epa TEXT,epb TEXT, epc TEXT, aab varchar(50))", db);
            // id is a long, so joining it into the SQL adds only digits and possibly a minus sign.
            db.execSQL("delete from e_N001 where aaa = " + id + ";");
        } catch (SQLiteDatabaseCorruptException e) {
            if (appContext != null) {
                AppDatabaseHelper.getInstance(appContext).rebuildDatabase();
            }
        } catch (Throwable e) {
            if (Config.logError) {
                Logger.error(Config.TAG, "delete: e_N001" + e.toString());
            }
        } finally {
            DatabaseManager.getInstance(appContext).closeDatabase();
        }
    }

    // 更新PageInfo完成的数据
    public final synchronized void updatePageInfo(PageInfo pageInfo) {
        // Rewrites every e_N010 row whose ac and af equal the values PageInfo.toContentValues
        // produced for pageInfo. No row is inserted when none match. All columns from the
        // conversion are written, including ac and af themselves.
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(appContext).getDatabase();
            if (db == null) {
                return;
            }
            AppDatabaseHelper.getInstance(appContext).createTableIfMissing("e_N010", "create table if not exists e_N010 ( aaa Integer Primary Key Autoincrement , aa varchar(100) , ab varchar(200) , ac varchar(50) ,ad varchar(50) ,ae Integer ,af char(13) ,ag varchar(5) ,ah varchar(200) ,ai varchar(200) ,aj varchar(200) ,ak varchar(500) ,al varchar(200), am varchar(1),  epa TEXT,epb TEXT, epc TEXT, aab varchar(50) not null)", db);
            ContentValues cv = PageInfo.toContentValues(appContext, pageInfo);
            db.update("e_N010", cv, "ac = ? and af = ? ", new String[]{cv.getAsString("ac"), cv.getAsString("af")});
        } catch (DataException e) {
        } catch (SQLiteDatabaseCorruptException e) {
            if (appContext != null) {
                AppDatabaseHelper.getInstance(appContext).rebuildDatabase();
            }
        } catch (Throwable e) {
            if (Config.logError) {
                Logger.error(Config.TAG, "updatePageInfo: " + e.toString());
            }
        } finally {
            DatabaseManager.getInstance(appContext).closeDatabase();
        }
    }

    // 数据库查询EGUser
    public final synchronized EGUser getUserInfo() {
        // Returns the stored user built by EGUser.fromCursor, or null when the handle is null or
        // an exception is caught.
        Cursor c = null;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(appContext).getDatabase();
            if (db == null) {
                return null;
            }
            AppDatabaseHelper.getInstance(appContext).createTableIfMissing(
                    "e_N012", "create table if not exists e_N012 ( aaa Integer Primary Key Autoincrement , aa varchar(50) , ak varchar(50) , ab varchar(50) ,ac varchar(50),ad varchar(20) ,ae Integer ,af varchar(20) ,ag varchar(15) ,ah varchar(5) ,ai varchar(5) ,aj varchar(500) , epa TEXT,epb TEXT, epc TEXT, aab varchar(50) not null)", db);
            // Only the eleven data columns are selected. aaa, epa, epb, epc and aab are left out,
            // so fromCursor cannot read them.
            c = db.query(
                    "e_N012",
                    new String[]{
                            "aa",
                            "ak",
                            "ab",
                            "ac",
                            "ae",
                            "af",
                            "ad",
                            "ag",
                            "ah",
                            "ai",
                            "aj"
                    }, null, null, null,
                    null, null, null);

            // The return value is computed before finally runs, and finally then closes the
            // cursor. fromCursor therefore has to read everything it needs before it returns.
            return EGUser.fromCursor(appContext, c);
        } catch (SQLiteDatabaseCorruptException e) {
            if (appContext != null) {
                AppDatabaseHelper.getInstance(appContext).rebuildDatabase();
            }

        } catch (Throwable e) {
            if (Config.logError) {
                Logger.error(Config.TAG, "getUserInfo: " + e.toString());
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            DatabaseManager.getInstance(appContext).closeDatabase();
        }
        // Reached only after a caught exception, because the try block returns on every other
        // path.
        return null;
    }

    // 数据库更新EGUser
    public final synchronized boolean updateUserInfo(EGUser info) {
        // Updates the e_N012 rows whose aa equals info.userId, using the values from
        // EGUser.toContentValues.
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(appContext).getDatabase();
            if (db == null) {
                return false;
            }
            AppDatabaseHelper.getInstance(appContext).createTableIfMissing("e_N012", "create table if not exists e_N012 ( aaa Integer Primary Key Autoincrement , aa varchar(50) , ak varchar(50) , ab varchar(50) ,ac varchar(50),ad varchar(20) ,ae Integer ,af varchar(20) ,ag varchar(15) ,ah varchar(5) ,ai varchar(5) ,aj varchar(500) , epa TEXT,epb TEXT, epc TEXT, aab varchar(50) not null)", db);
            ContentValues cv = EGUser.toContentValues(appContext, info);
            // update returns the number of rows changed and reports errors by throwing, so a
            // userId that matches no row still gives 0 and a return of true. false comes only from
            // a null handle or a caught exception.
            long result = db.update("e_N012", cv,
                    "aa=?", new String[]{info.userId});
            if (result != -1) {
                return true;
            }
            if (Config.logError) {
                Logger.error("TableOperation->saveUserInfo:", "用户信息saveDB,fail" + info.toString());
            }
        } catch (DataException e) {
        } catch (SQLiteDatabaseCorruptException e) {
            if (appContext != null) {
                AppDatabaseHelper.getInstance(appContext).rebuildDatabase();
            }
        } catch (Throwable e) {
            if (Config.logError) {
                Logger.error(Config.TAG, "updateUserInfo: " + e.toString());
            }
        } finally {
            DatabaseManager.getInstance(appContext).closeDatabase();
        }
        return false;
    }

    // 查询未处理的EventInfo数据
    public final synchronized List<EventInfo> selectEventInfo() {
        // Returns recent e_N009 rows as EventInfo objects. name, type, value, extra and label are
        // decrypted; eventId, time and remark come back as stored.
        Cursor c = null;
        List<EventInfo> list = new ArrayList<>();
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(appContext).getDatabase();
            if (db == null) {
                return null;
            }
            AppDatabaseHelper.getInstance(appContext).createTableIfMissing("e_N009", "create table if not exists e_N009 (aaa Integer Primary Key Autoincrement , aa varchar(50) , ab varchar(500), ac varchar(50),ad char(13) ,ae varchar(15) ,af varchar(5) ,ag varchar(50) ,ah varchar(50),  epa TEXT,epb TEXT, epc TEXT, aab varchar(50))", db);
            c = db.rawQuery("select * from e_N009 where aab > " + TimeUtil.formatTime(new Date(), 15), null);
            while (c.moveToNext()) {
                try {
                    EventInfo info = new EventInfo();
                    // getColumnIndexOrThrow throws IllegalArgumentException for a missing column.
                    // The per-row handler catches only DataException, so that error ends the whole
                    // loop, and the rows already added stay in the list.
                    info.eventId = c.getString(c.getColumnIndexOrThrow("aa"));
                    String stringName = c.getString(c.getColumnIndexOrThrow("ac"));
                    info.name = DeviceIdHelper.decrypt(appContext, stringName);
                    String stringType = c.getString(c.getColumnIndexOrThrow("af"));
                    info.type = DeviceIdHelper.decrypt(appContext, stringType);
                    String stringValue = c.getString(c.getColumnIndexOrThrow("ae"));
                    info.value = DeviceIdHelper.decrypt(appContext, stringValue);
                    info.time = c.getString(c.getColumnIndexOrThrow("ad"));
                    String stringExtra = c.getString(c.getColumnIndexOrThrow("ag"));
                    info.extra = DeviceIdHelper.decrypt(appContext, stringExtra);
                    String stringLabel = c.getString(c.getColumnIndexOrThrow("ab"));
                    info.label = DeviceIdHelper.decrypt(appContext, stringLabel);
                    info.remark = c.getString(c.getColumnIndex("ah"));
                    list.add(info);
                } catch (DataException e) {
                }
            }
        } catch (SQLiteDatabaseCorruptException e) {
            if (appContext != null) {
                AppDatabaseHelper.getInstance(appContext).rebuildDatabase();
            }
        } catch (Throwable e) {
            if (Config.logError) {
                Logger.error(Config.TAG, "selectEventInfo: " + e.toString());
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            DatabaseManager.getInstance(appContext).closeDatabase();
        }
        return list;
    }

    // 为ah字段为空的CampaignInfo数据填入值
    public final synchronized void updateCampaignInfoTime(String appKey) {
        // Writes appKey into ah for every e_N008 row whose ah is the empty string. Campaigns
        // stored without a key are thus tagged with this one and become visible to
        // selectCampaignInfo for it. Rows whose ah is NULL do not match ah = '' and are left as
        // they are.
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(appContext).getDatabase();
            if (db == null) {
                return;
            }
            AppDatabaseHelper.getInstance(appContext).createTableIfMissing("e_N008", "create table if not exists e_N008 (aaa Integer Primary Key Autoincrement , aa varchar(50) not null, ab varchar(10), ac varchar(200), ad varchar(2), ae varchar(500), af varchar(2), ag varchar(2), ah varchar(50),  epa TEXT,epb TEXT, epc TEXT, aab varchar(50))", db);
            ContentValues values = new ContentValues();
            values.put("ah", appKey);
            db.update("e_N008", values, "ah = ''", null);
        } catch (SQLiteDatabaseCorruptException e) {
            if (appContext != null) {
                AppDatabaseHelper.getInstance(appContext).rebuildDatabase();
            }
        } catch (Throwable e) {
            if (Config.logError) {
                Logger.error(Config.TAG, "updateCampaignInfoTime: " + e.toString());
            }
        } finally {
            DatabaseManager.getInstance(appContext).closeDatabase();
        }
    }

    // 数据库查询WakeInfo
    public final synchronized WakeInfo selectWakeInfo() {
        // Returns data from the first recent e_N013 row. The result is never null: wInfo is
        // created up front and comes back empty when the handle is null, when no row matches or
        // when reading fails.
        Cursor c = null;
        WakeInfo wInfo = new WakeInfo();
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(appContext).getDatabase();
            if (db == null) {
                return wInfo;
            }
            AppDatabaseHelper.getInstance(appContext).createTableIfMissing("e_N013", "create table if not exists e_N013 (aaa Integer Primary Key Autoincrement , aa varchar(100) , ab varchar(2) , ac char(13) , ad char(13) , epa TEXT,epb TEXT, epc TEXT, aab varchar(50) not null)", db);
            c = db.rawQuery("select * from e_N013 where aab > " + TimeUtil.formatTime(new Date(), 15), null);
            // Fields are filled one by one, so a DataException or a missing column part way
            // through leaves the earlier fields set and the rest at their defaults. With no ORDER
            // BY, the first row can be an insertWakeRecord row, whose aa, ab, ac and ad are unset.
            if (c.moveToNext()) {
                try { String stringName = c.getString(c.getColumnIndexOrThrow("aa"));
                    wInfo.name = DeviceIdHelper.decrypt(appContext, stringName);
                    String stringActive = c.getString(c.getColumnIndexOrThrow("ab"));
                    wInfo.active = DeviceIdHelper.decrypt(appContext, stringActive);
                    String stringStarts = c.getString(c.getColumnIndexOrThrow("ac"));
                    wInfo.starts = DeviceIdHelper.decrypt(appContext, stringStarts);
                    wInfo.time = c.getString(c.getColumnIndexOrThrow("ad"));
                } catch (IllegalArgumentException| DataException e){

                }
            }
        } catch (SQLiteDatabaseCorruptException e) {
            if (appContext != null) {
                AppDatabaseHelper.getInstance(appContext).rebuildDatabase();
            }
        } catch (Throwable e) {
            if (Config.logError) {
                Logger.error(Config.TAG, "selectWakeInfo: " + e.toString());
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            DatabaseManager.getInstance(appContext).closeDatabase();
        }
        return wInfo;
    }

    // 数据库Query活动集合
    public final synchronized List<CampaignInfo> selectCampaignInfo(String appKey) {
        // Returns recent campaigns tagged with appKey in ah, with name and url decrypted and
        // status read from ag as stored. null is returned only when the handle is null.
        Cursor c = null;
        List<CampaignInfo> list = new ArrayList<>();
        try {
            // A null key is replaced with Defaults.DEFAULT_CAMPAIGN_ID before binding, so a caller
            // passing null sees the campaigns stored under that default.
            if (appKey == null) {
                appKey = Defaults.DEFAULT_CAMPAIGN_ID;
            }
            SQLiteDatabase db = DatabaseManager.getInstance(appContext).getDatabase();
            if (db == null) {
                return null;
            }
            AppDatabaseHelper.getInstance(appContext).createTableIfMissing("e_N008", "create table if not exists e_N008 (aaa Integer Primary Key Autoincrement , aa varchar(50) not null, ab varchar(10), ac varchar(200), ad varchar(2), ae varchar(500), af varchar(2), ag varchar(2), ah varchar(50),  epa TEXT,epb TEXT, epc TEXT, aab varchar(50))", db);
            // appKey is bound as a parameter, while the cutoff is joined into the SQL text.
            c = db.rawQuery("select * from e_N008 where ah = ? and aab > " + TimeUtil.formatTime(new Date(), 15), new String[]{appKey});
            while (c.moveToNext()) {
                try {
                    CampaignInfo campaignInfo = new CampaignInfo();
                    campaignInfo.campaignId = c.getString(c.getColumnIndexOrThrow("aa"));
                    String stringName = c.getString(c.getColumnIndexOrThrow("ab"));
                    campaignInfo.name = DeviceIdHelper.decrypt(appContext, stringName);
                    campaignInfo.status = c.getString(c.getColumnIndexOrThrow("ag"));
                    String stringUrl = c.getString(c.getColumnIndexOrThrow("ac"));
                    campaignInfo.url = DeviceIdHelper.decrypt(appContext, stringUrl);
                    list.add(campaignInfo);
                } catch (IllegalArgumentException| DataException e) {
                }
            }
        } catch (SQLiteDatabaseCorruptException e) {
            if (appContext != null) {
                AppDatabaseHelper.getInstance(appContext).rebuildDatabase();
            }
        } catch (Throwable e) {
            if (Config.logError) {
                Logger.error(Config.TAG, "selectCampaignInfo: " + e.toString());
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            DatabaseManager.getInstance(appContext).closeDatabase();
        }
        return list;
    }

    // 查询ag为1的最新CampaignID
    public final synchronized String selectCampaignID() {
        // Returns aa of the e_N008 row whose ag is '1' and whose aab is greatest. It returns ""
        // when no row matches or an error is caught, and null when the handle is null, so callers
        // have to handle both.
        String campID = "";
        Cursor c = null;
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(appContext).getDatabase();
            if (db == null) {
                return null;
            }
            AppDatabaseHelper.getInstance(appContext).createTableIfMissing("e_N008", "create table if not exists e_N008 (aaa Integer Primary Key Autoincrement , aa varchar(50) not null, ab varchar(10), ac varchar(200), ad varchar(2), ae varchar(500), af varchar(2), ag varchar(2), ah varchar(50),  epa TEXT,epb TEXT, epc TEXT, aab varchar(50))", db);
            // aab is a varchar, so DESC orders it as text. Digit strings of equal length sort like
            // numbers, but '999' sorts above '1000'. ag is compared with the text '1'.
            c = db.rawQuery(" select  aa from e_N008 where ag='1' order by aab DESC; ", null);
            if (c.moveToNext()) {
                campID = c.getString(c.getColumnIndexOrThrow("aa"));
            }
        } catch (SQLiteDatabaseCorruptException e) {
            if (appContext != null) {
                AppDatabaseHelper.getInstance(appContext).rebuildDatabase();
            }
        } catch (Throwable e) {
            if (Config.logError) {
                Logger.error(Config.TAG, "selectCampaignID: " + e.toString());
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            DatabaseManager.getInstance(appContext).closeDatabase();
        }
        return campID;
    }

    // 数据库查询ServicePullInfo集合
    public final synchronized List<ServicePullInfo> getServicePullInfo() {
        // Returns recent e_N014 rows with all four fields decrypted. Only aa to ad are selected,
        // so the cursor holds no other column.
        Cursor c = null;
        List<ServicePullInfo> list = new ArrayList<>();
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(appContext).getDatabase();
            if (db == null) {
                return null;
            }
            AppDatabaseHelper.getInstance(appContext).createTableIfMissing("e_N014", "create table if not exists e_N014(aaa Integer Primary Key Autoincrement , aa varchar(100), ab varchar(100), ac varchar(100), ad varchar(50),  epa TEXT,epb TEXT, epc TEXT, aab varchar(50) not null);", db);
            // This is the same time filter as in the other readers, passed as the selection text
            // of query with the cutoff written in and no bind arguments.
            c = db.query("e_N014", new String[]{"aa", "ab", "ac", "ad"}, "aab > " + TimeUtil.formatTime(new Date(), 15), null, null, null, null);
            while (c.moveToNext()) {
                try {
                    ServicePullInfo servicePullInfo = new ServicePullInfo();

                    String stringName = c.getString(c.getColumnIndexOrThrow("aa"));
                    servicePullInfo.name = DeviceIdHelper.decrypt(appContext, stringName);
                    String stringValue = c.getString(c.getColumnIndexOrThrow("ab"));
                    servicePullInfo.value = DeviceIdHelper.decrypt(appContext, stringValue);
                    String stringUrl = c.getString(c.getColumnIndexOrThrow("ac"));
                    servicePullInfo.url = DeviceIdHelper.decrypt(appContext, stringUrl);
                    String stringFlag = c.getString(c.getColumnIndexOrThrow("ad"));
                    servicePullInfo.flag = DeviceIdHelper.decrypt(appContext, stringFlag);
                    list.add(servicePullInfo);
                } catch (IllegalArgumentException| DataException e) {
                }
            }
        } catch (SQLiteDatabaseCorruptException e) {
            if (appContext != null) {
                AppDatabaseHelper.getInstance(appContext).rebuildDatabase();
            }
        } catch (Throwable e) {
            if (Config.logError) {
                Logger.error(Config.TAG, "getServicePullInfo: " + e.toString());
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            DatabaseManager.getInstance(appContext).closeDatabase();
        }
        return list;
    }

    // 数据库查询ServicePullPolicy集合
    public final synchronized List<ServicePullPolicy> getServicePullPolicy() {
        // Returns every e_N015 row with all four fields decrypted. Unlike getServicePullInfo there
        // is no aab filter, so policies stay in the result until deleteServicePullPolicy or
        // deleteAllTableContent clears them.
        Cursor c = null;
        List<ServicePullPolicy> list = new ArrayList<>();
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(appContext).getDatabase();
            if (db == null) {
                return null;
            }

            AppDatabaseHelper.getInstance(appContext).createTableIfMissing("e_N015", "create table if not exists e_N015(aaa Integer Primary Key Autoincrement ,aa varchar(100), ab varchar(100), ac varchar(150),  epa TEXT,epb TEXT, epc TEXT, ad varchar(200), aab varchar(50) not null);", db);
            // A null column array selects all columns; only aa to ad are read below.
            c = db.query("e_N015", null, null, null, null, null, null);
            while (c.moveToNext()) {
                try {
                    ServicePullPolicy servicePullPolicy = new ServicePullPolicy();

                    String stringName = c.getString(c.getColumnIndexOrThrow("aa"));
                    servicePullPolicy.name = DeviceIdHelper.decrypt(appContext, stringName);
                    String stringValue = c.getString(c.getColumnIndexOrThrow("ab"));
                    servicePullPolicy.value = DeviceIdHelper.decrypt(appContext, stringValue);
                    String stringPolicy = c.getString(c.getColumnIndexOrThrow("ac"));
                    servicePullPolicy.policy = DeviceIdHelper.decrypt(appContext, stringPolicy);
                    String stringRemark = c.getString(c.getColumnIndexOrThrow("ad"));
                    servicePullPolicy.remark = DeviceIdHelper.decrypt(appContext, stringRemark);
                    list.add(servicePullPolicy);
                } catch (IllegalArgumentException| DataException e) {
                }
            }
        } catch (SQLiteDatabaseCorruptException e) {
            if (appContext != null) {
                AppDatabaseHelper.getInstance(appContext).rebuildDatabase();
            }
        } catch (Throwable e) {
            if (Config.logError) {
                Logger.error(Config.TAG, "getServicePullPolicy: " + e.toString());
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            DatabaseManager.getInstance(appContext).closeDatabase();
        }
        return list;
    }

    // 查询ADInfo数据
    public final synchronized List<ADInfo> selectADInfo() {
        // Returns recent ad records. adId comes back as stored in aa, which is the value
        // updateADInfo matches on, and only the flag in ab is decrypted.
        Cursor c = null;
        List<ADInfo> list = new ArrayList<>();

        try {
            SQLiteDatabase db = DatabaseManager.getInstance(appContext).getDatabase();
            if (db == null) {
                return null;
            }

            AppDatabaseHelper.getInstance(appContext).createTableIfMissing("e_N005", "create table if not exists e_N005 (aaa Integer Primary Key Autoincrement , aa varchar(20) , ab varchar(1) , epa TEXT,epb TEXT, epc TEXT, aab varchar(50) not null)", db);
            c = db.rawQuery("select * from e_N005 where aab > " + TimeUtil.formatTime(new Date(), 15), null);
            while (c.moveToNext()) {
                try {
                    ADInfo adInfo = new ADInfo();
                    String stringAdId = c.getString(c.getColumnIndexOrThrow("aa"));
                    adInfo.adId = stringAdId;
                    String stringFlag = c.getString(c.getColumnIndexOrThrow("ab"));
                    adInfo.flag = DeviceIdHelper.decrypt(appContext, stringFlag);
                    list.add(adInfo);
                } catch (IllegalArgumentException| DataException e) {
                }
            }
        } catch (SQLiteDatabaseCorruptException e) {
            if (appContext != null) {
                AppDatabaseHelper.getInstance(appContext).rebuildDatabase();
            }
        } catch (Throwable e) {
            if (Config.logError) {
                Logger.error(Config.TAG, "selectADInfo: " + e.toString());
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            DatabaseManager.getInstance(appContext).closeDatabase();
        }
        return list;
    }

    // 数据库Query应用集合
    public final synchronized List<APInfo> selectAPInfo() {
        // Returns recent app records. Package name, name and category are decrypted, and time is
        // read plain from ad.
        Cursor c = null;
        List<APInfo> list = new ArrayList<>();
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(appContext).getDatabase();
            if (db == null) {
                return null;
            }

            AppDatabaseHelper.getInstance(appContext).createTableIfMissing("e_N006", "create table if not exists e_N006 (aaa Integer Primary Key Autoincrement , aa varchar(50) , ab varchar(50) ,ac varchar(100) , epa TEXT,epb TEXT, epc TEXT, ad varchar(50) not null, aab varchar(50))", db);
            c = db.rawQuery("select * from e_N006 where aab > " + TimeUtil.formatTime(new Date(), 15), null);
            while (c.moveToNext()) {
                try {
                    APInfo apInfo = new APInfo();
                    apInfo.packageName = DeviceIdHelper.decrypt(appContext, c.getString(c.getColumnIndexOrThrow("aa")));
                    apInfo.apName = DeviceIdHelper.decrypt(appContext, c.getString(c.getColumnIndexOrThrow("ab")));
                    apInfo.apCategory = DeviceIdHelper.decrypt(appContext, c.getString(c.getColumnIndexOrThrow("ac")));
                    apInfo.time = c.getString(c.getColumnIndexOrThrow("ad"));
                    list.add(apInfo);
                } catch (IllegalArgumentException| DataException e) {
                }
            }
        } catch (SQLiteDatabaseCorruptException e) {
            if (appContext != null) {
                AppDatabaseHelper.getInstance(appContext).rebuildDatabase();
            }
        } catch (Throwable e) {
            if (Config.logError) {
                Logger.error(Config.TAG, "selectAPInfo: " + e.toString());
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            DatabaseManager.getInstance(appContext).closeDatabase();
        }
        return list;
    }

    // 删除数据库中tablename表单
    public final synchronized void deleteApplicationInfo() {
        // Empties e_N007. createTableIfMissing runs first so the DELETE does not fail where the
        // table is missing; the other single-table delete methods below follow the same pattern.
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(appContext).getDatabase();
            if (db == null) {
                return;
            }
            AppDatabaseHelper.getInstance(appContext).createTableIfMissing("e_N007", "create table if not exists e_N007 (aaa Integer Primary Key Autoincrement , aa varchar(20) , ab varchar(20) ,ac varchar(5) ,ad varchar(5) ,ae char(13) ,ag varchar(50) ,ah varchar(15) ,ai varchar(5) , epa TEXT,epb TEXT, epc TEXT, aab varchar(50) not null)", db);
            db.execSQL("delete from e_N007");
        } catch (SQLiteDatabaseCorruptException e) {
            if (appContext != null) {
                AppDatabaseHelper.getInstance(appContext).rebuildDatabase();
            }
        } catch (Throwable e) {
            if (Config.logError) {
                Logger.error(Config.TAG, "deleteApplicationInfo: " + e.toString());
            }
        } finally {
            DatabaseManager.getInstance(appContext).closeDatabase();
        }
    }

    // 删除数据库中tablename表单
    public final synchronized void deleteEventInfo() {
        // Empties e_N009, the table that insertEventInfo writes and selectEventInfo reads.
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(appContext).getDatabase();
            if (db == null) {
                return;
            }
            AppDatabaseHelper.getInstance(appContext).createTableIfMissing("e_N009", "create table if not exists e_N009 (aaa Integer Primary Key Autoincrement , aa varchar(50) , ab varchar(500), ac varchar(50),ad char(13) ,ae varchar(15) ,af varchar(5) ,ag varchar(50) ,ah varchar(50),  epa TEXT,epb TEXT, epc TEXT, aab varchar(50))", db);
            db.execSQL("delete from e_N009");
        } catch (SQLiteDatabaseCorruptException e) {
            if (appContext != null) {
                AppDatabaseHelper.getInstance(appContext).rebuildDatabase();
            }
        } catch (Throwable e) {
            if (Config.logError) {
                Logger.error(Config.TAG, "deleteEventInfo: " + e.toString());
            }
        } finally {
            DatabaseManager.getInstance(appContext).closeDatabase();
        }
    }

    // 删除数据库中tablename表单
    public final synchronized void deleteWakeInfo() {
        // Empties e_N013, removing both wake info and the wake records that recordFirstLaunch
        // scans. Until insertWakeRecord runs again, that scan finds no row to act on.
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(appContext).getDatabase();
            if (db == null) {
                return;
            }
            AppDatabaseHelper.getInstance(appContext).createTableIfMissing("e_N013", "create table if not exists e_N013 (aaa Integer Primary Key Autoincrement , aa varchar(100) , ab varchar(2) , ac char(13) , ad char(13) , epa TEXT,epb TEXT, epc TEXT, aab varchar(50) not null)", db);
            db.execSQL("delete from e_N013;");
        } catch (SQLiteDatabaseCorruptException e) {
            if (appContext != null) {
                AppDatabaseHelper.getInstance(appContext).rebuildDatabase();
            }
        } catch (Throwable e) {
            if (Config.logError) {
                Logger.error(Config.TAG, "deleteWakeInfo: " + e.toString());
            }
        } finally {
            DatabaseManager.getInstance(appContext).closeDatabase();
        }
    }

    // 数据库删除EGUser
    public final synchronized void deleteUserInfo() {
        // Empties e_N012. saveUserInfo calls this before each insert, so it often runs nested
        // inside that method's lock, with its own open-and-close cycle.
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(appContext).getDatabase();
            if (db == null) {
                return;
            }
            AppDatabaseHelper.getInstance(appContext).createTableIfMissing("e_N012", "create table if not exists e_N012 ( aaa Integer Primary Key Autoincrement , aa varchar(50) , ak varchar(50) , ab varchar(50) ,ac varchar(50),ad varchar(20) ,ae Integer ,af varchar(20) ,ag varchar(15) ,ah varchar(5) ,ai varchar(5) ,aj varchar(500) , epa TEXT,epb TEXT, epc TEXT, aab varchar(50) not null)", db);
            int result = db.delete("e_N012", null, null);
            // delete returns the number of rows removed, so an already empty table also gives 0
            // and is logged as a failure here.
            if (result <= 0) {
                if (Config.logError) {
                    Logger.error("TableOperation->delleteUserInfo:", "删除用户信息fail");
                }
            }
        } catch (SQLiteDatabaseCorruptException e) {
            if (appContext != null) {
                AppDatabaseHelper.getInstance(appContext).rebuildDatabase();
            }
        } catch (Throwable e) {
            if (Config.logError) {
                Logger.error(Config.TAG, "deleteUserInfo: " + e.toString());
            }
        } finally {
            DatabaseManager.getInstance(appContext).closeDatabase();
        }
    }

    // 删除数据库中tablename表单
    public final synchronized void deleteCampaignInfo() {
        // Empties e_N008, including the campaigns of every appKey.
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(appContext).getDatabase();
            if (db == null) {
                return;
            }
            AppDatabaseHelper.getInstance(appContext).createTableIfMissing("e_N008", "create table if not exists e_N008 (aaa Integer Primary Key Autoincrement , aa varchar(50) not null, ab varchar(10), ac varchar(200), ad varchar(2), ae varchar(500), af varchar(2), ag varchar(2), ah varchar(50),  epa TEXT,epb TEXT, epc TEXT, aab varchar(50))", db);
            db.execSQL("delete from e_N008;");
        } catch (SQLiteDatabaseCorruptException e) {
            if (appContext != null) {
                AppDatabaseHelper.getInstance(appContext).rebuildDatabase();
            }
        } catch (Throwable e) {
            if (Config.logError) {
                Logger.error(Config.TAG, "deleteCampaignInfo: " + e.toString());
            }
        } finally {
            DatabaseManager.getInstance(appContext).closeDatabase();
        }
    }

    // 数据库删除ServicePullInfo
    public final synchronized void deleteServicePullInfo() {
        // Empties e_N014; delete with a null where clause removes all rows.
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(appContext).getDatabase();
            if (db == null) {
                return;
            }
            AppDatabaseHelper.getInstance(appContext).createTableIfMissing("e_N014", "create table if not exists e_N014(aaa Integer Primary Key Autoincrement , aa varchar(100), ab varchar(100), ac varchar(100), ad varchar(50),  epa TEXT,epb TEXT, epc TEXT, aab varchar(50) not null);", db);
            db.delete("e_N014", null, null);
        } catch (SQLiteDatabaseCorruptException e) {
            if (appContext != null) {
                AppDatabaseHelper.getInstance(appContext).rebuildDatabase();
            }
        } catch (Throwable e) {
            if (Config.logError) {
                Logger.error(Config.TAG, "deleteServicePullInfo: " + e.toString());
            }
        } finally {
            DatabaseManager.getInstance(appContext).closeDatabase();
        }
    }

    // 数据库删除ServicePullPolicy
    public final synchronized void deleteServicePullPolicy() {
        // Empties e_N015. Apart from deleteAllTableContent, this is the only method in this class
        // that removes stored policies.
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(appContext).getDatabase();
            if (db == null) {
                return;
            }
            AppDatabaseHelper.getInstance(appContext).createTableIfMissing("e_N015", "create table if not exists e_N015(aaa Integer Primary Key Autoincrement ,aa varchar(100), ab varchar(100), ac varchar(150),  epa TEXT,epb TEXT, epc TEXT, ad varchar(200), aab varchar(50) not null);", db);
            db.delete("e_N015", null, null);
        } catch (SQLiteDatabaseCorruptException e) {
            if (appContext != null) {
                AppDatabaseHelper.getInstance(appContext).rebuildDatabase();
            }
        } catch (Throwable e) {
            if (Config.logError) {
                Logger.error(Config.TAG, "deleteServicePullPolicy: " + e.toString());
            }
        } finally {
            DatabaseManager.getInstance(appContext).closeDatabase();
        }
    }

    // 删除数据库中tablename表单
    public final synchronized void deleteADInfo() {
        // Empties e_N005, so the next updateADInfo finds no row and inserts instead.
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(appContext).getDatabase();
            if (db == null) {
                return;
            }
            AppDatabaseHelper.getInstance(appContext).createTableIfMissing("e_N005", "create table if not exists e_N005 (aaa Integer Primary Key Autoincrement , aa varchar(20) , ab varchar(1) , epa TEXT,epb TEXT, epc TEXT, aab varchar(50) not null)", db);
            db.execSQL("delete from e_N005;");
        } catch (SQLiteDatabaseCorruptException e) {
            if (appContext != null) {
                AppDatabaseHelper.getInstance(appContext).rebuildDatabase();
            }
        } catch (Throwable e) {
            if (Config.logError) {
                Logger.error(Config.TAG, "deleteADInfo: " + e.toString());
            }
        } finally {
            DatabaseManager.getInstance(appContext).closeDatabase();
        }
    }

    // 删除数据库中tablename表单
    public final synchronized void deleteAPInfo() {
        // Empties e_N006, the table that insertAPInfo writes and selectAPInfo reads.
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(appContext).getDatabase();
            if (db == null) {
                return;
            }
            AppDatabaseHelper.getInstance(appContext).createTableIfMissing("e_N006", "create table if not exists e_N006 (aaa Integer Primary Key Autoincrement , aa varchar(50) , ab varchar(50) ,ac varchar(100) , epa TEXT,epb TEXT, epc TEXT, ad varchar(50) not null, aab varchar(50))", db);
            db.execSQL("delete from e_N006;");
        } catch (SQLiteDatabaseCorruptException e) {
            if (appContext != null) {
                AppDatabaseHelper.getInstance(appContext).rebuildDatabase();
            }
        } catch (Throwable e) {
            if (Config.logError) {
                Logger.error(Config.TAG, "deleteAPInfo: " + e.toString());
            }
        } finally {
            DatabaseManager.getInstance(appContext).closeDatabase();
        }
    }

    // 删除数据库中多个表的数据
    public final synchronized void deleteApplicationAllInfo() {
        // Clears six tables one statement at a time, without a transaction and without
        // createTableIfMissing. If one DELETE throws, the tables before it stay cleared and those
        // after it are untouched. e_N001, e_N004, e_N005, e_N006, e_N014 and e_N015 are among the
        // tables it leaves as they are.
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(appContext).getDatabase();
            if (db == null) {
                return;
            }
            String delUserInfo = "delete from e_N012;";
            String delAppInfo = "delete from e_N007;";
            String delPageInfo = "delete from e_N010;";
            String delEventInfo = "delete from e_N009;";
            String delWakeInfo = "delete from e_N013;";
            String delCampaignInfo = "delete from e_N008;";
            // The array order is the execution order: user, application, page, event, wake, then
            // campaign rows.
            String[] sqls = {delUserInfo, delAppInfo, delPageInfo, delEventInfo, delWakeInfo, delCampaignInfo};
            for (String sql : sqls) {
                db.execSQL(sql);
            }
        } catch (SQLiteDatabaseCorruptException e) {
            if (appContext != null) {
                AppDatabaseHelper.getInstance(appContext).rebuildDatabase();
            }
        } catch (Throwable e) {
            if (Config.logError) {
                Logger.error(Config.TAG, "deleteApplicationAllInfo: " + e.toString());
            }
        } finally {
            DatabaseManager.getInstance(appContext).closeDatabase();
        }
    }

    // 删除已完成或过期的PageInfo数据
    public final synchronized void deleteExpiredPageInfo() {
        // Removes e_N010 rows that are completed (ad not empty) or whose aab is at or below a
        // cutoff TimeUtil.formatTime derives from the current date and 5, not the 15 the readers
        // pass. Open rows newer than that cutoff survive, so completePageInfo can still finish
        // them.
        try {
            SQLiteDatabase db = DatabaseManager.getInstance(appContext).getDatabase();
            if (db == null) {
                return;
            }
            AppDatabaseHelper.getInstance(appContext).createTableIfMissing("e_N010", "create table if not exists e_N010 ( aaa Integer Primary Key Autoincrement , aa varchar(100) , ab varchar(200) , ac varchar(50) ,ad varchar(50) ,ae Integer ,af char(13) ,ag varchar(5) ,ah varchar(200) ,ai varchar(200) ,aj varchar(200) ,ak varchar(500) ,al varchar(200), am varchar(1),  epa TEXT,epb TEXT, epc TEXT, aab varchar(50) not null)", db);
            // ad != '' is not true for a NULL ad, so a row whose ad is NULL is removed only by the
            // aab test.
            db.execSQL("delete from e_N010 where ad != '' or aab <=" + TimeUtil.formatTime(new Date(), 5));
        } catch (SQLiteDatabaseCorruptException e) {
            if (appContext != null) {
                AppDatabaseHelper.getInstance(appContext).rebuildDatabase();
            }
        } catch (Throwable e) {
            if (Config.logError) {
                Logger.error(Config.TAG, "delete: e_N010" + e.toString());
            }
        } finally {
            DatabaseManager.getInstance(appContext).closeDatabase();
        }
    }

    /**
     * The JVM initializes this holder, and so creates INSTANCE, on its first access from
     * getInstance. Class initialization runs once even when callers arrive concurrently.
     */
    private static final class InstanceHolder {
        private static final AppTableOperation INSTANCE = new AppTableOperation();
    }

}

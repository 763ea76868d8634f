/*
 * Holds table e_N005's name, two column names and create statement, which AppDatabaseHelper runs
 * in every one of its table-creation paths.
 */
package com.lorvatec.monitor.database;

import com.lorvatec.monitor.identity.TableBase;

public final class AppTableConstants extends TableBase {
    public static final String TABLE_NAME = "e_N005";
    public static final String COLUMN_AA = "aa";
    public static final String COLUMN_AB = "ab";


    public static final String CREATE_TABLE_SQL = "create table if not exists "
            + TABLE_NAME
            + " (aaa Integer Primary Key Autoincrement , aa varchar(20) , ab varchar(1) , epa TEXT,epb TEXT, epc TEXT, aab varchar(50) not null)";

}

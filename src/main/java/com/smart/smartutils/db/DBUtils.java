/*
 * Opens the SQLite database FAMAR_NAME at version 7 through SQLiteOpenHelper. A brand-new database
 * gets every table from createTable in one pass. An older file is brought to the same schema by
 * onUpgrade, which runs one numbered step for each version it passes. Each helper creates a
 * SportsDBUtils that is handed this helper and does the table reads and writes; close is passed on
 * to it.
 */
package com.smart.smartutils.db;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.smart.smartutils.untils.L;

public class DBUtils extends SQLiteOpenHelper {
    /**
     * Raising this makes Android call onUpgrade with the old and new numbers. A new table has to
     * be added both to createTable and as a new step in onUpgrade, or fresh installs and upgraded
     * installs end up with different schemas.
     */
    public static final int DB_VERSION = 7;
    public static final String DB_NAME = "FAMAR_NAME";
    public SportsDBUtils sportsDBUtils;

    public DBUtils(Context context) {
        this(context, DB_VERSION);
    }

    public DBUtils(Context context, int version) {
        this(context, DB_NAME, version);
    }

    public DBUtils(Context context, String name, int version) {
        this(context, name, null, version);
    }

    public DBUtils(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        // Every constructor chains into this one or into the next one, and both create
        // sportsDBUtils, so the field is set once construction ends.
        sportsDBUtils = new SportsDBUtils(this);
    }

    public DBUtils(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
        sportsDBUtils = new SportsDBUtils(this);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        createTable(sqLiteDatabase);
    }

    public void createTable(SQLiteDatabase sqLiteDatabase) {
        String tableName = "SPORTS_NAME";
        // vs copies DB_VERSION, which is 7, so the switch takes default and createSports stays the
        // SPORTS_NAME statement.
        int vs = DB_VERSION;
        String createSports = " create table if not exists " + tableName + " (SPORTS_DATE_TIME DATETIME " +
                " ,SPORTS_STEP int ,STEP_TARGET int ,DATA_TYPE int, BLUETOOTH_ADDRESS varchar(30) )";
        switch (vs) {
            case 1:
                createSports = " create table if not exists WATCH_NAME (DATE_TIME DATETIME  ,STEPS int ,STATE " +
                        "int ,STEP_TARGET int ,DATA_TYPE int, SLEEP_DATA int ,SIT_TARGET int ,SLEEP_TARGET int )";
                break;
            default:
                break;
        }
        sqLiteDatabase.execSQL(createSports);
        // WATCH_NAME is created with its UUID column already in place, which matches what upgrade
        // step 2 adds to older files.
        sqLiteDatabase.execSQL(" create table if not exists WATCH_NAME (DATE_TIME DATETIME  ,STEPS int ,STATE " +
                "int ,STEP_TARGET int ,DATA_TYPE int, SLEEP_DATA int ,SIT_TARGET int ,SLEEP_TARGET int ,UUID " +
                "varchar(30) )");

        // Unlike the first two statements, these have no "if not exists" and would fail on an
        // existing table. onCreate runs only when the database file is new.
        sqLiteDatabase.execSQL("create table UV_NAME(UV_DATE DATETIME ,UV_VALUE int ,UV_YEAR int ,UV_MONTH int ," +
                "UV_DAY int ,UV_HOUR int ,UV_MIN int ,UV_SEC int )");
        sqLiteDatabase.execSQL("create table UUID_NAME(id integer PRIMARY KEY autoincrement ,UUID_ID varchar(30) )");


        sqLiteDatabase.execSQL("create table SPORT_TARGET(UV_DATE DATETIME ,SPORT_SLEEP_TARGET int ,SPORT_STEP_TARGET int ,UUID " +
                "varchar(30) )");

        sqLiteDatabase.execSQL(SportsDBUtils.CREATE_SLEEP_SQ_1_0);
        sqLiteDatabase.execSQL(SportsDBUtils.CREATE_SENOR_DATA);

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // For example, a file at version 1 opened at version 7 runs steps 2 through 7 in order:
        // the UUID column first, then the UV, UUID, target, sleep and sensor tables.
        if (newVersion >= 2 && oldVersion < 2) {
            sqLiteDatabase.execSQL("alter table WATCH_NAME add UUID " +
                    "varchar(30) ;");
        }

        L.i("DBUtils 11111111 onUpgrade");

        if (newVersion >= 3 && oldVersion < 3) {
            sqLiteDatabase.execSQL("create table UV_NAME(UV_DATE DATETIME ,UV_VALUE int ,UV_YEAR int ,UV_MONTH int ," +
                    "UV_DAY int ,UV_HOUR int ,UV_MIN int ,UV_SEC int )");
        }
        // Each step runs whenever the version range crosses its number. Going from 4 to 7 runs
        // steps 5, 6 and 7, in that order.
        if (newVersion >= 4 && oldVersion < 4) {
            sqLiteDatabase.execSQL("create table UUID_NAME(id integer PRIMARY KEY autoincrement ,UUID_ID varchar(30) )");
        }


        if (newVersion >= 5&&oldVersion<5) {
            sqLiteDatabase.execSQL("create table SPORT_TARGET(UV_DATE DATETIME ,SPORT_SLEEP_TARGET int ,SPORT_STEP_TARGET int ,UUID " +
                    "varchar(30) )");
        }

        if (newVersion >= 6&&oldVersion<6) {
            sqLiteDatabase.execSQL(SportsDBUtils.CREATE_SLEEP_SQ_1_0);
        }

        if (newVersion >= 7&&oldVersion<7) {
            // The same SportsDBUtils statement is used here and in createTable, so new and
            // upgraded databases get an identical sensor table.
            sqLiteDatabase.execSQL(SportsDBUtils.CREATE_SENOR_DATA);
        }
    }


    //关闭数据库的方法
    @Override
    public void close() {
        // Closing is handed to sportsDBUtils, which was given this helper. This override does not
        // call super.close() itself.
        sportsDBUtils.close();
    }
}

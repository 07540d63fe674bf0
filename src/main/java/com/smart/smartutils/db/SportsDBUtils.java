/*
 * Stores and reads a device's step, sleep, ultraviolet, daily-target, device-id and motion-sensor
 * records in SQLite, and holds the SQL text that creates or alters those tables. The database
 * methods take a handle from the DBUtils given to the constructor and keep it in the shared db
 * field, and many of them end by calling close() on that field, so the next call must open its own
 * handle. Batch inserts first look up the newest stored time for the device. They then insert the
 * newer beans in one transaction, which is rolled back when any row fails. Reads turn cursor rows
 * into WatchBean, UvEntity, TargetBean or SenorData objects, with day, month and year views built
 * from SQLite date(), strftime(), sum() and count(), and most failures end in an empty, partial or
 * default result rather than an exception.
 */
package com.smart.smartutils.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.smart.smartutils.bean.SportsBean;
import com.smart.smartutils.bean.TargetBean;
import com.smart.smartutils.bean.UUIDBean;
import com.smart.smartutils.bean.UvEntity;
import com.smart.smartutils.bean.WatchBean;
import com.smart.smartutils.ble.SenorData;
import com.smart.smartutils.untils.L;
import com.smart.smartutils.untils.SimpleDateUtils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Names are shared between tables: DATE_TIME is a column of WATCH_NAME, SLEEP_DEAL and SENOR_DATA,
 * and UUID of WATCH_NAME, SPORT_TARGET and SLEEP_DEAL. ALERT_SPORTS_TABLE_SQ_2_0 gives a
 * WATCH_NAME table built by CREATE_SPORTS_TABLE_SQ_1_0 the same nine columns that
 * CREATE_SPORTS_TABLE_SQ_2_0_1 creates directly.
 */
public class SportsDBUtils  {

    /**
     * Leaves dbUtis null, and the methods that touch SQLite all reach it through dbUtis, so usable
     * instances come from the DBUtils constructor.
     */
    private  SportsDBUtils (){}

    /**表名称 ***/
    public static final  String WATCH_NAME = "WATCH_NAME";
    /**
     * SPORTS_NAME is the table that insertSportDay writes and that queryByDay, queryOneMonth and
     * queryOneYear read, while WATCH_NAME holds the per-record rows from insertByDay and
     * insertByList.
     */
    private static final String  SPORTS_NAME= "SPORTS_NAME";
    private static final  String UV_NAME = "UV_NAME"; //紫外线表
    /**
     * Unlike the names around them these three are not final, and the CREATE strings that use them
     * are built once when the class loads, so reassigning one would change only SQL built
     * afterwards.
     */
    private static String SLEEP_DATE = "SLEEP_DATE";
    private static String SLEEP_VALUE = "SLEEP_VALUE";
    private static String SENOR_DATA = "SENOR_DATA";


    /**
     * UUID_NAME is the device-id list table: each row pairs an autoincrement id with the UUID_ID
     * text that haveUUID matches and insert(UUIDBean) writes.
     */
    private static final String UUID_NAME = "UUID_NAME";
    private static final String UUID_ID = "UUID_ID";
    /**
     * In SPORTS_NAME this column plays the role UUID plays elsewhere, and insertSportDay stores
     * its uuid argument here.
     */
    private static final  String BLUETOOTH_ADDRESS = "BLUETOOTH_ADDRESS"; //mac地址

    //私有
    private static final String DATE_TIME = "DATE_TIME"; //日期
    private static final String  STEPS ="STEPS"; //步数
    /**
     * insertWatchBean always stores 1 here. toUpdateState turns rows holding 0 into 1, and
     * toDeleteState removes rows holding 0.
     */
    private static final String  STATE = "STATE"; //状态
    private static final String  STEP_TARGET = "STEP_TARGET";//步数目标
    private static final String  SLEEP_DATA = "SLEEP_DATA";//睡眠数据
    /**
     * Filtered on by the typed queryOneDay, by queryDataMemory and by deleteDataMemory.
     */
    private static final String  DATA_TYPE = "DATA_TYPE";//数据类型

    private static final String  SIT_TARGET = "SIT_TARGET";//静坐目标
    private static final String  SLEEP_TARGET = "SLEEP_TARGET"; //睡眠目标

    //运动表字段
    private static final String UUID = "UUID"; //蓝牙设备id
    private static final String SPORTS_DATE_TIME = "SPORTS_DATE_TIME";//运动时间
    private static final String SPORTS_STEP = "SPORTS_STEP";//运动步数
    /**
     * Used as a table name, not a column: the daily target table written by insertSportTarget and
     * read by getSportTarget.
     */
    private static final String SPORT_TARGET = "SPORT_TARGET"; //运动目标


    //紫外线字段
    private static final String UV_DATE = "UV_DATE";
    /**
     * UV_DATE holds the entity's date and is the sort key of getUVData. The remaining UV columns
     * keep the value and each time part as separate ints, which lets getUVData filter on one of
     * them by passing its name as columnName.
     */
    private static final String UV_VALUE = "UV_VALUE";
    private static final String UV_YEAR = "UV_YEAR";
    private static final String UV_MONTH = "UV_MONTH";
    private static final String UV_DAY = "UV_DAY";
    private static final String UV_HOUR = "UV_HOUR";
    private static final String UV_MIN = "UV_MIN";
    private static final String UV_SEC = "UV_SEC";

    //睡眠字段
    private static final String  SLEEP_DEAL = "SLEEP_DEAL";
    //运动表
    private static final String SPORT_SLEEP_TARGET = "SPORT_SLEEP_TARGET";
    /**
     * SPORT_SLEEP_TARGET and SPORT_STEP_TARGET are the columns of the SPORT_TARGET table.
     * WATCH_NAME keeps its own per-row STEP_TARGET and SLEEP_TARGET, which toUpdateSportTarget
     * rewrites.
     */
    private static final String SPORT_STEP_TARGET = "SPORT_STEP_TARGET";
    private static final String DATE = "DATE";

    //原始数据表
    private static final String X = "X";
    private static final String Y = "Y";
    private static final String Z = "Z";
    /**
     * In SENOR_DATA, DATE_TIME gets the full sample time and CREATE_DATE only the day text from
     * getDateString.
     */
    private static final String CREATE_DATE = "CREATE_DATE";

    /**
     * 创建初始计步数据表
     */
    public static final String CREATE_SPORTS_TABLE_SQ_1_0 = " create table if not exists "
            + WATCH_NAME + " ("
            + DATE_TIME+ " DATETIME " + " ,"
            +STEPS + " int" + " ,"
            +STATE + " int" + " ,"
            +STEP_TARGET+ " int" + " ,"
            +DATA_TYPE+ " int"+ ", "
            +SLEEP_DATA+" int" +" ,"
            +SIT_TARGET+" int" +" ,"
            +SLEEP_TARGET+" int"
            +" )";

    /**
     * 更新表到2.0
     */
    public static final String  ALERT_SPORTS_TABLE_SQ_2_0  = "alter table "+ WATCH_NAME + " add "
            +UUID+" varchar(30)" +" ;";

    /**
     * 创建运动数据表 2.0
     */
    public static final String CREATE_SPORTS_TABLE_SQ_2_0 = " create table if not exists "
            + SPORTS_NAME + " ("
            + SPORTS_DATE_TIME+ " DATETIME " + " ,"
            + SPORTS_STEP + " int" + " ,"
            + STEP_TARGET+ " int" + " ,"
            + DATA_TYPE+ " int"+ ", "
            + BLUETOOTH_ADDRESS+" varchar(30)"
            +" )";


    /**
     * 创建计步数据表
     */
    public static final String CREATE_SPORTS_TABLE_SQ_2_0_1 =  " create table if not exists "
            + WATCH_NAME + " ("
            + DATE_TIME+ " DATETIME " + " ,"
            +STEPS + " int" + " ,"
            +STATE + " int" + " ,"
            +STEP_TARGET+ " int" + " ,"
            +DATA_TYPE+ " int"+ ", "
            +SLEEP_DATA+" int" +" ,"
            +SIT_TARGET+" int" +" ,"
            +SLEEP_TARGET+" int" + " ,"
            +UUID+" varchar(30)"
            +" )";

    /**
     * 创建紫外数据表
     */
    public static final String CREATE_UV_TABLE_SQ_1_0 = "create table " + UV_NAME + "("
            + UV_DATE + " DATETIME" + " ,"
            + UV_VALUE + " int" + " ,"
            + UV_YEAR + " int" + " ,"
            + UV_MONTH + " int" + " ,"
            + UV_DAY + " int" + " ,"
            + UV_HOUR + " int" + " ,"
            + UV_MIN+ " int" + " ,"
            + UV_SEC + " int"
            + " )";

    /**
     * 创建目标值表
     */
    public static final String CREATE_SPORT_TARGET_SQ_1_0 = "create table " + SPORT_TARGET + "(" +
            UV_DATE + " DATETIME" +" ,"+
            SPORT_SLEEP_TARGET + " int"+" ,"+
            SPORT_STEP_TARGET + " int"+" ," +
            UUID+" varchar(30)"+
            " )";

    /**
     * Sleep table named by the SLEEP_DEAL constant, with its SLEEP_TARGET column spelled out
     * literally. insertSleepBean never fills SLEEP_DATE, so that column stays NULL for the rows it
     * writes.
     */
    public static final String CREATE_SLEEP_SQ_1_0 = "create table " + SLEEP_DEAL + "("
            + DATE_TIME + " DATETIME" + ", "
            + SLEEP_VALUE + " int" + " , "
            + "SLEEP_TARGET int, "
            + SLEEP_DATE + " varchar(30)" + " ,"
            +UUID+" varchar(30)"+
            " )";

    /**
     * 创建蓝牙列表
     */
    public static final String CREATE_UUID_LIST = "create table "+UUID_NAME+"(" +
            "id "+"integer PRIMARY KEY autoincrement"+" ," +
            UUID_ID+" varchar(30)"+" " +
            ")";

    /**
     * Raw three-axis sensor table. DATE_TIME carries the sample time that querySenorData filters
     * and orders by.
     */
    public static final String CREATE_SENOR_DATA = "create table "+SENOR_DATA+"(" +
            DATE_TIME+" DATETIME"+", "+
            X+" float"+" , "+
            Y+" float"+", "+
            Z+" float"+" ,"+
            CREATE_DATE+" varchar(30)"+
            ")";

    /**
     * Shared handle that each database method overwrites with a fresh one from dbUtis. close()
     * closes whichever handle was stored last, so a helper ending in close() leaves its caller
     * needing a new handle. For that reason insertByDay and its siblings fetch db again only after
     * getMaxSportDate or getMaxSleepDate returns.
     */
    private SQLiteDatabase db;
    /**
     * Source of every readable and writable handle; set once by the public constructor.
     */
    private DBUtils dbUtis;



    public SportsDBUtils(DBUtils utis) {
        this.dbUtis =utis;
    }



    /**
     * Writes one WatchBean as a WATCH_NAME row tagged with uuid and returns the row id from
     * SQLiteDatabase.insert, or -1 on failure, which the batch loops use to stop and roll back.
     * The db parameter is replaced by a handle from dbUtis before use.
     */
    private long insertWatchBean(SQLiteDatabase db, WatchBean sportsBean,String uuid) {
        db = dbUtis.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        // Later reads compare this text through SQLite date() and parse it with
        // getDateTimeByString, so both must accept the form getDateTimeString writes.
        contentValues.put(DATE_TIME, SimpleDateUtils.getDateTimeString(sportsBean.getDateTime()));
        contentValues.put(STEPS, sportsBean.getStep());
        contentValues.put(STEP_TARGET,sportsBean.getStepTarget());
        contentValues.put(STATE, 1);

        contentValues.put(SLEEP_DATA,sportsBean.getSleepData());

        contentValues.put(SIT_TARGET,sportsBean.getSitTarget());
        contentValues.put(SLEEP_TARGET,sportsBean.getSleepTarget());
        contentValues.put(DATA_TYPE,sportsBean.getDataType());
        contentValues.put(UUID,uuid);


        return db.insert(WATCH_NAME, null, contentValues);
    }


    /**
     * Reports whether UUID_NAME holds at least one row whose UUID_ID equals the bean's uuid.
     * Several matching rows still give true, and a SQLException gives false.
     */
    public boolean haveUUID(UUIDBean bean){
        boolean have =false;
        try {
            db = dbUtis.getWritableDatabase();
            String selection = UUID_ID+" = ?";
            final String[] selectionArgs = new String[]{
                    bean.getUuid()
            };
                Cursor cursor = db.query(UUID_NAME, null, selection, selectionArgs, null, null, null);
                if( cursor != null){
                     while ( cursor.moveToNext() ){
                         have = true;
                     }
                }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return have;
    }

    /**
     * Counterpart of insertWatchBean for SPORTS_NAME: it stores time, steps, target and type, puts
     * uuid in BLUETOOTH_ADDRESS and returns the row id or -1. Unlike insertWatchBean it inserts
     * through the db it is given.
     */
    private long insertSportDay(SQLiteDatabase db,SportsBean bean,String uuid){
        ContentValues contentValues = new ContentValues();

        contentValues.put(SPORTS_DATE_TIME, SimpleDateUtils.getDateTimeString(bean.getDateTime()));
        contentValues.put(SPORTS_STEP, bean.getStep());
        contentValues.put(STEP_TARGET,bean.getStepTarget());
        contentValues.put(DATA_TYPE,bean.getDataType());
        contentValues.put(BLUETOOTH_ADDRESS,uuid);

        return db.insert(SPORTS_NAME, null, contentValues);

    }

    /**
     * 按天存取
     */
    public boolean insertByDay(List<WatchBean> sportsBeans,String uuid) {
        // Inserts a device's records as one transaction. getMaxSportDate must run before db is
        // fetched, because it closes the shared handle. Beans dated strictly before the newest
        // stored time are skipped, and a bean at exactly that time is not before it, so it is
        // inserted again: with a stored maximum of 10:00, a 10:00 bean goes in and a 09:55 bean is
        // skipped.
        boolean insertByDay = false;
        try {
            Date maxDate = getMaxSportDate(uuid);
            // Stays 0 for an empty list or when every bean is skipped, and becomes -1 only when an
            // insert fails.
            long value = 0 ;
            db = dbUtis.getWritableDatabase();
            // Until setTransactionSuccessful is called, endTransaction rolls back every row
            // inserted by this loop.
            db.beginTransaction();
            for (WatchBean sportsBean:sportsBeans
                 ) {
                if(maxDate!=null&&maxDate.after(sportsBean.getDateTime())){
                    continue;
                }
                value = insertWatchBean(db,sportsBean,uuid);
                if(value== -1){
                    // Stops at the first failed insert, so value stays -1 and the whole batch is
                    // rolled back.
                    break;
                }
            }
            if(value != -1){
                L.i("SportsDBUtils setTransactionSuccessful");
                db.setTransactionSuccessful();
            }
            db.endTransaction();
            // A rolled-back batch returns false, and an empty or all-skipped one true.
            insertByDay = value != -1;
        } catch (Exception e) {
            // On an exception the result stays false and the shared handle is closed.
            close();
        }
        return insertByDay;
    }


    /**
     * 插入紫外线数据
     */
    public boolean insertUvValue(UvEntity values) {
        // Maps each UvEntity field to its own UV_NAME column and returns true for a row id of 0 or
        // more. insert returns -1 on failure, and a caught SQLException also yields false.
        boolean result = false;
        try {
            long id = -1;
            db = dbUtis.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(UV_DATE, values.getDate());
            contentValues.put(UV_VALUE, values.getValue());
            contentValues.put(UV_YEAR, values.getYear());
            contentValues.put(UV_MONTH, values.getMonth());
            contentValues.put(UV_DAY, values.getDay());
            contentValues.put(UV_HOUR, values.getHour());
            contentValues.put(UV_MIN, values.getMin());
            contentValues.put(UV_SEC, values.getSec());
            id = db.insert(UV_NAME, null, contentValues);
            if (id >= 0) {
                result = true;
            }
        } catch (SQLException e) {

        }
        return result;
    }

    /**
     * 批量插入紫外线数据
     */
    public boolean insertUvValue(List<UvEntity> syncEntities) {
        // Inserts entities one call at a time with no surrounding transaction, so entities stored
        // before a failure stay stored even when false is returned.
        boolean result = false;
        try {
            int insertCount = 0;
            for (UvEntity entity : syncEntities) {
                // Only stored entities are counted, so the result is true once all were stored.
                // An empty list also gives true.
                if (insertUvValue(entity)) {
                    insertCount++;
                }
            }
            if (insertCount == syncEntities.size()) {
                result = true;
            }
        } catch (SQLException e) {

        }
        return result;
    }

    /**
     * 查询所有 按日期排序
     *
     * @param columnName
     * @param value      如果columnName 为null  selectionArges 无效
     * @param isDesc     是否按日期降序
     */
    public List<UvEntity> getUVData(String columnName, int value, boolean isDesc) {
        // Reads UV_NAME sorted by UV_DATE. When columnName is non-null, only rows whose named
        // column equals value come back; for example ("UV_DAY", 5, true) gives the rows with
        // UV_DAY 5, newest first. columnName goes into the SQL text as is, while value is bound as
        // a parameter. A SQLException returns the rows read so far.
        List<UvEntity> results = new ArrayList<UvEntity>();
        String orderBy = (isDesc == true) ? "UV_DATE desc" : "UV_DATE asc";
        Cursor cursor = null;
        try {
            db = dbUtis.getWritableDatabase();
            if (columnName != null) {
                final String selection = columnName + " = ?";
                final String[] selectionArgs = new String[]{
                        String.valueOf(value)
                };
                cursor = db.query(UV_NAME, null, selection, selectionArgs, null, null, orderBy);
            } else {
                cursor = db.query(UV_NAME, null, null, null, null, null, orderBy );
            }

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    UvEntity uv = new UvEntity();
                    long date = cursor.getLong(cursor.getColumnIndex(UV_DATE));
                    int uvValue = cursor.getInt(cursor.getColumnIndex(UV_VALUE));
                    int uvYear = cursor.getInt(cursor.getColumnIndex(UV_YEAR));
                    int uvMonth = cursor.getInt(cursor.getColumnIndex(UV_MONTH));
                    int uvDay = cursor.getInt(cursor.getColumnIndex(UV_DAY));
                    int uvHour = cursor.getInt(cursor.getColumnIndex(UV_HOUR));
                    int uvMin = cursor.getInt(cursor.getColumnIndex(UV_MIN));
                    int uvSec = cursor.getInt(cursor.getColumnIndex(UV_SEC));
                    uv.setDate(date);
                    uv.setValue(uvValue);
                    uv.setYear(uvYear);
                    uv.setMonth(uvMonth);
                    uv.setDay(uvDay);
                    uv.setHour(uvHour);
                    uv.setMin(uvMin);
                    uv.setSec(uvSec);
                    results.add(uv);
                }
            }
        } catch (SQLException e) {

        }
        return results;
    }

    //按条数限制查询
    public List<UvEntity> getUVData(String columnName, int value, boolean isDesc,int limit) {
        // Same as the three-argument query but with an SQL LIMIT applied after sorting. For
        // example, isDesc true with limit 1 returns only the row with the largest UV_DATE.
        List<UvEntity> results = new ArrayList<UvEntity>();
        String orderBy = (isDesc == true) ? "UV_DATE desc" : "UV_DATE asc ";
        Cursor cursor = null;
        try {
            db = dbUtis.getWritableDatabase();
            if (columnName != null) {
                final String selection = columnName + " = ?";
                final String[] selectionArgs = new String[]{
                        String.valueOf(value)
                };
                cursor = db.query(UV_NAME, null, selection, selectionArgs, null, null, orderBy , String.valueOf(limit));
            } else {
                cursor = db.query(UV_NAME, null, null, null, null, null, orderBy , String.valueOf(limit));
            }

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    UvEntity uv = new UvEntity();
                    long date = cursor.getLong(cursor.getColumnIndex(UV_DATE));
                    int uvValue = cursor.getInt(cursor.getColumnIndex(UV_VALUE));
                    int uvYear = cursor.getInt(cursor.getColumnIndex(UV_YEAR));
                    int uvMonth = cursor.getInt(cursor.getColumnIndex(UV_MONTH));
                    int uvDay = cursor.getInt(cursor.getColumnIndex(UV_DAY));
                    int uvHour = cursor.getInt(cursor.getColumnIndex(UV_HOUR));
                    int uvMin = cursor.getInt(cursor.getColumnIndex(UV_MIN));
                    int uvSec = cursor.getInt(cursor.getColumnIndex(UV_SEC));
                    uv.setDate(date);
                    uv.setValue(uvValue);
                    uv.setYear(uvYear);
                    uv.setMonth(uvMonth);
                    uv.setDay(uvDay);
                    uv.setHour(uvHour);
                    uv.setMin(uvMin);
                    uv.setSec(uvSec);
                    results.add(uv);
                }
            }
        } catch (SQLException e) {

        }
        return results;
    }


    /**
     * 运动目标 保存 与查询
     */
    public boolean insertSportTarget(TargetBean targetBean,String uuid){
        // Appends one SPORT_TARGET row for the day of targetBean's date, stored as getDateString
        // text in the UV_DATE column; earlier rows for that day and uuid are kept. Only a positive
        // row id gives true, so a -1 from insert or a caught exception gives false.
        long insert = 0;
        try {
            db = dbUtis.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(SPORT_SLEEP_TARGET, targetBean.getmSleepTarget());
            contentValues.put(SPORT_STEP_TARGET, targetBean.getmSportTarget());
            contentValues.put(UV_DATE,SimpleDateUtils.getDateString(targetBean.getmDate()));
            contentValues.put(UUID,uuid);
            insert = db.insert(SPORT_TARGET, null, contentValues);
        }catch (Exception e){
            e.printStackTrace();
        }
        return insert > 0;
    }

    /**
     * 按 日期查询
     */
    public TargetBean getSportTarget(String uuid,Date date){
        // Selects the SPORT_TARGET rows whose date text equals getDateString(date) for uuid and
        // builds a TargetBean from the row moveToLast lands on. With no match, moveToLast fails
        // and getInt throws. The exception is swallowed, and the TargetBean from the no-argument
        // constructor is returned.
        Cursor cursor ;
        TargetBean targetBean = new TargetBean();
        try {
            db = dbUtis.getWritableDatabase();
            String selection = UV_DATE+"=? "+" and "+UUID+"=?";
            String dateString = SimpleDateUtils.getDateString(date);

            String[] selectionArges = new String[]{
                    dateString,
                    uuid
            };
            // Every selected row has the same UV_DATE, so this ordering does not settle which of
            // several same-day rows moveToLast picks.
            String orderBy = UV_DATE + " desc";
            cursor = db.query(SPORT_TARGET,null,selection,selectionArges,null,null,orderBy);
            if(cursor != null) {
                cursor.moveToLast();
                int sleepTarget = cursor.getInt(cursor.getColumnIndex(SPORT_SLEEP_TARGET));
                int stepTarget = cursor.getInt(cursor.getColumnIndex(SPORT_STEP_TARGET));
                // The constructor takes the step target before the sleep target, the reverse of
                // the order they were read.
                targetBean = new TargetBean(stepTarget,sleepTarget,date);
            }
        }catch (Exception e){

        }
       return targetBean;
    }



    /**
     * 按天存取
     */
    public boolean insertByList(List<WatchBean> sportsBeans,String uuid) {
        // Same flow as insertByDay: fetch the newest time first, then run one transaction that
        // skips older beans, stops at the first -1 and commits only when no insert failed.
        boolean insertByDay = false;
        try {
            Date maxDate = getMaxSportDate(uuid);
            long value = 0 ;
            db = dbUtis.getWritableDatabase();
            db.beginTransaction();
            for (WatchBean sportsBean:sportsBeans
                    ) {
                if(maxDate!=null&&maxDate.after(sportsBean.getDateTime())){
                    continue;
                }
                value = insertWatchBean(db,sportsBean,uuid);
                if(value== -1){
                    break;
                }
            }
            if(value != -1){
                L.i("SportsDBUtils setTransactionSuccessful");
                db.setTransactionSuccessful();
            }
            db.endTransaction();
            insertByDay = value != -1;
        } catch (Exception e) {
            close();
        }
        return insertByDay;
    }

    /**
     * 获取最新时间
     */
    private Date getMaxSportDate(String uuid){
        // Returns the DATE_TIME of the newest WATCH_NAME row for uuid, or null when there is no
        // row or the text cannot be parsed. The descending order is on stored text, so it follows
        // time order only while getDateTimeString writes a fixed-width form with the largest unit
        // first.
        Date date = null;
        db = dbUtis.getReadableDatabase();
       String exSql= " select "+DATE_TIME+" "+
                " from "+  WATCH_NAME+" where "+UUID+" = ? " +
                " order by "+DATE_TIME +" desc " +
                "limit 1";
        // String.valueOf turns a null uuid into the text "null", so such a call matches rows whose
        // UUID is that text.
        Cursor cursor = db.rawQuery(exSql,new String[]{String.valueOf(uuid)});

        try
        {
            if (cursor.moveToNext()) {
                String dateTimeString = cursor.getString(cursor.getColumnIndex(DATE_TIME));
                date = SimpleDateUtils.getDateTimeByString(dateTimeString);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }finally{
            // Closes the cursor and then the shared db, so callers must fetch a new handle
            // afterwards.
            if(cursor!=null)cursor.close();
            close();
        }
        return date;
    }

    /**
     * 获取最新时间
     */
    private Date getMaxSleepDate(String uuid){
        // Same lookup as getMaxSportDate but over SLEEP_DEAL, giving the cut-off that
        // insertSleepData uses. It also closes the shared db before returning.
        Date date = null;
        db = dbUtis.getReadableDatabase();
        String exSql= " select "+DATE_TIME+" "+
                " from "+  SLEEP_DEAL+" where "+UUID+" = ? " +
                " order by "+DATE_TIME +" desc " +
                "limit 1";
        Cursor cursor = db.rawQuery(exSql,new String[]{String.valueOf(uuid)});

        try
        {
            if (cursor.moveToNext()) {
                String dateTimeString = cursor.getString(cursor.getColumnIndex(DATE_TIME));
                date = SimpleDateUtils.getDateTimeByString(dateTimeString);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }finally{
            if(cursor!=null)cursor.close();
            close();
        }
        return date;
    }

    /**
     * 修改该天的目标值
     */
    public int toUpdateSportTarget(int sleepTarget,int stepTarget,Date date,String uuid) {
        // Rewrites STEP_TARGET and SLEEP_TARGET on every WATCH_NAME row of uuid on the given day.
        // It returns the number of rows changed, 0 when none match, or -1 on an exception, and the
        // handle is closed in every case.
        try {
            db = dbUtis.getReadableDatabase();
            ContentValues cValue = new ContentValues(2);
            cValue.put(STEP_TARGET,stepTarget);
            cValue.put(SLEEP_TARGET, sleepTarget);
            // date() on both sides drops the time, so every row of that day matches; a row at
            // 08:00 and one at 23:30 are both updated.
            String where = "date("+ DATE_TIME+")" + " = date(?) and "
                    +UUID+ " = ?";
            String[] whereArgs = new String[]{
                    String.valueOf(SimpleDateUtils.getDateTimeString(date)),
                    String.valueOf(uuid)
            };
            return db.update(WATCH_NAME, cValue, where, whereArgs);
        } catch (Exception e) {
            return -1;
        }finally{
            close();
        }
    }

    /**
     * Marks uuid's rows holding STATE 0 as 1 and returns the count changed, or -1 on an exception.
     */
    public int toUpdateState(String uuid){
        try {
            db =  dbUtis.getWritableDatabase();
            ContentValues cValue = new ContentValues();
            cValue.put(STATE, 1);
            return db.update(WATCH_NAME, cValue, STATE + " = 0 and "
                    +UUID+ " = ?"
                    , new String[]{String.valueOf(uuid)});
        } catch (Exception e) {
            return -1;
        } finally {
            close();
        }
    }

    /**
     * 删除数据
     */
    public int toDeleteState(String uuid){
        // Deletes uuid's WATCH_NAME rows whose STATE is 0 and returns the count deleted, or -1.
        // Running toUpdateState first leaves nothing for this to remove.
        try {
            db =  dbUtis.getWritableDatabase();
            return db.delete(WATCH_NAME, STATE + " = 0 and "
                            +UUID+ " = ?"
                    , new String[]{String.valueOf(uuid)});
        } catch (Exception e) {
            return -1;
        } finally {
            close();
        }
    }

    /**
     * 删除数据
     */
    public int toClearAllData(String uuid){
        // Removes every WATCH_NAME row of uuid regardless of STATE or DATA_TYPE; other tables keep
        // their rows.
        try {
            db =  dbUtis.getWritableDatabase();
            return db.delete(WATCH_NAME,  UUID+ " = ?"
                    , new String[]{String.valueOf(uuid)});
        } catch (Exception e) {
            return -1;
        } finally {
            close();
        }
    }



    /**
     *  查询所有数据 按天分
     */

    public List<WatchBean> queryByDay(int offset,int limit){
        // Builds one WatchBean per calendar day of SPORTS_NAME, across all devices since there is
        // no address filter, paging the days with limit and offset. For example, offset 7 with
        // limit 7 gives the eighth to fourteenth days in ascending order. Any exception returns
        // the days read so far.
        List<WatchBean> sportsBeans = new LinkedList<>();
        try {
            db = dbUtis.getReadableDatabase();
            // Columns are read by position: 3 is the sum of SPORTS_STEP and 4 the row count.
            // SPORTS_DATE_TIME and STEP_TARGET are bare columns in a grouped query, so SQLite
            // takes them from one row of the day's group.
            String exSql = "select "+ SPORTS_DATE_TIME+","+STEP_TARGET+
                    " "+ ",date("+SPORTS_DATE_TIME+") as dat "+"," +
                    "sum("+SPORTS_STEP+")"+ " , count("+SPORTS_STEP+")" +" " +
                    "from "+SPORTS_NAME+ " group by dat " +"order by dat asc limit "
                    +limit+" offset "+offset+";";
            Cursor cursor = db.rawQuery(exSql,null);
            while (cursor.moveToNext()){
                String dateTimeString = cursor.getString(cursor.getColumnIndex(SPORTS_DATE_TIME));
                Date date = SimpleDateUtils.getDateTimeByString(dateTimeString);
                int stepTarget = cursor.getInt(cursor.getColumnIndex(STEP_TARGET));
                int step = cursor.getInt(3);
                int timeCount = cursor.getInt(4);
                WatchBean bean = new WatchBean(date, step, stepTarget);
                // Each row counts as 5 time units, so a day with 12 rows gets a time count of 60.
                bean.setTimeCount(timeCount * 5);
                sportsBeans.add(bean);
            }
            cursor.close();
        } catch (Exception e) {
        } finally {
            close();
        }
        return sportsBeans;
    }

    /**
     * 根据具体某天的时间
     */
    public List<WatchBean> queryOneDay(WatchBean bean,String uuid){
        // Uses only the bean's date time; its other fields are ignored.
        return queryOneDay(bean.getDateTime(),uuid);
    }

    /**
     * 根据某天的Date
     */
    public List<WatchBean> queryOneDay(Date mDate,String uuid){
        // Returns all WATCH_NAME rows of uuid on mDate's calendar day in ascending time. The date
        // text is written into the SQL while uuid is bound, and any exception ends the read with
        // the rows gathered so far.
        Cursor cursor = null;
        List<WatchBean> watchBeens = new LinkedList<>();
        try {
            db = dbUtis.getReadableDatabase();
            String dateYMD = SimpleDateUtils.getDateTimeString(mDate);
            // Wrapping both the column and the literal in date() drops the time part, so mDate may
            // carry any hour of the wanted day.
            String exSql = " select * "+
                    " , date("+ DATE_TIME+") as dat "+" " +
                   " from "+  WATCH_NAME+" where dat = "+"date('"+ dateYMD+"')"+" and "+UUID+" = ? "+" order by " +DATE_TIME +" asc " +";";
            cursor = db.rawQuery(exSql,new String[]{String.valueOf(uuid)});
            while (cursor != null && cursor.moveToNext()){
                String dateTimeString = cursor.getString(cursor.getColumnIndex(DATE_TIME));
                Date date = SimpleDateUtils.getDateTimeByString(dateTimeString);

                int step = cursor.getInt(cursor.getColumnIndex(STEPS));
                int sleepData = cursor.getInt(cursor.getColumnIndex(SLEEP_DATA));
                int sitTarget = cursor.getInt(cursor.getColumnIndex(SIT_TARGET));
                int sleepTarget  = cursor.getInt(cursor.getColumnIndex(SLEEP_TARGET));
                int sportTarget  = cursor.getInt(cursor.getColumnIndex(STEP_TARGET));
                int dataType  = cursor.getInt(cursor.getColumnIndex(DATA_TYPE));
                WatchBean watchBean = new WatchBean(date,step,sleepData,sitTarget,sleepTarget,sportTarget,dataType);
                watchBeens.add(watchBean);
            }
        } catch (Exception e) {
        } finally {
            if(cursor != null)cursor.close();
            close();
        }
        return watchBeens;
    }


    /**
     * 根据某天的Date
     */
    public List<WatchBean> queryOneDay(Date mDate,String uuid,int type){
        // Adds a DATA_TYPE filter. The type is written as quoted text, and because DATA_TYPE is
        // declared int, SQLite converts that text to a number before comparing, so '3' matches 3.
        // Unlike the two-argument form, it also sets each bean's uuid.
        Cursor cursor = null;
        List<WatchBean> watchBeens = new LinkedList<>();
        try {
            db = dbUtis.getReadableDatabase();
            String dateYMD = SimpleDateUtils.getDateTimeString(mDate);
            String exSql = " select * "+
                    " , date("+ DATE_TIME+") as dat "+" " +
                    " from "+  WATCH_NAME+" where dat = "+"date('"+ dateYMD+"')"+" " +
                    " and "+UUID+" = ?"+" and "+DATA_TYPE+" = '"+type+"' "+
                    " order by " +DATE_TIME +" asc " +";";
            cursor = db.rawQuery(exSql,new String[]{String.valueOf(uuid)});
            while (cursor != null && cursor.moveToNext()){
                String dateTimeString = cursor.getString(cursor.getColumnIndex(DATE_TIME));
                Date date = SimpleDateUtils.getDateTimeByString(dateTimeString);

                int step = cursor.getInt(cursor.getColumnIndex(STEPS));
                int sleepData = cursor.getInt(cursor.getColumnIndex(SLEEP_DATA));
                int sitTarget = cursor.getInt(cursor.getColumnIndex(SIT_TARGET));
                int sleepTarget  = cursor.getInt(cursor.getColumnIndex(SLEEP_TARGET));
                int sportTarget  = cursor.getInt(cursor.getColumnIndex(STEP_TARGET));
                int dataType  = cursor.getInt(cursor.getColumnIndex(DATA_TYPE));
                WatchBean watchBean = new WatchBean(date,step,sleepData,sitTarget,sleepTarget,sportTarget,dataType);
                watchBean.setUuid(uuid);
                watchBeens.add(watchBean);
            }
        } catch (Exception e) {
        } finally {
            if(cursor != null)cursor.close();
            close();
        }
        return watchBeens;
    }



    /**
     * 查询一月数据
     */
    public List<WatchBean> queryOneMonth(WatchBean bean){
        // Sums SPORTS_NAME steps per day for the month of the bean's date, across all devices,
        // giving one WatchBean per day in ascending order. The filter compares strftime('%Y-%m')
        // with the getYMString text, so rows match only when that text has the same year-month
        // form.
        List<WatchBean> savesDatas = new LinkedList<>();
        try {
            db = dbUtis.getReadableDatabase();

            String exSql = "select "+ SPORTS_DATE_TIME+" , sum("+SPORTS_STEP+")"+
                    " ,strftime('%Y-%m-%d',"+SPORTS_DATE_TIME+")"+" as ymd "+
                    " ,strftime('%Y-%m',"+SPORTS_DATE_TIME+")"+" as ym "+
                    " from "+SPORTS_NAME+
                    " where ym='"+SimpleDateUtils.getYMString(bean.getDateTime())+"' "+"group by ymd order by ymd asc;";
            Cursor cursor = db.rawQuery(exSql,null);
            while (cursor.moveToNext()){
                // Column 0 is SPORTS_DATE_TIME from one row of the day's group, parsed back into
                // the bean's date.
                String dateTimeString = cursor.getString(0);
                Date date = SimpleDateUtils.getDateTimeByString(dateTimeString);
                int step = cursor.getInt(1);
                // The day's sum is passed as the second argument and as each of the last four,
                // with 0 as the third.
                WatchBean sport = new WatchBean(date,step, 0,step,step,step,step);
                savesDatas.add(sport);
            }
            cursor.close();
        } catch (Exception e) {
        } finally {
            close();
        }
        return savesDatas;
    }



    /**
     * 查询 一年数据
     */
    public List<WatchBean> queryOneYear(WatchBean bean) {
        // Same as queryOneMonth one level up: it sums steps per month of the bean's year by
        // comparing strftime('%Y') with getYString, and passes 0 as each bean's third argument.
        List<WatchBean> savesDatas = new LinkedList<>();
        try {
            db = dbUtis.getReadableDatabase();
            String exSql = "select "+ SPORTS_DATE_TIME+" , sum("+SPORTS_STEP+")"+
                    " ,strftime('%Y-%m',"+SPORTS_DATE_TIME+")"+" as ym "+
                    " ,strftime('%Y',"+SPORTS_DATE_TIME+")"+" as y "+
                    " from "+SPORTS_NAME+
                    " where y='"+SimpleDateUtils.getYString(bean.getDateTime())+"' "+"group by ym order by ym asc;";

            Cursor cursor = db.rawQuery(exSql, null);
            while (cursor.moveToNext()) {
                String dateTimeString = cursor.getString(0);
                Date date = SimpleDateUtils.getDateTimeByString(dateTimeString);
                int step = cursor.getInt(1);
                WatchBean sport = new WatchBean(date, step, 0);
                savesDatas.add(sport);
            }
            cursor.close();
        } catch (Exception e) {
        } finally {
            close();
        }
        return savesDatas;
    }


    /**
     * Closes the handle last stored in db. The field is not cleared, so calling this again acts on
     * that same handle unless a method has stored a new one.
     */
    public void close(){
        if(db!=null)db.close();
    }




    /**
     * 按天存取
     */
    public boolean insertSleepData(List<WatchBean> sportsBeans,String uuid) {
        // Batch-inserts sleep records into SLEEP_DEAL with the flow of insertByDay. The handle
        // fetched first is replaced and closed by getMaxSleepDate, so a fresh writable handle is
        // fetched before the transaction begins.
        boolean insertByDay = false;
        try {
            db = dbUtis.getWritableDatabase();
            Date maxDate = getMaxSleepDate(uuid);
            long value = 0 ;
            db = dbUtis.getWritableDatabase();
            db.beginTransaction();
            for (WatchBean sportsBean:sportsBeans
                    ) {
                if(maxDate!=null&&maxDate.after(sportsBean.getDateTime())){
                    continue;
                }
                value = insertSleepBean(db,sportsBean,uuid);
                if(value== -1){
                    break;
                }
            }
            if(value != -1){
                L.i("SportsDBUtils setTransactionSuccessful");
                db.setTransactionSuccessful();
            }
            db.endTransaction();
            insertByDay = value != -1;
        } catch (Exception e) {
            close();
        }
        return insertByDay;
    }

    /**
     * Stores the bean's step value as SLEEP_VALUE, and getSleepData reads that column back into
     * sleepData, so the sleep amount must travel in the step field on insert. Returns the row id
     * or -1.
     */
    private long insertSleepBean(SQLiteDatabase db,WatchBean bean,String uuid){
        db = dbUtis.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(SLEEP_VALUE, bean.getStep());
        contentValues.put(SLEEP_TARGET, bean.getSleepTarget());
        contentValues.put(DATE_TIME,SimpleDateUtils.getDateTimeString(bean.getDateTime()));
        contentValues.put(UUID,uuid);
        return db.insert(SLEEP_DEAL, null, contentValues);
    }

    /**
     * 按日期查询睡眠数据
     */
    public List<WatchBean> getSleepData(String uuid, Date mDate){
        // Lists SLEEP_DEAL rows of uuid on mDate's day in ascending time, copying the time, sleep
        // value, target and stored uuid into new WatchBeans. Only ParseException is caught, and it
        // returns the beans built so far.
        List<WatchBean> sleepBean =new ArrayList<>();
        try {
            db = dbUtis.getReadableDatabase();
            String dateYMD = SimpleDateUtils.getDateTimeString(mDate);
            String exSql = " select * "+
                    " , date("+ DATE_TIME+") as dat "+" " +
                    " from "+  SLEEP_DEAL+" where dat = "+"date('"+ dateYMD+"')"+" " +
                    " " + "and "+UUID+" = ? "+
                    " order by " +DATE_TIME +" asc " +";";
            Cursor cursor = db.rawQuery(exSql, new String[]{String.valueOf(uuid)});
            if(cursor!= null){
                WatchBean bean;
                while (cursor.moveToNext()){
                    bean = new WatchBean();
                    String dateTimeString = cursor.getString(cursor.getColumnIndex(DATE_TIME));
                    Date date = SimpleDateUtils.getDateTimeByString(dateTimeString);
                    bean.setDateTime(date);
                    int sleepData = cursor.getInt(cursor.getColumnIndex(SLEEP_VALUE)) ;
                    bean.setSleepData(sleepData);
                    int sleepTarget = cursor.getInt(cursor.getColumnIndex(SLEEP_TARGET)) ;
                    bean.setSleepTarget(sleepTarget);
                    String dataUUID = cursor.getString(cursor.getColumnIndex(UUID)) ;
                    bean.setUuid(dataUUID);
                    sleepBean.add(bean);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sleepBean;
    }


    /**
     * Estimates storage rather than reading a file size: each row of the data type counts as 9
     * values of 4 bytes, or 288 bits. For example, 100 rows give 28800 bits, which getResult shows
     * as 28.13kb. A null cursor gives "0 kb".
     */
    public String queryDataMemory(int dataType){
        db = dbUtis.getReadableDatabase();
        String sql = "select * from " +" "
                            +WATCH_NAME + " where " + DATA_TYPE + " = " + dataType;
        Cursor cursor = db.rawQuery(sql,null);
        if(cursor == null){
            return "0 kb";
        }else {
            int count = cursor.getCount();
            float bit = count * 9.0f * 4.0f * 8.0f;
            return getResult(bit);
        }
    }

    /**
     * Applies the same 288-bits-per-row estimate to every UV_NAME row; a null cursor gives "0kb",
     * without a space.
     */
    public String queryUVMemory(){
        db = dbUtis.getReadableDatabase();
        String sql = "select * from " +" "
                +UV_NAME ;
        Cursor cursor = db.rawQuery(sql,null);
        if(cursor == null){
            return "0kb";
        }else {
            int count = cursor.getCount();
            float bit = count * 9.0f * 4.0f * 8.0f;
            return getResult(bit);
        }
    }

    /**
     * Removes every WATCH_NAME row with that DATA_TYPE for all devices, through the handle from
     * getReadableDatabase, and reports no count.
     */
    public void deleteDataMemory(int dataType){
        db = dbUtis.getReadableDatabase();
        db.delete(WATCH_NAME, DATA_TYPE+" = ?", new String[]{
                String.valueOf(dataType)
        });

    }

    /**
     * A null where clause deletes every UV_NAME row.
     */
    public void deleteUVMemory(){
        db = dbUtis.getReadableDatabase();
        db.delete(UV_NAME,null,null );
    }

    /**
     * Turns a bit count into text. Above 1048576 it divides by 1024 twice and appends M, otherwise
     * it divides once and appends kb, rounding half up to two places. For example, 3641 rows give
     * 1048608 bits and "1.0M", while 3640 rows give 1048320 bits and "1023.75kb".
     */
    private String getResult(float bit){
        float memory ;
        String result;
        if(bit>1024l*1024l){
            //M
            memory = bit/1024/1024;
            BigDecimal coord = new BigDecimal(memory);
            BigDecimal setS1 = coord.setScale(2, BigDecimal.ROUND_HALF_UP);
            // movePointRight(0) leaves the rounded value unchanged.
            BigDecimal result1 = setS1.movePointRight(0);
            float resultNum = result1.floatValue();
            result =  String.valueOf(resultNum+ "M");
        }else {
            //KB
            memory = bit/1024;
            BigDecimal coord = new BigDecimal(memory);
            BigDecimal setS1 = coord.setScale(2, BigDecimal.ROUND_HALF_UP);
            BigDecimal result1 = setS1.movePointRight(0);
            float resultNum = result1.floatValue();
            result =  String.valueOf(resultNum+ "kb");
        }
        return result;
    }

    /**
     * Adds a UUID_NAME row for the bean's uuid and returns its row id, or -1 when the insert
     * fails. It does not consult haveUUID, so the same uuid can be stored more than once.
     */
    public long insert(UUIDBean uuidBean) {
        long insert = -1 ;
        db = dbUtis.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(UUID_ID,uuidBean.getUuid());
        try {
            insert = db.insert(UUID_NAME, null, contentValues);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return insert;
    }

    /**
     * Writes one sample with the full time in DATE_TIME and the day alone in CREATE_DATE. The
     * returned row id, or -1, is only logged.
     */
    public void insertSenorData(SenorData senorData) {
        db =dbUtis.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(DATE_TIME, SimpleDateUtils.getDateTimeString(senorData.getmDate()));
        contentValues.put(X, senorData.getmX());
        contentValues.put(Y, senorData.getmY());
        contentValues.put(Z, senorData.getmZ());
        contentValues.put(CREATE_DATE,SimpleDateUtils.getDateString(senorData.getmDate()));
        try {
            long insert = db.insert(SENOR_DATA, null, contentValues);
            Log.w("insertSenorData","insertSenorData::   "+insert);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns every SENOR_DATA sample on the given day in ascending time, comparing the
     * getDateString text with the stored time through date(). A ParseException stops the read and
     * returns the samples gathered so far.
     */
    public List<SenorData> querySenorData(Date date){
        List<SenorData> datas =new ArrayList<>();
        db =dbUtis.getReadableDatabase();
        Cursor cursor = null;
        try {
            String dateYMD = SimpleDateUtils.getDateString(date);
            String exSql = " select * "+
                    " , date("+ DATE_TIME+") as dat "+" " +
                    " from "+  SENOR_DATA+" where dat = "+"date('"+ dateYMD+"')"+" " +
                    " order by " +DATE_TIME +" asc " +";";
            cursor = db.rawQuery(exSql, null);
            if(cursor != null){
                float x;
                float y;
                float z;
                while (cursor.moveToNext()){
                    x = cursor.getFloat(cursor.getColumnIndex(X));
                    y = cursor.getFloat(cursor.getColumnIndex(Y));
                    z = cursor.getFloat(cursor.getColumnIndex(Z));
                    String dateTimeString = cursor.getString(cursor.getColumnIndex(DATE_TIME));
                    Date dateTime = SimpleDateUtils.getDateTimeByString(dateTimeString);
                    Log.w("onSensorChanged","run----------onSensorChanged  ParseException"+x+"  or  "+ y +"   or   "+z);

                    datas.add(new SenorData(dateTime,x,y,z));
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
            Log.w("onSensorChanged","run----------onSensorChanged  ParseException");
        }

        return datas;
    }
}

/*
 * Keeps per-user playback history in the SQLite file watch_record. Each user has a table named
 * user_id_ plus their id. No table is made when the database is created. saveRecord creates the
 * current user's table if needed, then upserts one record keyed on videoId. getRecord reads every
 * record for the id it is given. Write-side table names are rebuilt from UserManager's current
 * user on each call, so writes go to whoever is logged in at that moment.
 */
package com.tellazo.cinema.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tellazo.cinema.appcomponent.MyApplication;
import com.tellazo.cinema.bean.local.WatchRecord;
import com.tellazo.cinema.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

public class WatchRecordDB extends SQLiteOpenHelper {

    private static WatchRecordDB mInstance;
    private static String dbName = "watch_record";
    private static int version = 1;

    /**
     * The context argument is ignored; the helper is always built on the application context from
     * MyApplication.
     */
    private WatchRecordDB(Context context) {
        this(MyApplication.getContext(), dbName, null,
                version);
    }

    private WatchRecordDB(Context context, String name,
                          SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Double-checked locking: the outer test avoids the lock once the helper exists, and the inner
     * test stops two racing threads from each building one.
     */
    public static WatchRecordDB getInstance(Context context) {
        if (mInstance == null) {
            synchronized (WatchRecordDB.class) {
                if (mInstance == null)
                    mInstance = new WatchRecordDB(context);
            }
        }
        return mInstance;
    }

    /**
     * Left empty because tables depend on the logged-in user; saveRecord makes them.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * Column names of each user table; the same constants are used for writing and reading, so
     * renaming one changes both sides.
     */
    private static String VIDEOID = "videoId";
    private static final String VIDEONAME = "videoName";
    private static final String IMAG_KEY = "img_key";
    private static final String URL = "url";
    private static final String MODE_TYPE = "modetype";
    private static final String RECORD_POSITION = "recordPosition";
    private static final String WATCH_TIME = "watch_time";

    private void createTable(SQLiteDatabase db) {
        String createTableSql;
        // For example, user id 42 gives table user_id_42. The int columns can hold the long
        // position and watch time, since SQLite stores integers of up to 64 bits whatever the
        // declared type.
        createTableSql = "create table if not exists " + "user_id_"
                + UserManager.getUserInfo().getUser_id() + " (" + VIDEOID + " int primary key," + URL
                + " varchar(16), " + VIDEONAME + " varchar(50)," + IMAG_KEY + " varchar(50)," + MODE_TYPE
                + " int," + RECORD_POSITION + " int," + WATCH_TIME + " int)";
        db.execSQL(createTableSql);
    }

    public void saveRecord(WatchRecord watchRecord) {
        // Records are stored only while a user is logged in; otherwise the call does nothing.
        if (UserManager.unLogined())
            return;
        SQLiteDatabase db = getReadableDatabase();
        // The table is created on every save, and "if not exists" makes repeats harmless. It must
        // come before insertValue because findRecordById queries this table. Errors here are not
        // caught and reach the caller.
        createTable(db);
        insertValue(watchRecord, db);
    }

    private void insertValue(WatchRecord watchRecord, SQLiteDatabase db) {
        // Any failure, including a null record, is printed and swallowed, and nothing is written.
        try {
            ContentValues contentValue = new ContentValues();
            int videoId = watchRecord.getVideoId();
            String url = watchRecord.getUrl();
            String videoName = watchRecord.getVideoName();
            String img_key = watchRecord.getImg_key();
            int modeType = watchRecord.getModeType();
            long recordPostion = watchRecord.getRecordPosition();
            long watch_time = watchRecord.getWatchTime();
            contentValue.put(VIDEOID, videoId);
            contentValue.put(URL, url);
            contentValue.put(VIDEONAME, videoName);
            contentValue.put(IMAG_KEY, img_key);
            contentValue.put(MODE_TYPE, modeType);
            contentValue.put(RECORD_POSITION, recordPostion);
            contentValue.put(WATCH_TIME, watch_time);
            // Upsert by videoId: saving video 9 again replaces its url, name, position and watch
            // time, so each video keeps only its latest record.
            boolean found = findRecordById(db, videoId);
            if (found) {
                //存在，更新就行
                String[] cause = new String[]{String.valueOf(videoId)};
                db.update("user_id_" + UserManager.getUserInfo().getUser_id(), contentValue, VIDEOID + "=?", cause);
            } else {
                //不存在，插入
                db.insert("user_id_" + UserManager.getUserInfo().getUser_id(), null, contentValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查找数据库是否存在id号的数据
     */
    public boolean findRecordById(SQLiteDatabase db, int videoId) {
        // Queries the current user's table and expects it to exist, which saveRecord ensures by
        // creating it first; SQL errors propagate.
        String selectAll = "select * from " + "user_id_" + UserManager.getUserInfo().getUser_id() + " where " + VIDEOID + "=" + videoId;
        Cursor cursor = db.rawQuery(selectAll, null);
        boolean found = cursor.moveToNext();
        cursor.close();
        return found;
    }

    /**
     * 获取数据库历史
     */
    public List<WatchRecord> getRecord(int userId) {
        // Rows come back in whatever order SQLite returns them; there is no sorting by watch time.
        List<WatchRecord> mDataList = null;
        try {
            // A user id of 0 returns null without opening the database.
            if (userId == 0) {
                return null;
            }
            SQLiteDatabase db = getReadableDatabase();
            // The id comes from the caller, not from UserManager. A user who has never saved a
            // record has no table, so the query throws and null is returned.
            String selectAll = "select * from " + "user_id_" + userId;
            Cursor cursor = db.rawQuery(selectAll, null);
            mDataList = new ArrayList<>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int videoId = cursor.getInt(cursor.getColumnIndex(VIDEOID));
                    String url = cursor.getString(cursor.getColumnIndex(URL));
                    String videoName = cursor.getString(cursor.getColumnIndex(VIDEONAME));
                    String img = cursor.getString(cursor.getColumnIndex(IMAG_KEY));
                    int modeType = cursor.getInt(cursor.getColumnIndex(MODE_TYPE));
                    long recordPosition = cursor.getLong(cursor.getColumnIndex(RECORD_POSITION));
                    long watchTime = cursor.getLong(cursor.getColumnIndex(WATCH_TIME));
                    WatchRecord vd = new WatchRecord();
                    vd.setVideoId(videoId);
                    vd.setVideoName(videoName);
                    vd.setImg_key(img);
                    vd.setModeType(modeType);
                    vd.setUrl(url);
                    vd.setWatchTime(watchTime);
                    vd.setRecordPosition(recordPosition);
                    mDataList.add(vd);
                }
                cursor.close();

            }
        } catch (Exception e) {
            mDataList = null;
        }

        return mDataList;
    }

    /**
     * Empty, so a higher version leaves existing user tables unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}

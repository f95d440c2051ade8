/*
 * Stores carousel entries and per-fragment video lists in the SQLite file homedata.db, and reads
 * them back as bean lists. Callers get one shared helper from getInstance. The first time the
 * database is opened, it creates a carousel table plus three video tables for each of three
 * fragments. setCarouselData and saveVideoData upsert rows: findRecordById checks for an existing
 * key, then the row is updated or inserted. getCarouselData and getVideoDataByDB rebuild beans by
 * column name. Exceptions are swallowed throughout, so reads report failure as null and writes
 * stop partway.
 */
package com.tellazo.cinema.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tellazo.cinema.appcomponent.MyApplication;
import com.tellazo.cinema.bean.responbody.CarouselData;
import com.tellazo.cinema.bean.responbody.VideoData;

import java.util.ArrayList;
import java.util.List;

public class HomeDBHelper extends SQLiteOpenHelper {

    /**
     * Volatile, so the double-checked lock in getInstance hands other threads a fully built
     * helper.
     */
    private static volatile HomeDBHelper mInstance;

    private static String dbName = "homedata.db";
    private static int version = 1;

    /**
     * The context argument is ignored; the helper is always built on the application context from
     * MyApplication.
     */
    private HomeDBHelper(Context context) {
        this(MyApplication.getContext(), dbName, null,
                version);
    }

    private HomeDBHelper(Context context, String name,
                         SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Double-checked locking: the first test skips the lock once the helper exists, and the second
     * test inside the lock stops two racing threads from each building one.
     */
    public static HomeDBHelper getInstance(Context context) {
        if (mInstance == null) {
            synchronized (HomeDBHelper.class) {
                if (mInstance == null)
                    mInstance = new HomeDBHelper(context);
            }
        }
        return mInstance;
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // If one of the three fragment creators throws, the loop ends there and the remaining
        // fragment tables are not made. Because the exception is swallowed, onCreate still returns
        // normally.
        try {
            // The tables are made here, on the calling thread (run(), not start()), so they exist
            // before onCreate returns and the first read or write finds them.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    create_HomeCarousel(db);
            /*
            首页存在3个fragment，每个fragment下面相同的event创建一张表
             */
                    for (int i = 0; i < 3; i++) {
                        // Table names run from fragment_0_… to fragment_2_…, so the loop adds nine
                        // tables, and home_carousel makes ten.
                        createTodayHot(i, db);
                        createHomeOrigianl(i, db);
                        creatHotMovie(i, db);
                    }
                }
            }).run();
        } catch (Exception e) {

        }


    }

    /**
     * 创建轮播图表
     */
    private void create_HomeCarousel(SQLiteDatabase db) {
        // This creator has its own catch, so a failure here does not stop the fragment tables from
        // being created afterwards.
        try {
            String carouselSql = "home_carousel";
            String carouselTableSql;
            // video_id is the primary key, so each carousel entry has one row; the upsert in
            // setCarouselData looks rows up by this key.
            carouselTableSql = "create table if not exists " + carouselSql + " ( video_id int primary key, img_key varchar(50))";
            db.execSQL(carouselTableSql);
        } catch (Exception e) {

        }

    }

    /**
     * 存入数据库
     */
    public void setCarouselData(List<CarouselData> list) {
        // A null or empty list writes nothing.
        if (list == null || list.size() == 0) return;
        try {
            SQLiteDatabase db = getWritableDatabase();
            for (int i = 0; i < list.size(); i++) {
                CarouselData bean = list.get(i);
                // A null element ends the whole write, not just that element: entries before it
                // stay stored and entries after it are never written.
                if (bean == null) return;
                ContentValues contentValues = new ContentValues();
                contentValues.put(VideoDetailField.VIDEO_ID, bean.getVideo_id());
                contentValues.put(VideoDetailField.IMAGE_KEY, bean.getImg_url());
                // Upsert by id: an existing row with this video_id is updated in place, otherwise
                // a new row is inserted. For example, storing id 7 twice leaves one row holding
                // the second image key.
                boolean found = findRecordById(db, VideoDetailField.VIDEO_ID, bean.getVideo_id(), "home_carousel");
                if (found) {
                    //存在，更新就行
                    String[] cause = new String[]{String.valueOf(bean.getVideo_id())};
                    db.update("home_carousel", contentValues, VideoDetailField.VIDEO_ID + "=?", cause);
                } else {
                    //不存在，插入
                    db.insert("home_carousel", null, contentValues);
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * 获取数据库轮播图片
     */
    public List<CarouselData> getCarouselData() {
        // Returns an empty list when the table has no rows, and null when any step throws, such as
        // the table being absent.
        List<CarouselData> mDataList = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            String selectAll = "select * from " + "home_carousel";
            Cursor cursor = db.rawQuery(selectAll, null);
            mDataList = new ArrayList<>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int video_id = cursor.getInt(cursor.getColumnIndex(VideoDetailField.VIDEO_ID));
                    String imgUrl = cursor.getString(cursor.getColumnIndex(VideoDetailField.IMAGE_KEY));
                    CarouselData vd = new CarouselData();
                    vd.setVideo_id(video_id);
                    vd.setImg_url(imgUrl);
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
     * Empty, so a higher version leaves the existing tables and rows as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * The three creators share one schema (video_id key, name, introduction, img_key), which
     * getVideoDataByDB reads by column name. Only the suffix differs; fragmentId 1 gives
     * fragment_1_todayhot. They have no catch of their own, so errors reach onCreate.
     */
    private void createTodayHot(int fragmentId, SQLiteDatabase db) {
        String hotSql = "fragment_" + fragmentId + "_todayhot";
        String hotTableSql;
        hotTableSql = "create table if not exists " + hotSql +
                " (video_id int primary key,"
                + "name varchar(16), introduction varchar(50),img_key varchar(50))";
        db.execSQL(hotTableSql);
    }

    private void createHomeOrigianl(int fragmentId, SQLiteDatabase db) {
        String originalSql = "fragment_" + fragmentId + "_original";
        String originalTableSql;
        originalTableSql = "create table if not exists " + originalSql
                + " (video_id int primary key,"
                + "name varchar(16), introduction varchar(50),img_key varchar(50))";
        db.execSQL(originalTableSql);
    }

    private void creatHotMovie(int fragmentId, SQLiteDatabase db) {
        String hotSql = "fragment_" + fragmentId + "_hotmovie";
        String hotTableSql;
        hotTableSql = "create table if not exists " + hotSql
                + " (video_id int primary key,"
                + "name varchar(16), introduction varchar(50),img_key varchar(50))";
        db.execSQL(hotTableSql);
    }

    /**
     * 存入数据库
     */
    public void saveVideoData(final String tableName, final List<VideoData> list) {
        // A null or empty name writes nothing. This method creates no table, so the name must be
        // one that onCreate made; for any other name the first lookup throws and the worker stops.
        if (tableName == null || tableName.isEmpty()) return;

        // The database is opened on the calling thread, so opening it, and onCreate on first use,
        // finish before this method returns; only the row writes happen in the background.
        final SQLiteDatabase db = getWritableDatabase();
        // start() runs the writes on a new thread, so this method returns at once and a read
        // straight after may not see the new rows. A null list throws inside the worker and is
        // swallowed there.
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    for (VideoData bean : list) {
                        if (bean == null)
                            return;
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(VideoDetailField.VIDEO_ID, bean.getVideo_id());
                        contentValues.put(VideoDetailField.NAME, bean.getName());
                        contentValues.put(VideoDetailField.INTRODUCTION, bean.getIntroduction());
                        contentValues.put(VideoDetailField.IMAGE_KEY, bean.getImg_key());
                        boolean found = findRecordById(db, VideoDetailField.VIDEO_ID, bean.getVideo_id(), tableName);
                        if (found) {
                            //存在，更新就行
                            String[] cause = new String[]{String.valueOf(bean.getVideo_id())};
                            db.update(tableName, contentValues, VideoDetailField.VIDEO_ID + "=?", cause);
                        } else {
                            //不存在，插入
                            db.insert(tableName, null, contentValues);
                        }
                    }
                } catch (Exception e) {

                }
            }
        }).start();
    }

    /**
     * 查找数据库是否存在id号的数据
     */
    public boolean findRecordById(SQLiteDatabase db, String target, int value, String table_name) {
        // The key and value are joined into the SQL text directly; the result is true when at
        // least one row matches. The cursor is closed before returning, and SQL errors propagate
        // to the caller's catch.
        String selectAll = "select * from " + table_name + " where " + target + "=" + value;
        Cursor cursor = db.rawQuery(selectAll, null);
        boolean found = cursor.moveToNext();
        cursor.close();
        return found;
    }

    /**
     * 获取数据库数据
     */
    public List<VideoData> getVideoDataByDB(String tableName) {
        // Returns null for a null or empty name, an empty list for an empty table, and null when
        // the query fails, for example on an unknown table.
        if (tableName == null || tableName.isEmpty()) return null;
        List<VideoData> mDataList = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            String selectAll = "select * from " + tableName;
            Cursor cursor = db.rawQuery(selectAll, null);
            mDataList = new ArrayList<VideoData>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int video_id = cursor.getInt(cursor.getColumnIndex(VideoDetailField.VIDEO_ID));
                    String name = cursor.getString(cursor.getColumnIndex(VideoDetailField.NAME));
                    String introduction = cursor.getString(cursor.getColumnIndex(VideoDetailField.INTRODUCTION));
                    String imgUrl = cursor.getString(cursor.getColumnIndex(VideoDetailField.IMAGE_KEY));
                    VideoData vd = new VideoData();
                    vd.setVideo_id(video_id);
                    vd.setName(name);
                    vd.setIntroduction(introduction);
                    vd.setImg_key(imgUrl);
                    mDataList.add(vd);
                }
                cursor.close();
            }
        } catch (Exception e) {
            mDataList = null;
        }
        return mDataList;
    }

}

/*
 * Stores carousel entries, navigation tags and named video lists in the SQLite file
 * originaldata.db, and reads each back as bean lists. Callers get one shared helper from
 * getInstance; the carousel and tag tables appear when the database is first made. Every write is
 * an upsert keyed on an integer id: findRecordById decides between update and insert. Readers
 * rebuild beans by column name. Exceptions are caught inside each public method, so reads report
 * failure as null and writes stop partway.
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
import com.tellazo.cinema.bean.responbody.navigatetag.Tag;

import java.util.ArrayList;
import java.util.List;

public class OriginalDBHelper extends SQLiteOpenHelper {

    private static OriginalDBHelper mInstance;
    private static String dbName = "originaldata.db";
    private static int version = 1;

    /**
     * The context argument is ignored; the helper is always built on the application context from
     * MyApplication.
     */
    private OriginalDBHelper(Context context) {
        this(MyApplication.getContext(), dbName, null,
                version);
    }

    private OriginalDBHelper(Context context, String name,
                             SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Double-checked locking: the outer test skips the lock once the helper exists, and the inner
     * test stops two racing threads from each building one.
     */
    public static OriginalDBHelper getInstance(Context context) {
        if (mInstance == null) {
            synchronized (OriginalDBHelper.class) {
                if (mInstance == null)
                    mInstance = new OriginalDBHelper(context);
            }
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // These two tables are created synchronously. Video tables are
        // created on demand in saveVideoData.
        create_OriginalCarousel(db);
        create_NavigateBar(db);

    }

    /**
     * Empty, so a higher version leaves existing tables and rows unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /*-----------------------------------轮播图-----------------------------------------------*/

    /**
     * 创建轮播图表
     */
    private void create_OriginalCarousel(SQLiteDatabase db) {
        // This creator has its own catch, so a failure here still lets create_NavigateBar run.
        try {
            String carouselCreate = "original_carousel";
            String carouselTableSql;
            // video_id is the primary key, so each carousel entry has one row; setCarouselData
            // looks rows up by it.
            carouselTableSql = "create table if not exists " + carouselCreate + " ( video_id int primary key, img_key varchar(50))";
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
                // A null element ends the whole write: earlier entries stay stored and later ones
                // are never written.
                if (bean == null) return;
                ContentValues contentValues = new ContentValues();
                contentValues.put(VideoDetailField.VIDEO_ID, bean.getVideo_id());
                contentValues.put(VideoDetailField.IMAGE_KEY, bean.getImg_url());
                // Upsert by id: an existing row with this video_id is updated, otherwise a new row
                // is inserted. For example, ids 4 and 4 in one list leave a single row with the
                // second image key.
                boolean found = findRecordById(db, VideoDetailField.VIDEO_ID, bean.getVideo_id(), "original_carousel");
                if (found) {
                    //存在，更新就行
                    String[] cause = new String[]{String.valueOf(bean.getVideo_id())};
                    db.update("original_carousel", contentValues, VideoDetailField.VIDEO_ID + "=?", cause);
                } else {
                    //不存在，插入
                    db.insert("original_carousel", null, contentValues);
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * 获取数据库轮播图片
     */
    public List<CarouselData> getCarouselData() {
        // Returns an empty list when no rows exist, and null when any step throws, such as a
        // missing table.
        List<CarouselData> mDataList = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            String selectAll = "select * from " + "original_carousel";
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
            // Unlike the other readers here, a failure is printed as a stack trace before null is
            // returned.
            e.printStackTrace();
            mDataList = null;
        }

        return mDataList;
    }

    /*-----------------------------------导航栏---------------------------------------*/

    /**
     * 创建导航栏表
     */
    private void create_NavigateBar(SQLiteDatabase db) {
        try {
            String navigatbarCreate = "original_navigate";
            String navigateTableSql;
            // tag_id is the primary key. The title column holds the Tag's name, both when writing
            // and when reading.
            navigateTableSql = "create table if not exists " + navigatbarCreate + " ( tag_id int primary key, title varchar(50))";
            db.execSQL(navigateTableSql);
        } catch (Exception e) {

        }

    }

    /**
     * 存入数据库
     */
    public void setOriginalNavigateTag(List<Tag> list) {
        // A null or empty list writes nothing.
        if (list == null || list.size() == 0) return;
        try {
            SQLiteDatabase db = getWritableDatabase();
            for (int i = 0; i < list.size(); i++) {
                Tag bean = list.get(i);
                // A null element ends the whole write, so tags after it are not stored.
                if (bean == null) return;
                ContentValues contentValues = new ContentValues();
                contentValues.put("tag_id", bean.getTag_id());
                contentValues.put("title", bean.getName());
                // The same lookup as for videos, with tag_id as the key column; if tag 3 is
                // already stored, its title is overwritten with the new name.
                boolean found = findRecordById(db, "tag_id", bean.getTag_id(), "original_navigate");
                if (found) {
                    //存在，更新就行
                    String[] cause = new String[]{String.valueOf(bean.getTag_id())};
                    db.update("original_navigate", contentValues, "tag_id=?", cause);
                } else {
                    //不存在，插入
                    db.insert("original_navigate", null, contentValues);
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * 获取数据库标签
     */
    public List<Tag> getNavigateTag() {
        // Returns an empty list when no tags are stored, and null when the query or a row read
        // throws.
        List<Tag> mDataList = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            String selectAll = "select * from " + "original_navigate";
            Cursor cursor = db.rawQuery(selectAll, null);
            mDataList = new ArrayList<>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int tag_id = cursor.getInt(cursor.getColumnIndex("tag_id"));
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    Tag tag = new Tag();
                    tag.setTag_id(tag_id);
                    tag.setName(title);
                    mDataList.add(tag);
                }
                cursor.close();

            }
        } catch (Exception e) {

            mDataList = null;
        }

        return mDataList;
    }

    /**
     * 存入数据库
     */
    public void saveVideoData(final String tableName, final List<VideoData> list) {
        // A null or empty name writes nothing and creates no table.
        if (tableName == null || tableName.isEmpty()) return;
        try {
            final SQLiteDatabase db = getWritableDatabase();
            // Every video table gets the schema that getVideoDataByDB reads. Because of "if not
            // exists", repeat calls with the same name neither fail nor clear stored rows.
            String createTableSql = "create table if not exists " + tableName +
                    " (video_id int primary key,"
                    + "name varchar(16), introduction varchar(50),img_key varchar(50))";
            db.execSQL(createTableSql);
            // The outer catch covers only table creation and thread start. The loop below runs
            // after this method has returned, with its own catch.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A null list, a null element or a database error stops the worker. Rows
                    // written before that remain.
                    try {
                        for (VideoData bean : list) {
                            if (bean == null)
                                return;
                            ContentValues contentValues = new ContentValues();
                            contentValues.put(VideoDetailField.VIDEO_ID, bean.getVideo_id());
                            contentValues.put(VideoDetailField.NAME, bean.getName());
                            contentValues.put(VideoDetailField.INTRODUCTION, bean.getIntroduction());
                            contentValues.put(VideoDetailField.IMAGE_KEY, bean.getImg_key());
                            // Upsert by id: video 12 already present is updated in place,
                            // otherwise it is inserted, so each id appears once per table.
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
        } catch (Exception e) {

        }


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
        // Returns null for a null or empty name, an empty list for an empty table, and null on
        // failure.
        if (tableName == null || tableName.isEmpty()) return null;
        List<VideoData> mDataList = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            // A name never passed to saveVideoData has no table, so this query throws and null is
            // returned.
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

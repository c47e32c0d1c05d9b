/*
 * Room database holding the RegionInfo and ImageBean tables in color_paint.db, built once and
 * shared through getInstance. It is built from the application context, so
 * ColorPaintApplication.onCreate must have run before the first call.
 */
package com.demo.colorpaint.db;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.demo.colorpaint.ColorPaintApplication;
import com.demo.colorpaint.bean.ImageBean;
import com.demo.colorpaint.bean.RegionInfo;
import com.demo.colorpaint.db.dao.ImageDao;
import com.demo.colorpaint.db.dao.RegionDao;

/**
 * The managers query on the UI thread, so main-thread queries are allowed.
 */
@Database(entities = {RegionInfo.class, ImageBean.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    // volatile so a thread that sees a non-null instance also sees it fully built.
    private static volatile AppDatabase instance;

    public abstract RegionDao regionDao();

    public abstract ImageDao imageDao();

    public static AppDatabase getInstance() {
        // The outer check skips the lock once the database exists; the inner one stops two threads
        // that both saw null from building two databases.
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(ColorPaintApplication.getAppContext(), AppDatabase.class, "color_paint.db")
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return instance;
    }
}

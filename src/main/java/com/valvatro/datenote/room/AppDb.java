package com.valvatro.datenote.room;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.valvatro.datenote.main.App;
import com.valvatro.datenote.room.dao.BeautyDao;
import com.valvatro.datenote.room.entity.Beauty;

/**
 * 本地数据库（颜值测试记录）。AppDb_Impl 是按 Room 生成代码的样子手写的，构建时不跑注解处理器。
 */
@Database(entities = {Beauty.class}, version = 1, exportSchema = false)
public abstract class AppDb extends RoomDatabase {

    private static final String DB_NAME = "date_note.db";

    private static volatile AppDb _INSTANCE;

    /**
     * 全局单例，首次调用时建库。查询须在子线程中进行。
     */
    public static AppDb getInstance() {
        if (_INSTANCE == null) {
            synchronized (AppDb.class) {
                if (_INSTANCE == null) {
                    _INSTANCE = Room.databaseBuilder(App.getInstance(), AppDb.class, DB_NAME).build();
                }
            }
        }
        return _INSTANCE;
    }

    public abstract BeautyDao getBeautyDao();
}

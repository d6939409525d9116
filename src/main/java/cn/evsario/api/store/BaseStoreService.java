/*
 * A per-class singleton registry and one SQLite table shared by all subclasses. Each row is
 * identified by kind and key and holds a value serialized with Gson. Subclasses call put, get, all
 * and delete, and rows from different subclasses are told apart only by their kind strings. The
 * database helper is created lazily on first access from the application instance.
 */
package cn.evsario.api.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.evsario.core.appbase.WePiEEApplication;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地存储服务的基类：每个子类一个实例，数据以 JSON 保存在 SQLite 表 store(kind, key, json) 中
 */
public class BaseStoreService {

    /**
     * Guarded by the synchronized getInstance, which keeps one service per subclass.
     */
    private static final Map<Class<?>, BaseStoreService> INSTANCES = new HashMap<>();
    private static SQLiteOpenHelper helper;

    protected final Gson gson = new Gson();

    /**
     * Creates the subclass by reflection, so it needs an accessible no-argument constructor.
     * Failures surface as IllegalStateException.
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T extends BaseStoreService> T getInstance(Class<T> clazz) {
        BaseStoreService service = INSTANCES.get(clazz);
        if (service == null) {
            try {
                service = clazz.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            INSTANCES.put(clazz, service);
        }
        return (T) service;
    }

    /**
     * Schema version is 1 and onUpgrade does nothing, so raising the version alone leaves the
     * table unchanged.
     */
    private static synchronized SQLiteDatabase db() {
        if (helper == null) {
            Context context = WePiEEApplication.getBaseAppInst();
            helper = new SQLiteOpenHelper(context, "store.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE store (kind TEXT NOT NULL, key TEXT NOT NULL, json TEXT, PRIMARY KEY (kind, key))");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    /**
     * Replace on conflict makes this an upsert: the composite key (kind, key) keeps one row per
     * key.
     */
    protected void put(String kind, String key, Object value) {
        ContentValues values = new ContentValues();
        values.put("kind", kind);
        values.put("key", key);
        values.put("json", gson.toJson(value));
        db().insertWithOnConflict("store", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    protected <T> T get(String kind, String key, Class<T> type) {
        try (Cursor c = db().query("store", new String[]{"json"}, "kind = ? AND key = ?",
                new String[]{kind, key}, null, null, null)) {
            // Returns null when no row matches; the primary key allows at most one row.
            return c.moveToFirst() ? gson.fromJson(c.getString(0), type) : null;
        }
    }

    protected <T> List<T> all(String kind, Class<T> type) {
        List<T> list = new ArrayList<>();
        try (Cursor c = db().query("store", new String[]{"json"}, "kind = ?", new String[]{kind},
                null, null, "key")) {
            while (c.moveToNext()) {
                list.add(gson.fromJson(c.getString(0), type));
            }
        }
        return list;
    }

    protected void delete(String kind, String key) {
        db().delete("store", "kind = ? AND key = ?", new String[]{kind, key});
    }
}

/*
 * Replacement for ActiveAndroid's Cache (no registry here serves ActiveAndroid): holds the open
 * database, the model classes and serializers named in the manifest, and one object per row.
 */
package com.activeandroid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.serializer.TypeSerializer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Cache {
    private static SQLiteOpenHelper helper;
    private static final List<Class<?>> models = new ArrayList<>();
    private static final Map<Class<?>, TypeSerializer> serializers = new HashMap<>();
    /**
     * One object per table@id row, kept in a plain HashMap that never evicts, unlike
     * ActiveAndroid's, which uses a size-limited LruCache.
     */
    private static final Map<String, Model> entities = new HashMap<>();
    private static final Map<Class<?>, List<Field>> columns = new HashMap<>();

    private Cache() {
    }

    /**
     * Closes and rebuilds everything on each call; ActiveAndroid's own Cache.initialize returns
     * early once initialized.
     */
    static synchronized void initialize(Context context) {
        if (helper != null) {
            helper.close();
        }
        models.clear();
        serializers.clear();
        entities.clear();

        Bundle metaData;
        try {
            metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (metaData == null) {
            metaData = new Bundle();
        }
        try {
            for (String name : classNames(metaData, "AA_MODELS")) {
                models.add(Class.forName(name));
            }
            for (String name : classNames(metaData, "AA_SERIALIZERS")) {
                TypeSerializer serializer = (TypeSerializer) Class.forName(name).newInstance();
                serializers.put(serializer.getDeserializedType(), serializer);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Object name = metaData.get("AA_DB_NAME");
        Object version = metaData.get("AA_DB_VERSION");
        helper = new SQLiteOpenHelper(context.getApplicationContext(),
                name != null ? name.toString() : "Application.db", null,
                version != null ? Integer.parseInt(version.toString()) : 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                createTables(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Only creates missing tables and indexes; ActiveAndroid also runs the migration
                // scripts from the app's assets on upgrade.
                createTables(db);
            }
        };
    }

    private static List<String> classNames(Bundle metaData, String key) {
        List<String> names = new ArrayList<>();
        Object value = metaData.get(key);
        if (value != null) {
            for (String name : value.toString().split(",")) {
                if (name.trim().length() > 0) {
                    names.add(name.trim());
                }
            }
        }
        return names;
    }

    private static void createTables(SQLiteDatabase db) {
        for (Class<?> model : models) {
            String table = getTableName(model);
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table
                    + " (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : getColumnFields(model)) {
                sql.append(", ").append(field.getAnnotation(Column.class).name())
                        .append(' ').append(sqlType(field.getType()));
            }
            db.execSQL(sql.append(')').toString());
            for (Field field : getColumnFields(model)) {
                Column column = field.getAnnotation(Column.class);
                if (column.index()) {
                    db.execSQL("CREATE INDEX IF NOT EXISTS index_" + table + "_" + column.name()
                            + " ON " + table + " (" + column.name() + ")");
                }
            }
        }
    }

    private static String sqlType(Class<?> type) {
        TypeSerializer serializer = serializers.get(type);
        if (serializer != null) {
            type = serializer.getSerializedType();
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type.isPrimitive() || Number.class.isAssignableFrom(type) || type == Boolean.class
                || type == Date.class || Model.class.isAssignableFrom(type)) {
            return "INTEGER";
        }
        return "TEXT";
    }

    public static synchronized SQLiteDatabase openDatabase() {
        return helper.getWritableDatabase();
    }

    static synchronized TypeSerializer getSerializer(Class<?> type) {
        return serializers.get(type);
    }

    static String getTableName(Class<?> type) {
        return type.getAnnotation(Table.class).name();
    }

    static synchronized List<Field> getColumnFields(Class<?> type) {
        List<Field> fields = columns.get(type);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (field.isAnnotationPresent(Column.class)) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            columns.put(type, fields);
        }
        return fields;
    }

    static synchronized Model getEntity(Class<?> type, long id) {
        return entities.get(getTableName(type) + "@" + id);
    }

    static synchronized void addEntity(Model entity) {
        entities.put(getTableName(entity.getClass()) + "@" + entity.getId(), entity);
    }
}

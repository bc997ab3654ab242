/*
 * Replacement for ActiveAndroid's Model (no registry here serves ActiveAndroid): a row of the
 * table named by @Table, with its @Column fields saved to and loaded from SQLite.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.query.Select;
import com.activeandroid.serializer.TypeSerializer;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;

/**
 * Unlike ActiveAndroid's Model, this stub has no delete and overrides neither equals nor hashCode,
 * so two objects are equal only when they are the same object.
 */
public abstract class Model {
    private Long mId = null;

    public final Long getId() {
        return mId;
    }

    /**
     * Inserts the row the first time and updates it after that.
     */
    public final Long save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : Cache.getColumnFields(getClass())) {
                String name = field.getAnnotation(Column.class).name();
                Object value = toDatabase(field.getType(), field.get(this));
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Long) {
                    values.put(name, (Long) value);
                } else if (value instanceof Number) {
                    if (value instanceof Float || value instanceof Double) {
                        values.put(name, ((Number) value).doubleValue());
                    } else {
                        values.put(name, ((Number) value).intValue());
                    }
                } else if (value instanceof byte[]) {
                    values.put(name, (byte[]) value);
                } else {
                    values.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        String table = Cache.getTableName(getClass());
        if (mId == null) {
            mId = Cache.openDatabase().insert(table, null, values);
            Cache.addEntity(this);
        } else {
            // The id column is always Id in this stub, while ActiveAndroid takes its name from the
            // id attribute of @Table, whose default is Id.
            Cache.openDatabase().update(table, values, "Id = ?", new String[]{mId.toString()});
        }
        return mId;
    }

    public static <T extends Model> T load(Class<T> type, long id) {
        return new Select().from(type).where("Id = ?", id).executeSingle();
    }

    protected <T extends Model> List<T> getMany(Class<T> type, String foreignKey) {
        return new Select().from(type).where(foreignKey + " = ?", getId()).execute();
    }

    /**
     * The form a value of the given type takes in a column or a query argument.
     */
    public static Object toDatabase(Class<?> type, Object value) {
        if (value == null) {
            return null;
        }
        TypeSerializer serializer = Cache.getSerializer(type);
        if (serializer != null) {
            return serializer.serialize(value);
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof Model) {
            return ((Model) value).getId();
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        return value;
    }

    /**
     * Reads the row at the cursor's position into the object kept for it, or a new one.
     */
    public static <T extends Model> T fromCursor(Class<T> type, Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndex("Id"));
        Model entity;
        try {
            synchronized (Cache.class) {
                entity = Cache.getEntity(type, id);
                if (entity == null) {
                    java.lang.reflect.Constructor<T> constructor = type.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    entity = constructor.newInstance();
                    entity.mId = id;
                    Cache.addEntity(entity);
                }
            }
            for (Field field : Cache.getColumnFields(type)) {
                int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
                Object value = index < 0 || cursor.isNull(index) ? null : read(field.getType(), cursor, index);
                if (value != null || !field.getType().isPrimitive()) {
                    field.set(entity, value);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return type.cast(entity);
    }

    @SuppressWarnings("unchecked")
    private static Object read(Class<?> type, Cursor cursor, int index) {
        TypeSerializer serializer = Cache.getSerializer(type);
        Class<?> stored = serializer != null ? serializer.getSerializedType() : type;
        Object value;
        if (stored == int.class || stored == Integer.class) {
            value = cursor.getInt(index);
        } else if (stored == long.class || stored == Long.class) {
            value = cursor.getLong(index);
        } else if (stored == boolean.class || stored == Boolean.class) {
            value = cursor.getInt(index) != 0;
        } else if (stored == float.class || stored == Float.class) {
            value = cursor.getFloat(index);
        } else if (stored == double.class || stored == Double.class) {
            value = cursor.getDouble(index);
        } else if (stored == Date.class) {
            value = new Date(cursor.getLong(index));
        } else if (stored == byte[].class) {
            value = cursor.getBlob(index);
        } else if (Model.class.isAssignableFrom(stored)) {
            value = load((Class<? extends Model>) stored, cursor.getLong(index));
        } else if (stored.isEnum()) {
            value = Enum.valueOf((Class<Enum>) stored, cursor.getString(index));
        } else {
            value = cursor.getString(index);
        }
        return serializer != null ? serializer.deserialize(value) : value;
    }
}

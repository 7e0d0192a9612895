/*
 * Stand-in for the ActiveAndroid library, which no package registry serves: the base class of the
 * stored models. A row's @Column fields are its columns; Id is the row's own key.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Field;

public abstract class Model {

    static final String ID_COLUMN = "Id";

    private Long mId;

    public final Long getId() {
        return mId;
    }

    /** Inserts the row, or updates it once it has an id; returns the row's id. */
    public final Long save() {
        String table = ActiveAndroid.tableOf(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : ActiveAndroid.columnFields(getClass())) {
                put(values, field.getAnnotation(Column.class).name(), field.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (mId == null) {
            mId = ActiveAndroid.getDatabase().insert(table, null, values);
        } else {
            ActiveAndroid.getDatabase().update(table, values, ID_COLUMN + " = ?",
                    new String[]{mId.toString()});
        }
        return mId;
    }

    /** Deletes the row; a later save() inserts it again. */
    public final void delete() {
        ActiveAndroid.getDatabase().delete(ActiveAndroid.tableOf(getClass()), ID_COLUMN + " = ?",
                new String[]{String.valueOf(mId)});
        mId = null;
    }

    /** Fills a new instance of type from the cursor's current row. */
    static <T extends Model> T load(Class<T> type, Cursor cursor) {
        try {
            T model = type.getDeclaredConstructor().newInstance();
            Model row = model;
            row.mId = cursor.getLong(cursor.getColumnIndexOrThrow(ID_COLUMN));
            for (Field field : ActiveAndroid.columnFields(type)) {
                int index = cursor.getColumnIndexOrThrow(field.getAnnotation(Column.class).name());
                field.set(model, read(cursor, index, field.getType()));
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else {
            values.put(column, value == null ? null : value.toString());
        }
    }

    /** Columns hold text, or a flag as 0 and 1. */
    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == boolean.class) {
            return cursor.getInt(index) != 0;
        }
        return cursor.getString(index);
    }
}

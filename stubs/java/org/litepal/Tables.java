/*
 * Part of the LitePal stand-in (see LitePal.java): maps model classes to tables, fields to columns.
 */
package org.litepal;

import android.content.ContentValues;
import android.database.Cursor;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class Tables {
    public static final Set<String> created = new HashSet<>();

    public static String[] args(String[] conditions) {
        return conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
    }

    /** The persisted fields: every instance field up to LitePalSupport, but "id", which is the key. */
    public static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || field.getName().equals("id") || sqlType(field.getType()) == null) continue;
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    public static Field idField(Class<?> modelClass) {
        try {
            Field field = modelClass.getDeclaredField("id");
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    /**
     * Types not listed here give null, so their fields get no column: a java.util.Date field is
     * not stored in this stub, while LitePal stores Date fields.
     */
    private static String sqlType(Class<?> type) {
        if (type == String.class) return "TEXT";
        if (type == double.class || type == float.class || type == Double.class || type == Float.class) return "REAL";
        if (type == int.class || type == long.class || type == short.class || type == byte.class || type == boolean.class
                || type == Integer.class || type == Long.class || type == Short.class || type == Boolean.class) return "INTEGER";
        return null;
    }

    /**
     * An existing table is never altered here, so a field added to a model later gets no column;
     * LitePal adds columns when the database version in litepal.xml is raised.
     */
    public static String ensure(Class<?> modelClass) {
        String table = modelClass.getSimpleName();
        if (created.add(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(modelClass)) {
                sql.append(", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
            }
            LitePal.getDatabase().execSQL(sql.append(')').toString());
        }
        return table;
    }

    /** A model with every constructor parameter at its type's empty value: 0, false, "" or null. */
    @SuppressWarnings("unchecked")
    public static <T> T empty(Class<T> modelClass) {
        try {
            Constructor<?> fewest = null;
            for (Constructor<?> c : modelClass.getDeclaredConstructors()) {
                if (!c.isSynthetic() && (fewest == null || c.getParameterCount() < fewest.getParameterCount())) fewest = c;
            }
            fewest.setAccessible(true);
            Class<?>[] types = fewest.getParameterTypes();
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) values[i] = emptyValue(types[i]);
            return (T) fewest.newInstance(values);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + modelClass.getName(), e);
        }
    }

    private static Object emptyValue(Class<?> type) {
        if (type == String.class) return "";
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        if (type == double.class) return 0.0;
        if (type == float.class) return 0f;
        if (type == short.class) return (short) 0;
        if (type == byte.class) return (byte) 0;
        if (type == char.class) return (char) 0;
        return null;
    }

    public static <T> T read(Class<T> modelClass, Cursor cursor) {
        T model = empty(modelClass);
        try {
            for (Field field : columns(modelClass)) {
                int index = cursor.getColumnIndex(field.getName());
                if (index < 0 || cursor.isNull(index)) continue;
                Class<?> type = field.getType();
                if (type == String.class) field.set(model, cursor.getString(index));
                else if (type == double.class || type == Double.class) field.set(model, cursor.getDouble(index));
                else if (type == float.class || type == Float.class) field.set(model, cursor.getFloat(index));
                else if (type == long.class || type == Long.class) field.set(model, cursor.getLong(index));
                else if (type == boolean.class || type == Boolean.class) field.set(model, cursor.getInt(index) != 0);
                else if (type == short.class || type == Short.class) field.set(model, cursor.getShort(index));
                else if (type == byte.class) field.set(model, (byte) cursor.getInt(index));
                else field.set(model, cursor.getInt(index));
            }
            ((LitePalSupport) model).assignId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return model;
    }

    /** Field values of the model; with onlyChanged, those that differ from an empty model or were named. */
    public static ContentValues values(Object model, boolean onlyChanged, Set<String> toDefault) {
        ContentValues values = new ContentValues();
        Object empty = onlyChanged ? empty(model.getClass()) : null;
        try {
            for (Field field : columns(model.getClass())) {
                Object value = field.get(model);
                if (onlyChanged && !toDefault.contains(field.getName())) {
                    Object emptyValue = field.get(empty);
                    if (value == null ? emptyValue == null : value.equals(emptyValue)) continue;
                }
                put(values, field.getName(), onlyChanged && toDefault.contains(field.getName()) ? field.get(empty) : value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) values.putNull(column);
        else if (value instanceof Boolean) values.put(column, (Boolean) value ? 1 : 0);
        else if (value instanceof Number && !(value instanceof Double || value instanceof Float)) values.put(column, ((Number) value).longValue());
        else if (value instanceof Number) values.put(column, ((Number) value).doubleValue());
        else values.put(column, value.toString());
    }
}

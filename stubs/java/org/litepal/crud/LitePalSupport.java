/*
 * Stand-in for LitePal's model base class (see org/litepal/LitePal.java): save, saveOrUpdate, update,
 * updateAll and setToDefault. An update writes only the fields that differ from an empty model and
 * those named by setToDefault, as LitePal does.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;
import org.litepal.Tables;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

public class LitePalSupport {
    private transient long baseObjId;
    private transient Set<String> fieldsToSetToDefault;

    public long getBaseObjId() {
        return baseObjId;
    }

    /** Sets the row id, and the model's own id field where it has one. */
    public void assignId(long id) {
        baseObjId = id;
        Field idField = Tables.idField(getClass());
        if (idField == null) return;
        try {
            if (idField.getType() == int.class) idField.setInt(this, (int) id);
            else if (idField.getType() == long.class) idField.setLong(this, id);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean save() {
        String table = Tables.ensure(getClass());
        SQLiteDatabase db = LitePal.getDatabase();
        ContentValues values = Tables.values(this, false, null);
        if (baseObjId > 0 && db.update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0) return true;
        long id = db.insert(table, null, values);
        if (id < 0) return false;
        assignId(id);
        return true;
    }

    /** Updates every row that matches the conditions with all fields, or inserts when none does. */
    public boolean saveOrUpdate(String... conditions) {
        if (conditions.length == 0) return save();
        String table = Tables.ensure(getClass());
        SQLiteDatabase db = LitePal.getDatabase();
        String[] args = Tables.args(conditions);
        long first = 0;
        try (Cursor cursor = db.query(table, new String[]{"id"}, conditions[0], args, null, null, "id")) {
            if (cursor.moveToFirst()) first = cursor.getLong(0);
        }
        if (first == 0) return save();
        db.update(table, Tables.values(this, false, null), conditions[0], args);
        assignId(first);
        return true;
    }

    public int update(long id) {
        return updateAll("id = ?", String.valueOf(id));
    }

    public int updateAll(String... conditions) {
        String table = Tables.ensure(getClass());
        ContentValues values = Tables.values(this, true, fieldsToSetToDefault == null ? new HashSet<>() : fieldsToSetToDefault);
        if (values.size() == 0) return 0;
        if (conditions.length == 0) return LitePal.getDatabase().update(table, values, null, null);
        return LitePal.getDatabase().update(table, values, conditions[0], Tables.args(conditions));
    }

    public void setToDefault(String fieldName) {
        if (fieldsToSetToDefault == null) fieldsToSetToDefault = new HashSet<>();
        fieldsToSetToDefault.add(fieldName);
    }
}

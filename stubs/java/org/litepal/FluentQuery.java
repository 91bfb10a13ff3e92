/*
 * Stand-in for LitePal's FluentQuery (see LitePal.java): where / order chains, then find, findFirst, findLast.
 */
package org.litepal;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class FluentQuery {
    private String selection;
    private String[] selectionArgs;
    private String orderBy;

    public FluentQuery where(String... conditions) {
        if (conditions.length > 0) {
            selection = conditions[0];
            selectionArgs = Tables.args(conditions);
        }
        return this;
    }

    public FluentQuery order(String column) {
        orderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return find(modelClass, null);
    }

    /** The first row in the query's order, or null when none matches. */
    public <T> T findFirst(Class<T> modelClass) {
        List<T> rows = find(modelClass, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The last row in the query's order, or null when none matches. */
    public <T> T findLast(Class<T> modelClass) {
        List<T> rows = find(modelClass);
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }

    private <T> List<T> find(Class<T> modelClass, String limit) {
        String table = Tables.ensure(modelClass);
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = LitePal.getDatabase().query(table, null, selection, selectionArgs, null, null,
                orderBy == null ? "id" : orderBy, limit)) {
            while (cursor.moveToNext()) rows.add(Tables.read(modelClass, cursor));
        }
        return rows;
    }
}

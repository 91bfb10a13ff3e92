/*
 * Stand-in for LitePal (org.litepal), which no registry here serves: a small working ORM over
 * android.database.sqlite with only the members the app calls. A table per model class (its simple
 * name), a column per field (the field's name), and an "id" primary key that a model's own id field mirrors.
 */
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.LitePalSupport;

import java.util.Collection;
import java.util.List;

public class LitePal {
    private static Context context;
    private static SQLiteDatabase database;

    public static void initialize(Context appContext) {
        if (database != null) database.close();
        database = null;
        context = appContext;
        Tables.created.clear();
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null) database = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        return database;
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    public static FluentQuery order(String column) {
        return new FluentQuery().order(column);
    }

    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        FluentQuery query = new FluentQuery();
        if (ids.length > 0) {
            StringBuilder in = new StringBuilder("id in (");
            String[] conditions = new String[ids.length + 1];
            for (int i = 0; i < ids.length; i++) {
                in.append(i == 0 ? "?" : ",?");
                conditions[i + 1] = String.valueOf(ids[i]);
            }
            conditions[0] = in.append(")").toString();
            query.where(conditions);
        }
        return query.find(modelClass);
    }

    public static <T extends LitePalSupport> boolean saveAll(Collection<T> models) {
        boolean saved = true;
        for (T model : models) saved &= model.save();
        return saved;
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        String table = Tables.ensure(modelClass);
        if (conditions.length == 0) return getDatabase().delete(table, null, null);
        return getDatabase().delete(table, conditions[0], Tables.args(conditions));
    }

    public static int delete(Class<?> modelClass, long id) {
        return getDatabase().delete(Tables.ensure(modelClass), "id = ?", new String[]{String.valueOf(id)});
    }
}

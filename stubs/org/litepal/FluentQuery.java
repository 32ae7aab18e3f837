// Part of the LitePal stand-in: a query with a SQL condition (as written, values bound as args).
package org.litepal;

import android.database.Cursor;

import java.util.List;

public class FluentQuery {
    private final String where;
    private final String[] args;

    FluentQuery(String where, String[] args) {
        this.where = where;
        this.args = args;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return LitePal.query(modelClass, where, args);
    }

    /** Sum of a column over the matching rows as Integer, Long, Float or Double; 0 when none match. */
    @SuppressWarnings("unchecked")
    public <T> T sum(Class<?> modelClass, String columnName, Class<T> columnType) {
        String sql = "select coalesce(sum(" + columnName + "), 0) from " + LitePal.tableName(modelClass)
                + (where == null ? "" : " where " + where);
        try (Cursor cursor = LitePal.database(modelClass).rawQuery(sql, args)) {
            cursor.moveToFirst();
            Object sum;
            if (columnType == Integer.class || columnType == int.class) {
                sum = cursor.getInt(0);
            } else if (columnType == Long.class || columnType == long.class) {
                sum = cursor.getLong(0);
            } else if (columnType == Float.class || columnType == float.class) {
                sum = cursor.getFloat(0);
            } else {
                sum = cursor.getDouble(0);
            }
            return (T) sum;
        }
    }
}

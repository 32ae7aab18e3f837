// Part of the LitePal stand-in: base class of the models, writing the object to its table.
package org.litepal.crud;

import android.content.ContentValues;

import org.litepal.LitePal;

import java.lang.reflect.Field;

public class LitePalSupport {

    /** Inserts this object as a new row and puts the new row id into the model's id field. */
    public boolean save() {
        ContentValues values = values(false);
        long id = LitePal.database(getClass()).insert(LitePal.tableName(getClass()), null, values);
        if (id == -1) {
            return false;
        }
        for (Field field : LitePal.fields(getClass())) {
            if (LitePal.isId(field)) {
                try {
                    if (field.getType() == int.class || field.getType() == Integer.class) {
                        field.set(this, (int) id);
                    } else {
                        field.set(this, id);
                    }
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return true;
    }

    /**
     * Writes the fields of this object into the row with that id; as in LitePal, fields holding
     * their default value (null, 0, false) are left as they are. Returns the number of rows changed.
     */
    public int update(long id) {
        ContentValues values = values(true);
        if (values.size() == 0) {
            return 0;
        }
        return LitePal.database(getClass()).update(LitePal.tableName(getClass()), values, "id = ?",
                new String[]{String.valueOf(id)});
    }

    private ContentValues values(boolean skipDefaults) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : LitePal.fields(getClass())) {
                Object value = field.get(this);
                if (LitePal.isId(field) || skipDefaults && isDefault(value)) {
                    continue;
                }
                LitePal.put(values, field.getName(), value);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    private static boolean isDefault(Object value) {
        return value == null || value instanceof Number && ((Number) value).doubleValue() == 0
                || Boolean.FALSE.equals(value);
    }
}

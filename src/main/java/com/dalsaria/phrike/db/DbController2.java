/*
 * Writes objects to rows by reflection, using the table and column description that OrmDBHelper2
 * supplies. It also reads one row back into a new object by primary key. Each call opens the
 * database, runs its one statement and closes the database again in finally. Values are stored as
 * text and parsed back by field type, so only String, boolean, long and int fields, boxed or
 * primitive, can be read back.
 */
package com.dalsaria.phrike.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalsaria.phrike.exception.PhrikeException;
import com.dalsaria.phrike.helper.AnnotationHelper;

public class DbController2 {
    private final OrmDBHelper2 ormDBHelper2;
    /**
     * Set on the first getInstance call; later calls return it and ignore the context they pass.
     */
    private static DbController2 dbController2;
    public static final String TAG = DbController2.class.getSimpleName();

    private DbController2(Context context) {
        this.ormDBHelper2 = new OrmDBHelper2(context);
    }

    public static DbController2 getInstance(Context context) {
        if (dbController2 == null) {
            dbController2 = new DbController2(context);
        }
        return dbController2;
    }


    /**
     * Writes every mapped field as text via String.valueOf, and a null field as SQL NULL. replace
     * deletes any row with the same primary key and inserts the new one.
     */
    public <T> void addOrUpdateDownloadEntry(T entry) {
        SQLiteDatabase db = null;
        try {
            db = ormDBHelper2.getWritableDatabase();
            final AnnotationHelper.TableInfo tableInfo = ormDBHelper2.getDownloadEntryFields(entry.getClass());
            ContentValues contentValues = new ContentValues();
            for (AnnotationHelper.TableColumn column : tableInfo.tableColumns) {
                // A field that can't be read is left out of the values, so after replace that
                // column is NULL.
                try {
                    column.field.setAccessible(true);
                    Object fieldValue = column.field.get(entry);
                    if (fieldValue == null) {
                        contentValues.putNull(column.columnName);
                    } else {
                        // For example, boolean true is stored as "true" and long 42 as "42", which
                        // the typed parsing in queryDownloadByPrimaryKey reads back.
                        contentValues.put(column.columnName, String.valueOf(fieldValue));
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            db.replace(tableInfo.tableName, null, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "err", e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * tClass needs a no-argument constructor that newInstance can call. Returns null when no row
     * matches, or on any error other than PhrikeException.
     */
    public <T> T queryDownloadByPrimaryKey(Class<T> tClass, String primaryKey) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = ormDBHelper2.getWritableDatabase();
            AnnotationHelper.TableInfo tableInfo = ormDBHelper2.getDownloadEntryFields(tClass);
            // The table and column names are concatenated into the SQL, and only the key value is
            // bound as a parameter. Only the first primary-key column is used.
            String sql = "select * from " + tableInfo.tableName + " where " + tableInfo.tableColumnPrimary[0].columnName + " = ?";
            cursor = db.rawQuery(sql, new String[]{primaryKey});
            // Reads at most the first matching row.
            if (cursor != null && cursor.moveToNext()) {
                T t = tClass.newInstance();
                for (AnnotationHelper.TableColumn column : tableInfo.tableColumns) {
                    int index = cursor.getColumnIndex(column.columnName);
                    // Columns absent from the result set, or NULL, keep the field's default value.
                    if (index < 0 || cursor.isNull(index)) {
                        continue;
                    }
                    String value = cursor.getString(index);
                    if (column.fieldType == String.class) {
                        column.field.set(t, value);
                    } else if (column.fieldType == Boolean.class || column.fieldType == boolean.class) {
                        // Boolean.valueOf gives true only for "true", ignoring case, so a stored
                        // "1" becomes false.
                        column.field.set(t, Boolean.valueOf(value));
                    } else if (column.fieldType == Long.class || column.fieldType == long.class) {
                        // A non-numeric string throws NumberFormatException, which the general
                        // catch below swallows, so the method returns null.
                        column.field.set(t, Long.valueOf(value));
                    } else if (column.fieldType == Integer.class || column.fieldType == int.class) {
                        column.field.set(t, Integer.valueOf(value));
                    } else {
                        // An unsupported field type stops the read for the whole object, not just
                        // that field.
                        throw new PhrikeException("unsupport field type " + column.fieldType.getName() + " in " + tClass.getSimpleName());
                    }
                }
                return t;
            } else {
                return null;
            }
        } catch (PhrikeException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "err", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return null;
    }
}

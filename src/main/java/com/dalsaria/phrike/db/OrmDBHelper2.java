/*
 * Opens the versioned SQLite database and builds its single table from the annotation-derived
 * description of DownloadEntry2, with every column declared as text. Table descriptions are cached
 * in a map keyed by the requested class, but the value stored is always the DownloadEntry2
 * description, whatever class is passed. A version change drops the table and recreates it, so
 * stored rows don't survive an upgrade.
 */
package com.dalsaria.phrike.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dalsaria.phrike.entity.DownloadEntry2;
import com.dalsaria.phrike.helper.AnnotationHelper;

import java.util.HashMap;
import java.util.Map;

public class OrmDBHelper2 extends SQLiteOpenHelper {
    public static final String TAG = OrmDBHelper2.class.getSimpleName();
    /**
     * Raising this value makes onUpgrade run, which discards all existing rows.
     */
    public static final int DB_VERSION = 5;
    public static final String DB_NAME = "dalsaria_phrike_downloader2";
    private final Map<Class<?>, AnnotationHelper.TableInfo> downloadEntryFields = new HashMap<>();

    public OrmDBHelper2(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Creation errors are only logged, so the database can open without its table.
        try {
            createTableIfNotExists(sqLiteDatabase, DownloadEntry2.class);
        } catch (Exception e) {
            Log.e(TAG, "error", e);
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        try {
            dropTable(sqLiteDatabase, DownloadEntry2.class);
            onCreate(sqLiteDatabase);
        } catch (Exception e) {
            // Only a failed drop reaches here, because errors in onCreate are already swallowed.
            throw new RuntimeException(e);
        }
    }

    public AnnotationHelper.TableInfo getDownloadEntryFields(Class<?> tableClass) {
        AnnotationHelper.TableInfo tableInfo = downloadEntryFields.get(tableClass);
        if (tableInfo == null) {
            tableInfo = AnnotationHelper.getTableInfo(DownloadEntry2.class);
            downloadEntryFields.put(tableClass, tableInfo);
        }
        return tableInfo;
    }

    private boolean createTableIfNotExists(SQLiteDatabase db, Class<?> tableClass) {
        AnnotationHelper.TableInfo tableInfo = getDownloadEntryFields(tableClass);
        if (tableInfo == null) {
            return false;
        } else {
            StringBuilder sql = new StringBuilder();
            sql.append("create table if not exists ").append(tableInfo.tableName).append(" ( ");//创建表
            // Needs at least one primary-key column, or the index throws. For a table t with key
            // id and columns a and b, this builds "create table if not exists t ( id Text primary
            // key ,a Text,b Text );".
            sql.append(tableInfo.tableColumnPrimary[0].columnName).append(" Text primary key ,");
            for (AnnotationHelper.TableColumn column : tableInfo.tableColumns) {
                if (!column.primaryKey) {
                    sql.append(column.columnName).append(" Text,");
                }
            }
            // Removes the trailing comma left by the last column, or by the key clause when there
            // are no other columns.
            sql.deleteCharAt(sql.length() - 1);
            sql.append(" );");
            String realSql = sql.toString();
            db.execSQL(realSql);
            return true;
        }
    }


    private boolean dropTable(SQLiteDatabase db, Class<?> tableClass) {
        AnnotationHelper.TableInfo tableInfo = getDownloadEntryFields(tableClass);
        if (tableInfo == null) {
            return false;
        } else {
            db.execSQL("drop table if exists " + tableInfo.tableName);
            return true;
        }
    }
}

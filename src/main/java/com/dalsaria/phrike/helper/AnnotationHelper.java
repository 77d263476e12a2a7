/*
 * Reads DownloadTableName and DownloadFieldName annotations by reflection to describe a storage
 * table for a class. getTableName picks the table name, fillTableColumn turns each annotated field
 * into a TableColumn, and getTableInfo bundles both into one TableInfo. Only fields declared
 * directly on the given class are examined; inherited fields are not.
 */
package com.dalsaria.phrike.helper;

import android.text.TextUtils;
import android.util.Log;

import com.dalsaria.phrike.annotation.DownloadFieldName;
import com.dalsaria.phrike.annotation.DownloadTableName;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

/**
 * 注解解析工具
 */
public final class AnnotationHelper {

    private static final String TAG = AnnotationHelper.class.getSimpleName();

    /**
     * Any exception from fillTableColumn is swallowed, and its false result is ignored, so the
     * returned TableInfo may have no columns. tableColumnPrimary[0] stays null when no field has
     * id = true.
     */
    public static TableInfo getTableInfo(Class clazz) {
        TableInfo tableInfo = new TableInfo();
        tableInfo.tableName = getTableName(clazz);
        // One slot for the primary column. If several fields have id = true, the last one in
        // getDeclaredFields order wins.
        tableInfo.tableColumnPrimary = new TableColumn[1];
        // TableColumn does not override equals, so every column added is kept, in no fixed
        // iteration order.
        tableInfo.tableColumns = new HashSet();
        try {
            fillTableColumn(clazz, tableInfo);
        } catch (Exception e) {
        }
        return tableInfo;
    }

    private static boolean fillTableColumn(Class clazz, TableInfo tableInfo) {
        Field[] fields = clazz.getDeclaredFields();
        // getDeclaredFields gives an empty array, not null, for a class with no fields; that case
        // logs and yields false.
        if (fields == null || fields.length <= 0) {
            Log.e(TAG, "table class is empty");
            return false;
        }
        DownloadFieldName downloadFieldName;
        for (Field field : fields) {
            downloadFieldName = field.getAnnotation(DownloadFieldName.class);
            if (downloadFieldName != null) {
                TableColumn tableColumn = new TableColumn();
                String columnName = downloadFieldName.columnName();
                tableColumn.field = field;
                tableColumn.primaryKey = downloadFieldName.id();
                // When the annotation gives a null or empty columnName, the Java field name is
                // used, e.g. DownloadEntry2.date becomes column "date".
                if (TextUtils.isEmpty(columnName)) {
                    columnName = field.getName();
                }
                tableColumn.columnName = columnName;
                tableColumn.fieldType = field.getType();
                tableInfo.tableColumns.add(tableColumn);
                if (tableColumn.primaryKey) {
                    tableInfo.tableColumnPrimary[0] = tableColumn;
                }
            }
        }
        return true;
    }

    /**
     * With no DownloadTableName, or an empty tableName, the simple class name is used. For
     * example, DownloadEntry gives "DownloadEntry", while DownloadEntry2 gives "download_test_1".
     */
    public static String getTableName(Class clazz) {
        DownloadTableName annotation = (DownloadTableName) clazz.getAnnotation(DownloadTableName.class);
        String tabName = null;
        if (annotation != null) {
            tabName = annotation.tableName();
        }
        if (TextUtils.isEmpty(tabName)) {
            return clazz.getSimpleName();
        }
        return tabName;
    }

    /**
     * Like fillTableColumn, but returns the annotated Field objects only, in no fixed order.
     */
    public static Set<Field> getTableField(Class clazz) {
        Field[] fields = clazz.getDeclaredFields();
        Set<Field> fieldSet = new HashSet<Field>();
        if (fields == null || fields.length <= 0) {
            Log.e(TAG, "table class is empty");
            return fieldSet;
        }

        DownloadFieldName annotation;

        for (Field field : fields) {
            annotation = field.getAnnotation(DownloadFieldName.class);
            if (annotation != null) {
                fieldSet.add(field);
            }
        }
        return fieldSet;
    }

    public static class TableInfo {

        /**
         * Result of getTableName for the class.
         */
        public String tableName;

        public TableColumn[] tableColumnPrimary;

        public Set<TableColumn> tableColumns;

    }

    /**
     * Describes one annotated field: the column name, whether it is the key, its Java type, and
     * the Field itself for reflective reads and writes.
     */
    public static class TableColumn {
        public String columnName;
        public boolean primaryKey;
        public Class<?> fieldType;
        public Field field;
    }

}

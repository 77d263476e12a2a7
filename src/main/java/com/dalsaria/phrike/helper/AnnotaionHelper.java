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
public final class AnnotaionHelper {

    private static final String TAG = AnnotaionHelper.class.getSimpleName();

    /**
     * Never returns null; on reflection failure the table name is still set and the column set may
     * be partly filled.
     */
    public static TableInfo getTableInfo(Class clazz) {
        TableInfo tableInfo = new TableInfo();
        tableInfo.tableName = getTableName(clazz);
        // Holds one slot; if several fields are marked id, the last one found wins, and it stays
        // null if none is.
        tableInfo.tableColunmPrimary = new TableColunm[1];
        tableInfo.tableColunms = new HashSet();
        try {
            fillTableColunm(clazz, tableInfo);
        } catch (Exception e) {
        }
        return tableInfo;
    }

    private static boolean fillTableColunm(Class clazz, TableInfo tableInfo) {
        // Only fields declared on this class are read, so annotated fields in superclasses are not
        // columns.
        Field[] fields = clazz.getDeclaredFields();
        if (fields == null || fields.length <= 0) {
            Log.e(TAG, "table class is empty");
            return false;
        }
        DownloadFieldName downloadFieldName;
        for (Field field : fields) {
            downloadFieldName = field.getAnnotation(DownloadFieldName.class);
            if (downloadFieldName != null) {
                TableColunm tableColunm = new TableColunm();
                String columnName = downloadFieldName.columnName();
                tableColunm.field = field;
                tableColunm.primaryKey = downloadFieldName.id();
                // An empty columnName in the annotation falls back to the Java field name.
                if (TextUtils.isEmpty(columnName)) {
                    columnName = field.getName();
                }
                tableColunm.colunmName = columnName;
                tableColunm.fieldType = field.getType();
                tableInfo.tableColunms.add(tableColunm);
                if (tableColunm.primaryKey) {
                    tableInfo.tableColunmPrimary[0] = tableColunm;
                }
            }
        }
        return true;
    }

    /**
     * Falls back to the simple class name when the annotation is missing or its tableName is
     * empty.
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
     * Like fillTableColunm, but returns the annotated Field objects only, in no fixed order.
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
            annotation = (DownloadFieldName) field.getAnnotation(DownloadFieldName.class);
            if (annotation != null) {
                fieldSet.add(field);
            }
        }
        return fieldSet;
    }

    public static class TableInfo {

        public String tableName;

        public TableColunm[] tableColunmPrimary;

        public Set<TableColunm> tableColunms;

    }

    public static class TableColunm {
        public String colunmName;
        public boolean primaryKey;
        public Class<?> fieldType;
        public Field field;
    }

}

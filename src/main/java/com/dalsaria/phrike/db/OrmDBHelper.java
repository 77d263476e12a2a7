/*
 * Opens the downloader's SQLite database and creates the download and message history tables
 * through ORMLite; getDao gives each entity a DAO keyed by string id.
 */
package com.dalsaria.phrike.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalsaria.flames.provider.dal.db.model.MessageHistory;
import com.dalsaria.phrike.entity.DownloadEntry;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The downloader's database: the download table and the message history table, both keyed by a
 * string id.
 */
public class OrmDBHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "dalsaria_phrike_downloader";
    /**
     * Raising this runs onUpgrade, which drops both tables with their rows and creates them
     * afresh.
     */
    public static final int DB_VERSION = 1;
    private final AndroidConnectionSource connectionSource = new AndroidConnectionSource(this);

    public OrmDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Wraps the given db rather than using connectionSource, since that would ask the helper
        // for the database while it is still being opened.
        ConnectionSource source = new AndroidConnectionSource(db);
        try {
            TableUtils.createTableIfNotExists(source, DownloadEntry.class);
            TableUtils.createTableIfNotExists(source, MessageHistory.class);
        } catch (SQLException e) {
            // onCreate cannot throw SQLException, so a failure is rethrown unchecked and the open
            // fails.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        ConnectionSource source = new AndroidConnectionSource(db);
        try {
            // true ignores errors, so a table that does not exist does not stop the upgrade.
            TableUtils.dropTable(source, DownloadEntry.class, true);
            TableUtils.dropTable(source, MessageHistory.class, true);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        onCreate(db);
    }

    public <T> Dao<T, String> getDao(Class<T> clazz) throws SQLException {
        return DaoManager.createDao(connectionSource, clazz);
    }
}

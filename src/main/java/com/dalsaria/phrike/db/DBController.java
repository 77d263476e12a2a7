/*
 * Keeps one lazily created controller that stores and reads download entries and message history
 * through the database helper's DAOs. The helper is built when that single instance is
 * constructed, so DownloadService.context must already be set before the first getInstance call.
 * Most methods lock on the instance. DAO failures are caught inside each method and surface only
 * as false, null, an empty list or nothing.
 */
package com.dalsaria.phrike.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalsaria.flames.provider.dal.db.model.MessageHistory;
import com.dalsaria.phrike.core.DownloadService;
import com.dalsaria.phrike.entity.DownloadEntry;
import com.dalsaria.phrike.entity.DownloadStatus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DBController {
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile DBController instance;
    /**
     * Read once, when the single instance is constructed, and passed straight to the helper.
     */
    private Context context = DownloadService.context;
    private OrmDBHelper mDBhelper = new OrmDBHelper(context);
    private SQLiteDatabase mDB = mDBhelper.getWritableDatabase();

    private DBController() {

    }

    public static DBController getInstance() {
        if (instance == null) {
            synchronized (DBController.class) {
                if (instance == null) {
                    instance = new DBController();
                }
            }
        }
        return instance;
    }

    /**
     * Drops the success flag; callers that need it use realNewOrUpdate.
     */
    public synchronized void newOrUpdate(DownloadEntry entry) {
        realNewOrUpdate(entry);
    }



    /**
     * Creates or updates the row keyed by the entry's id. Returns false, after printing the trace,
     * on any exception.
     */
    public synchronized boolean realNewOrUpdate(DownloadEntry entry) {
        try {
            mDBhelper.getDao(DownloadEntry.class).createOrUpdate(entry);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public synchronized ArrayList<DownloadEntry> queryAll() {
        try {
            // The cast assumes the DAO returns an ArrayList; any failure, including a failed cast,
            // yields an empty list.
            return (ArrayList<DownloadEntry>) mDBhelper.getDao(DownloadEntry.class).queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Returns null both when no row has this id and when the lookup throws, so callers can't tell
     * the two apart. Takes no lock.
     */
    public DownloadEntry queryById(String fid) {
        try {
            return mDBhelper.getDao(DownloadEntry.class).queryForId(fid);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Matches on the "url1" column; when several rows share the URL, only the first one returned
     * is used.
     */
    public synchronized DownloadEntry queryByUrl(String url) {
        try {
            List<DownloadEntry> list = mDBhelper.getDao(DownloadEntry.class).queryForEq(
                    "url1", url);
            if (list != null && list.size() > 0) {
                return list.get(0);
            } else {
                return null;
            }
        } catch (SQLException e) {
            return null;
        }
    }

    public synchronized DownloadEntry findByPackName(String packName) {
        // Scans every stored entry in memory. An entry with a null packName throws.
        Collection<DownloadEntry> ce = queryAll();
        for (DownloadEntry d : ce) {
            if (d.packName.equals(packName)) {
                return d;
            }
        }
        return null;
    }

    /**
     * An id with no stored row reports idle rather than null.
     */
    public synchronized DownloadStatus findState(String fid) {
        DownloadEntry downloadEntry = queryById(fid);
        return downloadEntry == null ? DownloadStatus.idle : downloadEntry.status;
    }

    public synchronized void delete(DownloadEntry entry) {
        try {
            mDBhelper.getDao(DownloadEntry.class).delete(entry);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void deleteById(String fid) {
        try {
            mDBhelper.getDao(DownloadEntry.class).deleteById(fid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike realNewOrUpdate, this returns no success flag.
     */
    public synchronized void newOrUpdate(MessageHistory history) {
        try {
            mDBhelper.getDao(MessageHistory.class).createOrUpdate(history);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null on failure, not an empty list as queryAll does.
     */
    public synchronized List<MessageHistory> queryAllMessageHistory() {
        try {
            return mDBhelper.getDao(MessageHistory.class).queryForAll();
        } catch (Exception e) {
            return null;
        }
    }

}

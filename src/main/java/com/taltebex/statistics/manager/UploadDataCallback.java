/*
 * Receives throwables when native loading or SDK verification fails.
 */
package com.taltebex.statistics.manager;

public interface UploadDataCallback {
    void onFailed(Throwable e);
}

/*
 * Names the states a download passes through, idle to error.
 */
package com.dalsaria.phrike.entity;

public enum DownloadStatus {
    idle, waiting, start, connecting, downloading, paused, pauseding, resumed, completed, cancelled, error
}

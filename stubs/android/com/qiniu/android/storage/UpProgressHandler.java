/*
 * Stand-in for the Qiniu cloud storage SDK's progress callback, which can't be had here.
 */
package com.qiniu.android.storage;

public interface UpProgressHandler {
    /** percent runs from 0 to 1: the share of the file's bytes sent so far. */
    void progress(String key, double percent);
}

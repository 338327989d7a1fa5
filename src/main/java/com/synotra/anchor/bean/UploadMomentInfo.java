/*
 * Groups the uploads of one moment post: a list of UploadInfo entries, a type from the UPLOAD_*
 * constants, the last body string, and an isUpdate flag.
 */
package com.synotra.anchor.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈上传数据
 */
public class UploadMomentInfo {
    /**
     * Starts empty rather than null, but it is a public field, so callers can still replace it.
     */
    public List<UploadInfo> mUploadInfoList = new ArrayList<UploadInfo>();
    public static final int UPLOAD_MOMENT_TYPE_PHOTO = 1;
    public static final int UPLOAD_MOMENT_TYPE_VIDEO = 2;
    public static final int UPLOAD_COMMENT_TYPE_HEAD = 3;
    public int mUploadMomentType;

    public String mLastBodyStr;

    public boolean isUpdate = false;

    /**
     * Leaves out isUpdate, so two instances that differ only in that flag print the same.
     */
    @Override
    public String toString() {
        return "UploadMomentInfo{" +
                "mUploadInfoList=" + mUploadInfoList +
                ", mUploadMomentType=" + mUploadMomentType +
                ", mLastBodyStr='" + mLastBodyStr + '\'' +
                '}';
    }
}

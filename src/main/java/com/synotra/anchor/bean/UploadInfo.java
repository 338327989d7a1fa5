/*
 * Mutable state for one file upload, held in public fields. The constructor sets only the local
 * path and the media type, and the token, key, real path, upload URL, progress and status are
 * filled in later by callers.
 */
package com.synotra.anchor.bean;

/**
 *  上传数据信息
 *
 */
public class UploadInfo {

    public String mFilePath;//文件路径
    public String token;//七牛token

    public String realFilePath;//七牛返回值 真实上传路径
    public double progress;//上传进度

    public int mUploadMediaType;
    public String uploadUrl;//确认上传给业务服务器要的

    public String date;     // 时间格式

    /**
     * Formats progress with two decimals in the default locale, then appends "%". For example,
     * 37.456 gives "37.46%", and some locales use a comma as the separator.
     */
    public String getProgressStr() {
        return String.format("%.2f", progress) + "%";
    }

    // 文件类型
    public static final int MEDIA_TYPE_UNKNOWN = -1;//未知文件格式
    public static final int MEDIA_TYPE_PHOTO = 0;//文件格式为图片
    public static final int MEDIA_TYPE_VIDEO = 1;//文件格式为视频
    public static final int MEDIA_TYPE_AUDIO = 2;//文件格式为音频
    public static final int MEDIA_TYPE_HEAD = 3;//文件格式为头像图片
    public static final int MEDIA_TYPE_AUDIO_COMMENT = 4;// 语音评论的音频类型
    public static final int MEDIA_TYPE_VIDEO_THUMBNAIL = 5; // 视频的缩略图

    public String key;//资源名称

    //保存当前上传文件的状态
    public static final int STATUS_OK = 0;//正常完成
    public static final int STATUS_UPLOADING = 1;//正在上传
    public static final int STATUS_FAIL = 2;//上传失败
    public static final int STATUS_PREPARE = 3;//准备上传

    /**
     * Defaults to 0, which equals STATUS_OK, so a new instance reads as completed until a caller
     * sets another status.
     */
    public int status;//文件的状态

    public UploadInfo(String filePath, int fileType) {
        mFilePath = filePath;
        mUploadMediaType = fileType;
    }

    /**
     * Truncates toward zero rather than rounding, so 37.9 returns 37.
     */
    public int getProgress() {
        return (int)progress;
    }

    public String getKey() {
        return key;
    }

    /**
     * Lists only the media type, path, token and status, leaving out progress, key and the
     * server-side paths.
     */
    @Override
    public String toString() {
        return "UploadInfo{" +
                "mUploadMediaType=" + mUploadMediaType +
                ",mFilePath=" + mFilePath +
                ",token=" + token +
                ",status=" + status +
                '}';
    }
}

/*
 * Shared media codes. SkipSystemActivityUtils passes the type values and request codes, and stores
 * the pending capture URI under the MEDIA_FILE_PATH preferences key.
 */
package com.synotra.anchor.mine.component;

public class MediaChooserConstants {
	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;
	public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	public static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 200;
	public static final int SELECT_ACTIVITY_REQUEST_IMAGE_CODE = 300;
	public static final int SELECT_ACTIVITY_REQUEST_VIDEO_CODE = 400;
	public static final String MEDIA_FILE_PATH = "media.file.path";
	public static String folderName = "cache";
}

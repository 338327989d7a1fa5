/*
 * Static helpers for choosing a photo or video. The create methods show a two-item dialog that
 * starts either the camera or a gallery picker. The picker answers in the calling activity's
 * onActivityResult, which should pass the result on to onActivityResult here. That method gets the
 * file path through getFilePath and getPath, works out the media type from the request code, and
 * opens the upload screen.
 */
package com.synotra.anchor.mine.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.synotra.anchor.uitils.PreferencesUtils;

/**
 * Picks a photo or video from the camera or the gallery and turns the result into a file path.
 * The pickers answer in the activity's onActivityResult with the MediaChooserConstants request
 * codes.
 */
public class ChooseMediaComponent {

	/**
	 * Offers taking a photo or choosing one from the gallery.
	 */
	public static void createPicture(final Activity activity) {
		new AlertDialog.Builder(activity).setTitle("选择照片")
				.setItems(new String[] { "拍照", "相册" }, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the index of the tapped row: 0 is the first item, and any other
						// index goes to the gallery.
						if (which == 0) {
							SkipSystemActivityUtils.go2Camera(activity,
									MediaChooserConstants.MEDIA_TYPE_IMAGE);
						} else {
							SkipSystemActivityUtils.go2GalleryView(activity);
						}
					}
				}).show();
	}

	/**
	 * Offers recording a video or choosing one from the video library.
	 */
	public static void createVideo(final Activity activity) {
		new AlertDialog.Builder(activity).setTitle("选择视频")
				.setItems(new String[] { "录像", "视频库" }, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							SkipSystemActivityUtils.go2Camera(activity,
									MediaChooserConstants.MEDIA_TYPE_VIDEO);
						} else {
							SkipSystemActivityUtils.go2VideoView(activity);
						}
					}
				}).show();
	}

	/**
	 * The picked file's path, or null when the result is not a picker's, was cancelled or names
	 * no file. A camera result is the file whose URI was stored before the camera started; a
	 * gallery result is the URI in data.
	 */
	public static String getFilePath(Activity activity, int requestCode, int resultCode,
			Intent data) {
		// A cancelled pick returns RESULT_CANCELED, so it yields null before the request code is
		// looked at.
		if (resultCode != Activity.RESULT_OK) {
			return null;
		}
		switch (requestCode) {
		case MediaChooserConstants.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE:
		case MediaChooserConstants.CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE:
			// For a camera result, data is never read. The path comes only from the URI kept in
			// preferences, and an empty stored value gives null.
			String fileUri = PreferencesUtils.getString(activity,
					MediaChooserConstants.MEDIA_FILE_PATH);
			if (TextUtils.isEmpty(fileUri)) {
				return null;
			}
			return getPath(activity, Uri.parse(fileUri));
		case MediaChooserConstants.SELECT_ACTIVITY_REQUEST_IMAGE_CODE:
		case MediaChooserConstants.SELECT_ACTIVITY_REQUEST_VIDEO_CODE:
			if (data == null || data.getData() == null) {
				return null;
			}
			return getPath(activity, data.getData());
		default:
			return null;
		}
	}

	/**
	 * Opens the upload screen for a picked file: type 1 for a photo, 2 for a video. Results of
	 * other requests, or with no file, are ignored.
	 */
	public static void onActivityResult(Activity activity, int requestCode, int resultCode,
			Intent data) {
		String filePath = getFilePath(activity, requestCode, resultCode, data);
		if (TextUtils.isEmpty(filePath)) {
			return;
		}
		// Image is the default. Only the two video request codes switch to MEDIA_TYPE_VIDEO, so a
		// camera photo and a gallery photo both upload as type 1.
		int type = MediaChooserConstants.MEDIA_TYPE_IMAGE;
		if (requestCode == MediaChooserConstants.CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE
				|| requestCode == MediaChooserConstants.SELECT_ACTIVITY_REQUEST_VIDEO_CODE) {
			type = MediaChooserConstants.MEDIA_TYPE_VIDEO;
		}
		SkipActivityUtils.go2UploadMedia(activity, type, filePath);
	}

	/**
	 * A file URI (or a bare path) gives its path; a content URI gives the file path the media
	 * store keeps for it.
	 */
	private static String getPath(Activity activity, Uri uri) {
		String scheme = uri.getScheme();
		if (scheme == null || "file".equalsIgnoreCase(scheme)) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			// Asks the content resolver for the DATA column only. A row without that column gives
			// index -1, and an empty cursor skips the block, so both end in null.
			cursor = activity.getContentResolver().query(uri,
					new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
				if (index >= 0) {
					return cursor.getString(index);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including the return from inside the try, so the cursor is
			// always released.
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}

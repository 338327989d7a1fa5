/*
 * Opens system pickers and the camera for a result, tagging each launch with a request code from
 * MediaChooserConstants so onActivityResult can tell them apart. Every method returns true once
 * the launch call returns without throwing, which says nothing about whether the user picked
 * anything. Any exception is printed, reported in a long toast, and turned into false.
 */
package com.synotra.anchor.mine.component;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.synotra.anchor.uitils.FileUtils;
import com.synotra.anchor.uitils.PreferencesUtils;

public class SkipSystemActivityUtils {

	public static boolean go2GalleryView(Activity context) {
		boolean is_success = false;
		try {
			Intent intent = new Intent(
					Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			context.startActivityForResult(intent, MediaChooserConstants.SELECT_ACTIVITY_REQUEST_IMAGE_CODE);
			is_success = true;
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(context, "调用系统图库出错", Toast.LENGTH_LONG).show();
		}
		return is_success;
	}

	public static boolean go2VideoView(Activity context) {
		boolean is_success = false;
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_PICK);
			intent.setData(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
			intent.setType("video/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			context.startActivityForResult(intent, MediaChooserConstants.SELECT_ACTIVITY_REQUEST_VIDEO_CODE);
			is_success = true;
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(context, "调用系统视频出错", Toast.LENGTH_LONG).show();
		}
		return is_success;
	}

	public static boolean go2Camera(Activity context, int type) {
		boolean is_success = false;
		try {
			// Only MEDIA_TYPE_VIDEO records video. Any other type, including 0, takes the
			// still-image branch.
			if (type == MediaChooserConstants.MEDIA_TYPE_VIDEO) {
				Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
				// create a file to save the video
				Uri fileUri = FileUtils
						.getOutputMediaFileUri(MediaChooserConstants.MEDIA_TYPE_VIDEO);
				// The output URI is saved under MEDIA_FILE_PATH before launching, because a
				// capture written to EXTRA_OUTPUT need not return its location in the result
				// Intent. The result handler can read it back from preferences.
				PreferencesUtils.putString(context,
						MediaChooserConstants.MEDIA_FILE_PATH,
						fileUri.toString());
				intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the
																	// video
																	// file name
				context.startActivityForResult(intent,
						MediaChooserConstants.CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);
			} else {
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);// "android.media.action.IMAGE_CAPTURE"
				// If the helper returns null, fileUri.toString() throws NullPointerException,
				// which the catch turns into false and a toast.
				Uri fileUri = FileUtils
						.getOutputMediaFileUri(MediaChooserConstants.MEDIA_TYPE_IMAGE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
				PreferencesUtils.putString(context,
						MediaChooserConstants.MEDIA_FILE_PATH,
						fileUri.toString());
				context.startActivityForResult(intent,
						MediaChooserConstants.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
			}
			is_success = true;
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "调用相机出错", Toast.LENGTH_LONG).show();
		}
		return is_success;
	}
}

/*
 * Only onLoadingComplete acts: it puts the bitmap on the view stored at construction and ignores
 * the view argument the loader passes. The other callbacks leave the view untouched.
 */
package com.synotra.anchor.interfaces;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Shows a picture loaded with ImageLoader.loadImage on the view given here: an ImageView gets it
 * as its image, any other view as its background. loadImage has no view of its own, so the view
 * is kept by this listener.
 */
public class Imageloader implements ImageLoadingListener {

	private View mView;

	public Imageloader(View view) {
		this.mView = view;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		// The view keeps what it shows until the picture arrives.
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// On failure the view keeps what it shows.
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// A null view or bitmap leaves everything as it was, so the constructor may be given null.
		if (mView == null || loadedImage == null) {
			return;
		}
		if (mView instanceof ImageView) {
			((ImageView) mView).setImageBitmap(loadedImage);
		} else {
			// The view's resources give the drawable the screen's density, so the bitmap is scaled
			// like other resources.
			mView.setBackground(new BitmapDrawable(mView.getResources(), loadedImage));
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		// Nothing was loaded, so nothing changes.
	}

}

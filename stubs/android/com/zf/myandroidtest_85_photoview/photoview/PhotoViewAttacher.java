/*
 * Stand-in for the PhotoView library's attacher, which can't be had here. Only the tap listener
 * interface the app implements is kept; PhotoView itself turns taps into onPhotoTap calls.
 */
package com.zf.myandroidtest_85_photoview.photoview;

import android.view.View;

public class PhotoViewAttacher {

    private PhotoViewAttacher() {
    }

    public interface OnPhotoTapListener {
        /**
         * @param view the tapped view
         * @param x where the tap was, as a fraction of the view's width (0 left, 1 right)
         * @param y where the tap was, as a fraction of the view's height (0 top, 1 bottom)
         */
        void onPhotoTap(View view, float x, float y);
    }
}

/*
 * Stand-in for the PhotoView library's zoomable image view, which can't be had here. It is a plain
 * ImageView without zooming: a tap (touch released without much movement, or performClick) calls
 * the OnPhotoTapListener with the tap position as a fraction of the view size; performClick
 * without a touch reports the centre.
 */
package com.zf.myandroidtest_85_photoview.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private PhotoViewAttacher.OnPhotoTapListener mPhotoTapListener;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mMoved;
    /** Fractions of the last tap, set on touch up and used by the performClick that follows. */
    private float mTapX = 0.5f;
    private float mTapY = 0.5f;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mMoved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - mDownX) > mTouchSlop
                        || Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mMoved = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mMoved && Math.abs(event.getX() - mDownX) <= mTouchSlop
                        && Math.abs(event.getY() - mDownY) <= mTouchSlop) {
                    mTapX = fraction(event.getX(), getWidth());
                    mTapY = fraction(event.getY(), getHeight());
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mMoved = true;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        float x = mTapX;
        float y = mTapY;
        mTapX = 0.5f;
        mTapY = 0.5f;
        if (mPhotoTapListener != null) {
            mPhotoTapListener.onPhotoTap(this, x, y);
            return true;
        }
        return handled;
    }

    private static float fraction(float position, int size) {
        if (size <= 0) {
            return 0.5f;
        }
        return Math.max(0f, Math.min(1f, position / size));
    }
}

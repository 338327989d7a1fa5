/*
 * Shows one image full screen in a zoomable PhotoView, loaded from CommonConfig.URL_7NIU joined
 * with the "imageurl" extra, under a title bar that starts hidden. Each tap on the photo toggles
 * the header. Showing makes it visible and slides it in from the top; hiding slides it out and
 * only then sets it GONE. No fragments are used, so initFragments is empty.
 */
package com.synotra.anchor.ui.acitivity;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synotra.anchor.R;
import com.synotra.anchor.config.CommonConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 用PhotoView 显示图片
 *
 */
public class PhotoViewActivity extends BaseFragmentActivity implements
        PhotoViewAttacher.OnPhotoTapListener {

    private PhotoView mImageView;
    public ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Holds the intended header state; it flips at tap time, before the animation finishes.
     */
    private boolean isShow = false;
    private RelativeLayout headerLayout;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_photoview);
        mImageView = (PhotoView) findViewById(R.id.photo_container);
        mImageView.setOnPhotoTapListener(this);
        String imageUrl = getIntent().getStringExtra("imageurl");
        String title = getIntent().getStringExtra("imagetitle");
        imageLoader.displayImage(CommonConfig.URL_7NIU + imageUrl, mImageView,
                mDisplayImageOptions);
        TextView mTextView = (TextView) findViewById(R.id.tv_photo_title);
        // A null or empty title shows as blank text.
        mTextView.setText(TextUtils.isEmpty(title) ? "" : title);
        findViewById(R.id.btn_back).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        headerLayout = (RelativeLayout) findViewById(R.id.headerlayout);
        headerLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initFragments() {
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        if (!isShow) {
            // The header must be visible before the slide-in starts, or the animation is not
            // drawn.
            headerLayout.setVisibility(View.VISIBLE);
            startAnin(R.anim.slide_in_from_top, true);
            isShow = true;
        } else {
            startAnin(R.anim.slide_out_to_top, false);
            isShow = false;
        }
    }

    // 开启动画,动画的资源id和是否显示
    private void startAnin(int anim, final boolean isshow) {
        Animation mAnimation = AnimationUtils.loadAnimation(this, anim);
        // Without fill-after, the header returns to its layout position when the animation ends,
        // so hiding depends on setting GONE in onAnimationEnd.
        mAnimation.setFillAfter(false);
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only the hide animation ends with GONE; after a slide-in the header stays
                // visible.
                if (!isshow) {
                    headerLayout.setVisibility(View.GONE);
                }
            }
        });
        headerLayout.startAnimation(mAnimation);
    }

}

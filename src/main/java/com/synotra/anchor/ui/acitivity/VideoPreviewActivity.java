/*
 * Plays a video from a relative path given in the intent, in a square area as wide as the screen,
 * with a loading overlay, a header and a play icon. initViews binds the views, registers this
 * activity as the player's listener and starts streaming. The media callbacks then toggle the
 * loading overlay and show the header on completion or error. pause and replay share
 * currentPositon so playback resumes where it stopped; they run from touches, the play icon, and
 * the activity's pause and resume. startAnin slides the header in or out.
 */
package com.synotra.anchor.ui.acitivity;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.VideoView;

import com.synotra.anchor.R;
import com.synotra.anchor.app.AnchorApplication;
import com.synotra.anchor.config.CommonConfig;
import com.synotra.anchor.uitils.DebugLog;
import com.synotra.anchor.uitils.ToastUtils;

@SuppressLint("NewApi")
public class VideoPreviewActivity extends BaseFragmentActivity implements OnClickListener, OnPreparedListener,
        OnInfoListener, OnErrorListener, OnCompletionListener {
    private VideoView videoView;
    private LinearLayout loadingLayout;
    private RelativeLayout headerLayout;
    private ImageView imagePlay;
    private int currentPositon;
    private Button backBtn;
    private String path;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_videopreview);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        videoView = (VideoView) findViewById(R.id.preview_video);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        RelativeLayout previewVideoParent = (RelativeLayout) findViewById(R.id.preview_video_parent);
        // The parent is made square from the screen width, e.g. a 1080-pixel-wide screen gives a
        // 1080 by 1080 area.
        LayoutParams layoutParams = (LayoutParams) previewVideoParent.getLayoutParams();
        layoutParams.width = displaymetrics.widthPixels;
        layoutParams.height = displaymetrics.widthPixels;
        previewVideoParent.setLayoutParams(layoutParams);
        videoView.setOnClickListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        // VideoView.setOnInfoListener exists only from API level 17. On older systems the missing
        // method is caught and logged, and buffering is not reported.
        try {
            videoView.setOnInfoListener(this);
        } catch (NoSuchMethodError e) {
            DebugLog.e("VideoPreviewActivity", e.getMessage());
        }
        path = getIntent().getStringExtra("path");
        // With no path the activity closes before imagePlay, headerLayout and backBtn are bound.
        if (TextUtils.isEmpty(path)) {
            finish();
        } else {
            path = CommonConfig.URL_7NIU + path;
            imagePlay = (ImageView) findViewById(R.id.previre_play);
            imagePlay.setOnClickListener(this);
            // Playback starts as soon as the URI is set, and the loading overlay stays up until
            // onPrepared hides it.
            videoView.setVideoURI(Uri.parse(path));
            videoView.start();
            loadingLayout.setVisibility(View.VISIBLE);
            videoView.getHolder().setFixedSize(AnchorApplication.getInstance().getScreenWidth(),
                    AnchorApplication.getInstance().getScreenHeight());

            headerLayout = (RelativeLayout) findViewById(R.id.headerlayout);
            // The header starts hidden and slides in when playback pauses, completes or fails.
            headerLayout.setVisibility(View.GONE);
            backBtn = (Button) findViewById(R.id.btn_back);
            backBtn.setOnClickListener(this);

        }

    }

    @Override
    protected void initFragments() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Any touch the views below do not consume reaches here, and lifting the finger pauses
            // playback.
            case MotionEvent.ACTION_UP:
                pause();
                break;
        }
        return super.onTouchEvent(event);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming the activity continues from the position that pause saved during onPause.
        replay();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                stop();
                finish();
                break;
            case R.id.previre_play:
                replay();
                break;
        }

    }

    private void stop() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        finish();

    }

    private void pause() {
        if (null != videoView && videoView.isPlaying() && videoView.canPause()) {
            // The position is saved before pausing so that replay can seek back to it.
            currentPositon = videoView.getCurrentPosition();
            videoView.pause();
            imagePlay.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.VISIBLE);
            startAnin(R.anim.slide_in_from_top, true);
        }
    }

    private void replay() {
        if (videoView != null && !videoView.isPlaying()) {
            // A saved position at or past the end restarts from zero. E.g. 12000 ms against a
            // 12000 ms duration seeks to 0, while 5000 ms seeks to 5000.
            videoView.seekTo(currentPositon >= videoView.getDuration() ? 0 : currentPositon);
            videoView.start();
            imagePlay.setVisibility(View.GONE);
            // The header slides out and becomes GONE only when the animation ends.
            startAnin(R.anim.slide_out_to_top, false);
        }
    }

    @Override
    public void onBackPressed() {
        stop();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            loadingLayout.setVisibility(View.VISIBLE);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            // When buffering ends, the overlay is hidden only if the player is actually playing.
            if (mp.isPlaying()) {
                loadingLayout.setVisibility(View.GONE);
            }
        }
        return false;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        headerLayout.setVisibility(View.VISIBLE);
        startAnin(R.anim.slide_in_from_top, true);
        ToastUtils.show(this, "出错了~");
        // Leaving goes through onBackPressed, which stops playback and finishes the activity.
        onBackPressed();
        finish();

        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        headerLayout.setVisibility(View.VISIBLE);
        startAnin(R.anim.slide_in_from_top, true);
        imagePlay.setVisibility(View.VISIBLE);
    }

    private void startAnin(int anim, final boolean isshow) {
        Animation mAnimation = AnimationUtils.loadAnimation(this, anim);
        // Without fill-after, the header returns to its laid-out place when the animation ends.
        // When hiding, the listener then sets it GONE; when showing, the caller has already made
        // it VISIBLE.
        mAnimation.setFillAfter(false);
        mAnimation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!isshow) {
                    headerLayout.setVisibility(View.GONE);
                }
            }
        });
        headerLayout.startAnimation(mAnimation);

    }

}

/*
 * Full-screen dialog that plays a thank-you animation for a sent flower, with the sender's avatar
 * loaded from URL_7NIU plus the given path. The constructor builds the view, oversizes the
 * background and makes any touch dismiss the dialog. show starts the background and flower
 * animations after layout; when the flower animation ends, the tip text fades in. The order is a
 * chain: the callback from flowerLayout's animation triggers the tip.
 */
package com.synotra.anchor.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synotra.anchor.R;
import com.synotra.anchor.app.AnchorApplication;
import com.synotra.anchor.config.CommonConfig;
import com.synotra.anchor.uitils.StringUtils;
import com.synotra.anchor.uitils.UserUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

public class SendFlowerAction extends Dialog implements Animation.AnimationListener {

    private View mbgView;
    private CircleImageView avatorIv;
    private View miconView;
    private TextView flowerTip;
    private RelativeLayout flowerLayout;
    private Context context;
    private String nick;
    
    /**
     * Caches avatars in memory and on disk with no failure image, so a failed load leaves the
     * view's default content.
     */
    protected final DisplayImageOptions mDisplayImageOptions = new DisplayImageOptions.Builder()
    .cacheInMemory(true).cacheOnDisk(true).build();
    
    public SendFlowerAction(Context context,String url,String nick) {
        super(context, R.style.dialog);
        this.context = context;
        this.nick = nick;
        initView(context,url);
    }

    private void initView(Context context,String url) {
        View mView = LayoutInflater.from(context).inflate(R.layout.layout_sendflower_action, null);
        mbgView = mView.findViewById(R.id.sendfolower_bg);
        avatorIv = (CircleImageView)mView.findViewById(R.id.iv_avator);
        miconView = mView.findViewById(R.id.sendfolower_icon);
        flowerTip = (TextView)mView.findViewById(R.id.flower_tp);
        flowerLayout = (RelativeLayout)mView.findViewById(R.id.flower_layout);
        flowerTip.getPaint().setFakeBoldText(true);
        // Empty or null url skips loading and keeps the layout's default avatar.
        if(!StringUtils.isEmpty(url)){
            ImageLoader.getInstance().displayImage(CommonConfig.URL_7NIU + url, avatorIv, mDisplayImageOptions);
        }
        setContentView(mView);
        // Disables the window's own enter/exit animation so only the view animations in show are
        // seen.
        getWindow().setWindowAnimations(R.style.AnimNull);
        getWindow().getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        int screenHeight = AnchorApplication.getInstance().getScreenHeight();
        int screenWidth = AnchorApplication.getInstance().getScreenWidth();
        //背景遮罩要对称的理论值,即放大多少倍后才能满足至少的宽和高.
        int maxsize = (int)Math.sqrt(screenHeight*screenHeight+screenWidth*screenWidth);
        int margintb = (maxsize-screenHeight)/2;
        int marginlr = (maxsize-screenWidth)/2;
        //设置让遮罩背景在对称的程度
        ((RelativeLayout.LayoutParams)mbgView.getLayoutParams()).setMargins(-marginlr, -margintb, -marginlr, -margintb);
        mView.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the touch continue to child views after the dialog is
                // dismissed.
                dismiss();
                return false;
            }
        });
    }
    
    public void setIcon(int icon){
        // Requires the constructor to have run, which it always has, since miconView is set there.
        miconView.setBackgroundResource(icon);
    }
    
    @Override
    public void show() {
        super.show();
        startanim(mbgView,R.anim.scale_remote);
        // The listener is attached right away, before the posted animation starts, so
        // onAnimationEnd is sure to fire for this run.
        startanim(flowerLayout,R.anim.scale_single).setAnimationListener(this);
        // The name comes from the stored user info at show time, not from the nick passed to the
        // constructor.
        flowerTip.setText("谢谢 "+UserUtils.getUserInfo(context).getUserName()+"\n"+"I LOVE YOU "+"\n"+"么么哒~");
    }
    
    /**
     * Loads the animation now and posts its start to the view's queue, so it begins after the view
     * is laid out. Returns null for a null view; the call at 555 chains on the result, so
     * flowerLayout must exist in the layout.
     */
    private Animation startanim(final View mView,int anim) {
        if (mView == null) {
            return null;
        }
        final Animation mAnimation = AnimationUtils.loadAnimation(getContext(), anim);
        mView.post(new Runnable() {
            
            @Override
            public void run() {
                mView.startAnimation(mAnimation);
            }
        });
        return mAnimation;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Starts the tip fade only once the flower animation has finished, giving the two-stage
        // effect.
        startanim(flowerTip,android.R.anim.fade_in);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

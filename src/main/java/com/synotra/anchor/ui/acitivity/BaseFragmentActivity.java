/*
 * Serves as the common base for the app's activities. Its onCreate removes the title bar, keeps
 * the fragment and input-method managers, calls the subclass hooks initViews and then
 * initFragments, and registers a receiver so that a "FINISH" broadcast closes every live subclass
 * instance. It also wraps fragment transactions (add, hide, show, replace) with optional custom
 * animations and sets slide transitions on every start and finish. It reports pause and resume to
 * Umeng analytics, forwards each network request to a new BaseService, and reuses a single Toast.
 */
package com.synotra.anchor.ui.acitivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.synotra.anchor.R;
import com.synotra.anchor.bean.UploadMomentInfo;
import com.synotra.anchor.framework.BaseService;
import com.synotra.anchor.framework.TaskCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * acitivity的基类
 */


public abstract class BaseFragmentActivity extends FragmentActivity
{
    /**
     * Set in onCreate and used by hidenSoftkeyboard; it is null until onCreate runs.
     */
    private InputMethodManager mInputMethodManager;
    /**
     * Used by every fragment helper below; it is set before initFragments runs, so subclasses may
     * call the helpers from there.
     */
    private FragmentManager mFragmentManager;
    //DisplayImageOptions  universalimageloader 为图片的缓存的类
    protected final DisplayImageOptions mDisplayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    //用于关闭Activity的广播
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Only the "FINISH" action closes the activity; finish() here goes through the
            // override below, so the exit slide also plays.
            if("FINISH".equals(intent.getAction()))
            {
                finish();
            }
        }
    };
    //初始化方法
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Must run before setContentView, which subclasses call in initViews, because window
        // features cannot be requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mFragmentManager = getSupportFragmentManager();
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // initViews runs before initFragments so that fragment setup can use views it looked up,
        // such as a ViewPager. Both run before a subclass's own onCreate code continues after
        // super.onCreate.
        initViews();
        initFragments();
        // Every instance registers for the same action, so one sendBroadcast of "FINISH" closes
        // all instances that are still created; the matching unregister is in onDestroy.
        IntentFilter mfilter = new IntentFilter("FINISH");
        registerReceiver(mBroadcastReceiver, mfilter);
    }
    /**
     * 初始化所有的Fragments
     * */
    protected abstract void initFragments();
    /**
     * 初始化view
     * */
    protected abstract void initViews();

    public BaseFragmentActivity() {
        super();
    }

    /**
     * umeng集成
     * */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * umeng集成
     * */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; a receiver left registered after destroy would
        // leak.
        unregisterReceiver(mBroadcastReceiver);
    }
    /**
     * 向Activity中添加一个Fragment,无标记，无动画
     * */
    protected void addFragment(int containerId, Fragment fragment)
    {
        addFragment(containerId, fragment, null);
    }
    /**
     * 向Activity中添加一个Fragment,有标记，无动画
     * */
    protected void addFragment(int containerId , Fragment fragment, String tag)
    {
        // -1 for both animation ids means no custom animation.
        addFragment(containerId, fragment, tag,-1,-1);
    }
    /**
     * 向Activity中添加一个Fragment,无标记，有动画
     * */
    protected void addFragment(int containerId , Fragment fragment,int animateIn,int animateOut)
    {
        addFragment(containerId, fragment,null,animateIn,animateOut);
    }
    /**
     * 向Activity中添加一个Fragment,有标记，有动画,是否加入回退栈
     * */
    protected void addFragment(int containerId , Fragment fragment, String tag, int animateIn, int animateOut,boolean addToBackStack)
    {
        // A null fragment is ignored and no transaction is begun.
        if(fragment !=null)
        {
            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
            // Neither id may be -1, or no animation is set. The four arguments are enter, exit,
            // popEnter and popExit, so animateIn plays when the fragment is added and animateOut
            // when a back-stack pop removes it.
            if(animateIn !=-1 && animateOut !=-1){
                mFragmentTransaction.setCustomAnimations(animateIn, 0, 0, animateOut);
            }
            // The tag is also the back-stack entry name, so a later back press pops this addition.
            if(addToBackStack){//是否加入回退栈
                mFragmentTransaction.addToBackStack(tag);
            }
            mFragmentTransaction.add(containerId, fragment,tag);
            // Allows the commit even after the activity has saved its state, with the risk that
            // the change is lost if the activity is recreated from that state.
            mFragmentTransaction.commitAllowingStateLoss();
        }
    }
    /**
     * 向Activity中添加一个Fragment,有标记，有动画
     * */
    protected void addFragment(int containerId , Fragment fragment, String tag, int animateIn, int animateOut)
    {
        // This overload never adds to the back stack.
        addFragment(containerId, fragment,tag,animateIn,animateOut, false);
    }
    /**
     * 从Activity中隐藏一个fragment 无动画
     * */
    protected void hidenFragment(Fragment fragment)
    {
        hidenFragment(fragment,-1,-1);
    }
    /**
     * 从Activity中隐藏一个fragment 有动画
     * */
    protected void hidenFragment(Fragment fragment, int animatein, int animateout)
    {
        if (fragment !=null)
        {
            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
            if(animatein !=-1 && animateout !=-1){
                // animateout is the exit animation for the hide, and animatein is the popEnter
                // animation that would play if a pop reversed it. This transaction is not put on
                // the back stack.
                mFragmentTransaction.setCustomAnimations(0, animateout, animatein, 0);
            }
            mFragmentTransaction.hide(fragment);
            mFragmentTransaction.commitAllowingStateLoss();
        }
    }
    /**
     * 从Activity中替换一个Fragment 无动画
     * */
    protected void replaceFragment(int container, Fragment fragment)
    {
        if(fragment !=null)
        {
            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
            // replace removes the fragments already in the container before adding this one. It
            // uses no tag, animation or back-stack entry.
            mFragmentTransaction.replace(container, fragment);
            mFragmentTransaction.commitAllowingStateLoss();
        }
    }
    /**
     * 从Activity中显示一个Fragment 无动画
     * */
    protected void showFragment(Fragment fragment)
    {
        showFragment(fragment,-1,-1);
    }
    /**
     * 从Activity中显示一个Fragment 有动画
     * */
    protected void showFragment(Fragment fragment, int animatein, int animateout)
    {
        // Only a hidden fragment is shown; a visible or null fragment causes no transaction.
        if (fragment !=null && fragment.isHidden())
        {
            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
            if(animatein !=-1 && animateout !=-1){
                mFragmentTransaction.setCustomAnimations(animatein, 0, 0, animateout);
            }
            mFragmentTransaction.show(fragment);
            mFragmentTransaction.commitAllowingStateLoss();
        }
    }
    /**
     * 隐藏软件盘
     * */
    protected void hidenSoftkeyboard(View focusView)
    {
        // Compares the window's whole softInputMode value with SOFT_INPUT_STATE_HIDDEN and hides
        // only when they differ. focusView's window token names the window whose keyboard is
        // closed.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        {
            mInputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
    }
    /**
     * 显示软键盘
     * */
    protected void showSoftkeyboard(View focusView) {
        // focusView is only checked for null. toggleSoftInput flips the keyboard state, forcing it
        // visible when it is hidden.
        if(focusView!=null){
            InputMethodManager inputMethodManager= (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }
    /**
     * startActivity动画
     * */
    public void startActivity(Intent intent)
    {
        super.startActivity(intent);
        // Called right after the start so that it sets that transition's animation. Every subclass
        // launch slides right-in/left-out unless the caller calls overridePendingTransition again
        // afterwards.
        overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
    }
    /**
     * startActivity动画
     * */
    public void startActivityForResult(Intent intent, int requestCode)
    {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
    }
    /**
     * finish动画
     * */
    public void finish()
    {
        super.finish();
        // Reverse of the start slide; it also plays when the FINISH broadcast closes the activity.
        overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
    }
    /**
     * 启动异步任务
     */
    protected void async(int requestCode, String urlexend,TaskCallBack mTaskCallBack,String... params)
    {
        // Each async overload creates a new BaseService and passes its arguments through
        // unchanged; this class keeps no reference to the service.
        BaseService mBaseService = new BaseService();
        mBaseService.async(requestCode, urlexend, mTaskCallBack, params);
    }
    /**
     * 启动异步任务 HashMap格式参数
     */
    @SuppressWarnings("unused")
    protected void async(int requestCode, String urlexend,TaskCallBack mTaskCallBack,HashMap<String, String> params,String... param)
    {
        BaseService mBaseService = new BaseService();
        mBaseService.async(requestCode, urlexend, mTaskCallBack, params, param);
    }
    /**
     * 启动异步任务 带上传信息
     */
    protected void async(int requestCode, String urlexend,TaskCallBack mTaskCallBack,UploadMomentInfo upinfo,HashMap<String, String> params,String... param)
    {
        BaseService mBaseService = new BaseService();
        mBaseService.async(requestCode, urlexend, mTaskCallBack, upinfo, params, param);
    }
    /**
     * 启动异步任务 带Handler和上传信息
     */
    protected void async(int requestCode,String urlexend, TaskCallBack mTaskCallBack,Handler mHandler, UploadMomentInfo upinfo,HashMap<String, String> params,String... param)
    {
        BaseService mBaseService = new BaseService();
        mBaseService.async(requestCode, urlexend,mTaskCallBack, mHandler,upinfo, params, param);
    }

    /**
     * toast  显示消息
     * */
    private Toast toast;
    protected void showToast(String msg)
    {
        // Reusing one Toast makes a new message replace the text on screen instead of queuing
        // behind it; the duration is reset to short each time.
        if(toast !=null){
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }else{
            toast = Toast.makeText(this, msg,Toast.LENGTH_SHORT);
            toast.show();
        }
    }


}

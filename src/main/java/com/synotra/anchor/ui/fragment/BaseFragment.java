/*
 * Gives its subclasses a shared frame: a base layout holding a loading overlay, a no-data view and
 * a container for the subclass's own view. The frame is inflated first. Once the activity exists,
 * the three parts are looked up and the subclass's content view is added, so subclasses cannot use
 * their views before onActivityCreated. Requests go through BaseService with results sent to a
 * TaskCallBack, and resume and pause are reported to Umeng analytics as page start and end.
 */
package com.synotra.anchor.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.synotra.anchor.R;
import com.synotra.anchor.framework.BaseService;
import com.synotra.anchor.framework.TaskCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public abstract class BaseFragment extends Fragment {

	protected BaseService mBaseService;
	/**
	 * Image options with memory and disk caching enabled, built once per fragment instance for
	 * subclasses to use.
	 */
	protected final DisplayImageOptions mDisplayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_base, null);
	}

	/**
	 * 还未设置界面的时候，返回一个view用于显示
	 */
	protected abstract View onCreateContentView();

	private LinearLayout loadingLayout;
	private RelativeLayout contentContainer;
    private View noDataView;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// These lookups must come before setContentView, which adds nothing while contentContainer
		// is still null.
		loadingLayout = (LinearLayout) getView().findViewById(R.id.loading_layout);
		contentContainer = (RelativeLayout) getView().findViewById(R.id.fragment_container);
        noDataView = getView().findViewById(R.id.nodata_view);
		// Subclass content is built inside this call, so a subclass that calls super first can use
		// its views right after it.
		setContentView(onCreateContentView());
		super.onActivityCreated(savedInstanceState);
	}

	protected void hidenLoadingView() {
		if (null != loadingLayout) {
			loadingLayout.setVisibility(View.GONE);
		}
	}

	protected void showLoadingView() {
		if (null != loadingLayout) {
			loadingLayout.setVisibility(View.VISIBLE);
			// Raises the overlay in its parent's drawing order so that sibling views do not cover
			// it.
			loadingLayout.bringToFront();
		}
	}

    public void showNodataView(int drawable){
        if (null != noDataView) {
            noDataView.setBackgroundResource(drawable);
            noDataView.setVisibility(View.VISIBLE);
            loadingLayout.bringToFront();
        }
    }
    public void hidenNodataView(){
        if (null != noDataView) {
            noDataView.setVisibility(View.GONE);
        }
    }

	protected void setContentView(View contentView) {
		if (null != contentView && null != contentContainer) {
			RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			// Each call adds another full-size child, and content already in the container is
			// kept.
			contentContainer.addView(contentView, mLayoutParams);
		}
	}

	protected void async(int requestCode, String urlexend, TaskCallBack mTaskCallBack, String... params) {
		// Each request builds its own BaseService and passes the arguments on unchanged, with the
		// reply going to the given callback.
		BaseService mBaseService = new BaseService();
		mBaseService.async(requestCode, urlexend, mTaskCallBack, params);
	}

	protected void async(int requestCode, String urlexend, TaskCallBack mTaskCallBack, HashMap<String, String> params, String... param) {
		BaseService mBaseService = new BaseService();
		mBaseService.async(requestCode, urlexend, mTaskCallBack, params, param);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every subclass reports the same page name, so analytics cannot tell these fragments
		// apart.
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
}

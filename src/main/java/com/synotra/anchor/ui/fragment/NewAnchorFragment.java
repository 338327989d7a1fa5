/*
 * Shows a two-column grid of anchors that is reloaded whole, one batch at a time, from the
 * "vip/bc/newbc" request, with the page number sent as a string. A batch is loaded by the
 * change-batch button or by shaking the phone. getNewAnchor sends the request, and mTaskCallBack
 * puts the reply into the adapter and moves currentPage on, wrapping back to 1. The accelerometer
 * listener is registered in onActivityCreated and removed in onDestroy. Between those calls,
 * isPaused, the hidden state and the 2000 ms gap held in lastTime decide which shakes start a
 * load.
 */
package com.synotra.anchor.ui.fragment;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.GridView;

import com.synotra.anchor.R;
import com.synotra.anchor.adapter.NewAnchorListAdapter;
import com.synotra.anchor.bean.AnchorInfo;
import com.synotra.anchor.bean.Result;
import com.synotra.anchor.framework.AnchorException;
import com.synotra.anchor.framework.TaskCallBack;
import com.synotra.anchor.ui.acitivity.MainActivity;
import com.synotra.anchor.uitils.AppUtils;
import com.synotra.anchor.uitils.JsonUtil;
import com.synotra.anchor.uitils.ScreenUtils;
import com.synotra.anchor.uitils.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;

import org.json.JSONObject;

public class NewAnchorFragment extends BaseFragment implements View.OnClickListener,
		SensorEventListener {
	/**
	 * Request code passed to async; the callback does not check it.
	 */
	private static final int REQ_NEWANCHOR_LIST = 1;

	private PullToRefreshGridView mGridView;
	private NewAnchorListAdapter mAnchorListAdapter;

	private Button mChangeBtn;

	/**
	 * Page sent with the next request; the callback moves it forward after each non-empty batch.
	 */
	private int currentPage = 1;

    private SensorManager mManager;
    private Vibrator mVibrator;
	/**
	 * x value of the previous gravity event, kept for the jump test in onSensorChanged.
	 */
	private float lastX;
	// 上次触发震动时间
	private long lastTime;
	// 本次触发震动时间
	private long currentTime;

	/**
	 * Shared by every getNewAnchor call: the button and shake paths both end here.
	 */
	private TaskCallBack mTaskCallBack = new TaskCallBack() {

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onPostExecute(int requestCode, Result mResult) {
			hidenLoadingView();
			JSONObject mdataObject = mResult.getData();
			// The page list arrives as a JSON string under "results"; "page" is the server's page
			// value that currentPage is checked against.
			String dataArray = mdataObject.optString("results");
			int page = mdataObject.optInt("page");

			ArrayList<AnchorInfo> mList = JsonUtil.parseJson2List(dataArray,
					AnchorInfo.class);
			if (mList != null && !mList.isEmpty()) {
				// Creates and attaches an adapter if none exists yet, so refreshList always has a
				// target.
				if (mAnchorListAdapter == null) {
					mAnchorListAdapter = new NewAnchorListAdapter(getActivity());
					mGridView.setAdapter(mAnchorListAdapter);
				}

				mAnchorListAdapter.refreshList(mList);
				// Replays the slide-in layout animation on the grid each time a batch arrives.
				startAnimation();

				// Walks the pages and wraps around. With page 3, currentPage goes 1, 2, 3 and then
				// back to 1, so shaking keeps cycling through the batches.
				if (currentPage < page) {
					currentPage++;
				} else {
					currentPage = 1;
				}
			} else {
				// An empty or unparsable batch leaves currentPage as it was and keeps the grid
				// contents.
				ToastUtils.show(getActivity(), "没有更多数据~");
			}

		}

		@Override
		public void onError(int requestCode, AnchorException result) {
			hidenLoadingView();
			ToastUtils.show(getActivity(), result.getMessage());

		}

	};

	@Override
	protected View onCreateContentView() {
		View mView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_gridview, null);
		mGridView = (PullToRefreshGridView) mView
				.findViewById(R.id.fragment_gridview);
		// Pull gestures are off, so only the button and shaking load new data.
		mGridView.setMode(PullToRefreshBase.Mode.DISABLED);

		mGridView.getRefreshableView().setNumColumns(2);

		mGridView.getRefreshableView().setStretchMode(
				GridView.STRETCH_COLUMN_WIDTH);
		// 8 dp converted to pixels, because the GridView spacing setters take pixels.
		int space = (int) ScreenUtils.dpToPx(getActivity(), 8);
		mGridView.getRefreshableView().setVerticalSpacing(space);
		mGridView.getRefreshableView().setHorizontalSpacing(space);

		mAnchorListAdapter = new NewAnchorListAdapter(getActivity());
		mGridView.setAdapter(mAnchorListAdapter);

		mChangeBtn = (Button) mView.findViewById(R.id.btn_change_batch);
		mChangeBtn.setVisibility(View.VISIBLE);
		mChangeBtn.setOnClickListener(this);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

        initSensorVibrator();
	}

	/**
	 * Shows the loading view and sends the current page; the callback hides it again on success or
	 * error.
	 */
	public void getNewAnchor() {
		showLoadingView();
		async(REQ_NEWANCHOR_LIST, "vip/bc/newbc", mTaskCallBack,
				String.valueOf(currentPage));
	}

	/**
	 * True once at least one batch has been loaded into the adapter.
	 */
	public boolean isLoaded() {
		return mAnchorListAdapter != null && !mAnchorListAdapter.isEmpty();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_change_batch:
			getNewAnchor();
			break;

		default:
			break;
		}

	}

	private void startAnimation() {
		setSlideInAnimation(getActivity(), mGridView.getRefreshableView());
	}

    /**
     * The sensor rate is SENSOR_DELAY_GAME, so events arrive often. shakeProcess's 2000 ms gap
     * keeps repeated events from one shake down to a single load.
     */
    private void initSensorVibrator() {
        mManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        mVibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // 传感器对象
        Sensor sensor = mManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // 注册手机事件监听器
        mManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }


	/**
	 * Sets the slide in animation.
	 * 
	 * @param context
	 *            the context
	 * @param mView
	 *            the view group to animate
	 */
	public static void setSlideInAnimation(Context context, ViewGroup mView) {
		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.item_slide_in_anim);

		LayoutAnimationController layoutController = new LayoutAnimationController(
				animation);

		layoutController.setOrder(LayoutAnimationController.ORDER_NORMAL);
		// Each child starts 0.04 of the animation's duration after the one before it, in index
		// order.
		layoutController.setDelay(0.04f);

		mView.setLayoutAnimation(layoutController);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Events are dropped while the fragment is hidden, the app is in the background, or
		// between onPause and onResume. isPaused is tested first: once the fragment is gone,
		// getActivity() is null.
		if (isPaused || isHidden() || AppUtils.isApplicationInBackground(getActivity())) {
			return;
		}

		int sensorType = event.sensor.getType();
		float[] values = event.values;
		if (sensorType == Sensor.TYPE_GRAVITY) {
			// Fires when the x value jumps by more than 4 between events. lastX keeps the
			// previous x for the next comparison.
			if (Math.abs(values[0] - lastX) > 4) {
				shakeProcess();
			}
			lastX = values[0];
		} else if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			// Accelerometer values are in m/s²; resting gravity is about 9.8 on one axis, so only
			// a sharp movement goes past 16 on x or y, or 17 on z.
			if (Math.abs(values[0]) > 16 || Math.abs(values[1]) > 16
					|| Math.abs(values[2]) > 17) {
				shakeProcess();
			}
		}
	}

    private void shakeProcess() {
        // Assumes the host is MainActivity. A shake counts only while this fragment is the one it
        // reports as current.
        if (((MainActivity) getActivity()).getCurrentFragment() instanceof NewAnchorFragment) {
            currentTime = System.currentTimeMillis();
            // Debounce: e.g. with lastTime at 10000, a shake at 11500 is ignored and one at 12100
            // fires and becomes the new lastTime.
            if ((currentTime - lastTime) > 2000) {
                lastTime = currentTime;
                beginVibrate();
                getNewAnchor();
            }
        }
    }

    private void beginVibrate() {
        long[] pattern = {200, 200, 200, 200}; // 停止 开启 停止 开启
        // A repeat index of -1 plays the pattern once: 800 ms in all, two 200 ms pulses.
        mVibrator.vibrate(pattern, -1);
    }

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Written by onPause and onResume, read by onSensorChanged; the sensor stays registered while
	 * paused.
	 */
	private boolean isPaused = false;

	@Override
	public void onPause() {
		super.onPause();
        isPaused = true;
	}

	@Override
	public void onResume() {
		super.onResume();
        isPaused = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Registered in onActivityCreated; the listener goes with the fragment.
		if (mManager != null) {
			mManager.unregisterListener(this);
		}
	}
}

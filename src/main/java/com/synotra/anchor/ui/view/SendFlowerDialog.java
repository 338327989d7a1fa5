/*
 * A bottom dialog for sending one of up to four rose bundles to an anchor. Showing it requests the
 * bundle list from "giftlist/rose", and the shared callback fills the four count and gold labels
 * in list order. Tapping a background picks that bundle, and the send button posts the choice to
 * "vip/gift/rose". A successful send plays a SendFlowerAction for three seconds, updates a hosting
 * AnchorInfoActivity and lowers the locally stored gold. A send error with code 1 offers a
 * recharge prompt instead of a toast.
 */
package com.synotra.anchor.ui.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.synotra.anchor.R;
import com.synotra.anchor.bean.AnchorDetail;
import com.synotra.anchor.bean.FlowerItem;
import com.synotra.anchor.bean.Result;
import com.synotra.anchor.framework.AnchorException;
import com.synotra.anchor.framework.BaseService;
import com.synotra.anchor.framework.TaskCallBack;
import com.synotra.anchor.mine.component.SkipActivityUtils;
import com.synotra.anchor.ui.acitivity.AnchorInfoActivity;
import com.synotra.anchor.uitils.JsonUtil;
import com.synotra.anchor.uitils.ToastUtils;
import com.synotra.anchor.uitils.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class SendFlowerDialog extends BaseBottomDialog implements View.OnClickListener {
	/**
	 * Both requests share mTaskCallBack, so these codes are how a reply is told apart.
	 */
	private static final int REQ_FLOWER_LIST = 1;
	private static final int REQ_SEND_FLOWER = 2;
	private View bg1;
	private View bg9;
	private View bg99;
	private View bg999;
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private TextView tv4;
	private TextView tvgold1;
	private TextView tvgold2;
	private TextView tvgold3;
	private TextView tvgold4;
	/**
	 * Position in this list equals the bundle's position in arrayList, because initView adds bg_1
	 * to bg_4 in that order.
	 */
	private ArrayList<View> mViews = new ArrayList<>();
	private Context mContext;
	/**
	 * -1 means nothing has been chosen yet, which choseFlower uses to dim every other option on
	 * the first pick.
	 */
	private int currentIndex = -1;
	/**
	 * In seek mode the top layout is hidden and the fourth bundle is picked as soon as the list
	 * arrives.
	 */
	private boolean isSeek;
	private ArrayList<TextView> flowerNum = new ArrayList<>();
	private ArrayList<TextView> flowerGold = new ArrayList<>();
	private BaseService mBaseService;
	/**
	 * Current selection; null until choseFlower runs, and sendFlower refuses to send while it is
	 * null.
	 */
	private FlowerItem mFlowerItem;
	/**
	 * The option last sent: its reply counts it, whatever is chosen while it is on its way.
	 */
	private FlowerItem mSentItem;
	/**
	 * Stays null until a list reply parses; show requests the list again while it is null.
	 */
	private ArrayList<FlowerItem> arrayList;
	private AnchorDetail mAnchorDetail;
	private SendFlowerAction mFlowerAction;

	private TaskCallBack mTaskCallBack = new TaskCallBack() {
		public void onPreExecute() {
		};

		@Override
		public void onPostExecute(int requestCode, Result mResult) {
			switch (requestCode) {
			case REQ_FLOWER_LIST:
				String result = mResult.getData().optString("results");
				arrayList = JsonUtil.parseJson2List(result, FlowerItem.class);
				if (arrayList == null || arrayList.isEmpty()) {
					ToastUtils.show(getContext(), "获取鲜花列表失败");
					dismiss();
				} else {
					// Only the first four entries get labels, and clicks only reach indexes 0 to
					// 3, so any further entries can never be chosen.
					for (int i = 0; i < arrayList.size(); i++) {
						if (i < 4) {
							FlowerItem flowerItem = arrayList.get(i);
							flowerNum.get(i).setText(
									flowerItem.getCount() + "朵玫瑰");
							flowerGold.get(i).setText(flowerItem.getGold() + "");
						}
					}
					if (isSeek) {
						// Goes through onClick to choseFlower(3), which returns without choosing
						// when the list has fewer than four entries.
						bg999.performClick();
					}
				}
				break;
			case REQ_SEND_FLOWER:
				if (mFlowerAction == null) {
					// Created on the first successful send and reused after that.
					mFlowerAction = new SendFlowerAction(getContext(),
							mAnchorDetail.getUserImage(),
							mAnchorDetail.getUserName());
				}
				// Positions 0 to 2 show the small rose and position 3 shows the large one: the
				// third bundle (index 2) gives rose_show_1, the fourth (index 3) gives
				// rose_show_99.
				if (arrayList.indexOf(mSentItem) < 3) {
					mFlowerAction.setIcon(R.drawable.rose_show_1);
				} else {
					mFlowerAction.setIcon(R.drawable.rose_show_99);
				}
				mFlowerAction.show();
				// After 3000 ms both the animation and this dialog close.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						mFlowerAction.dismiss();
						dismiss();
					}
				}, 3000);
				if (mContext instanceof AnchorInfoActivity) {
					((AnchorInfoActivity) mContext).addfans();
					((AnchorInfoActivity) mContext).addflower(mSentItem.getCount());
					ToastUtils.show(mContext,"亲爱的，送花已成功哦！");
				}
                // The local balance drops by the sent bundle's gold whatever the host is: a
                // balance of 500 and a bundle costing 99 leave 401.
                UserUtils.setMyGold(mContext, UserUtils.getMyGold(mContext) - mSentItem.getGold());
				break;
			}
		};

		@Override
		public void onError(int requestCode, AnchorException result) {
			if (requestCode == REQ_FLOWER_LIST) {
				// Without a list there is nothing to choose, so the dialog closes; the else branch
				// below still shows the failure toast.
				dismiss();
			}
			// error code 1: not enough gold, offer to recharge
			if (requestCode == REQ_SEND_FLOWER
					&& result.getErrorCode() == 1) {
				// Built once and reused. Confirming opens the gold purchase screen with the
				// anchor's account.
				if (mAlertDialog == null) {
					mAlertDialog = new AlertDialog(getContext());
					mAlertDialog.setMakeSureBtnText("马上充值");
					mAlertDialog.setTitleText("您的金币余额不足，是否去充值？");
					mAlertDialog.setMakeSureListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							SkipActivityUtils.go2BuyGold(mContext,mAnchorDetail.getUserAccount() + "");
						}

					});
				}
				// Keeps repeated failures from stacking a second show on the same dialog.
				if (!mAlertDialog.isShowing()) {
					mAlertDialog.show();
				}
			} else {
				ToastUtils.show(getContext(), result.getFailMessage());
			}
		}
	};
	private AlertDialog mAlertDialog;

	public SendFlowerDialog(Context context, AnchorDetail item) {
		super(context);
		mContext = context;
		this.mAnchorDetail = item;
		// Must come before initView, which looks up its views in this layout.
		setView(R.layout.layout_sendflower);
		initView();
	}

	public boolean isSeek() {
		return isSeek;
	}

	public void setSeek(boolean isSeek) {
		this.isSeek = isSeek;
		// Setting false later does not make the top layout visible again.
		if (isSeek) {
			getView().findViewById(R.id.toplayout).setVisibility(View.GONE);
		}
	}

	private void initView() {
		View contentView = getView();
		bg1 = contentView.findViewById(R.id.bg_1);
		bg9 = contentView.findViewById(R.id.bg_2);
		bg99 = contentView.findViewById(R.id.bg_3);
		bg999 = contentView.findViewById(R.id.bg_4);
		tv1 = (TextView) contentView.findViewById(R.id.tv1);
		tv2 = (TextView) contentView.findViewById(R.id.tv2);
		tv3 = (TextView) contentView.findViewById(R.id.tv3);
		tv4 = (TextView) contentView.findViewById(R.id.tv4);
		tvgold1 = (TextView) contentView.findViewById(R.id.tv_anchor_gold1);
		tvgold2 = (TextView) contentView.findViewById(R.id.tv_anchor_gold2);
		tvgold3 = (TextView) contentView.findViewById(R.id.tv_anchor_gold3);
		tvgold4 = (TextView) contentView.findViewById(R.id.tv_anchor_gold4);
		contentView.findViewById(R.id.btn_send_flower).setOnClickListener(this);
		bg1.setOnClickListener(this);
		bg9.setOnClickListener(this);
		bg99.setOnClickListener(this);
		bg999.setOnClickListener(this);
		mViews.add(bg1);
		mViews.add(bg9);
		mViews.add(bg99);
		mViews.add(bg999);
		flowerGold.add(tvgold1);
		flowerGold.add(tvgold2);
		flowerGold.add(tvgold3);
		flowerGold.add(tvgold4);
		flowerNum.add(tv1);
		flowerNum.add(tv2);
		flowerNum.add(tv3);
		flowerNum.add(tv4);
	}

	private void getFlowerList() {
		if (mBaseService == null) {
			mBaseService = new BaseService();
		}
		mBaseService.async(REQ_FLOWER_LIST, "giftlist/rose", mTaskCallBack);
	}

	private void sendFlower() {
		// Both the anchor and a selection are needed; otherwise the user is asked to pick a count.
		if (mAnchorDetail == null || mFlowerItem == null) {
			ToastUtils.show(mContext, "请选择送花数目");
		} else {
			if (mBaseService == null) {
				mBaseService = new BaseService();
			}
			if (mFlowerItem != null) {
				mSentItem = mFlowerItem;
				HashMap<String, String> paramsHashMap = new HashMap<>();
				paramsHashMap.put("userName", mAnchorDetail.getUserName());
				// The anchor's name goes in the parameter map, followed by the anchor's account
				// and the bundle count as further arguments.
				mBaseService.async(REQ_SEND_FLOWER, "vip/gift/rose", mTaskCallBack,
						paramsHashMap, mAnchorDetail.getUserAccount() + "",
						mFlowerItem.getCount() + "");
			}
		}
	}

	/**
	 * Ignores taps before the list loads, repeat taps on the current option and positions past the
	 * list's end. Picking 1 and then 3: the first call dims 0, 2 and 3 to 0.7 and clears 1; the
	 * second clears 3 and dims 1 again.
	 */
	private void choseFlower(int clickindx) {
		if (arrayList == null || currentIndex == clickindx
				|| clickindx >= arrayList.size()) {
			return;
		}
		if (currentIndex == -1) {
			for (int i = 0; i < mViews.size(); i++) {
				if (i != clickindx) {
					mViews.get(i).setAlpha(0.7f);
				}
			}
		}
		mViews.get(clickindx).setAlpha(0f);
		if (currentIndex != -1) {
			mViews.get(currentIndex).setAlpha(0.7f);
		}
		currentIndex = clickindx;
		mFlowerItem = arrayList.get(clickindx);
	}

	@Override
	public void onClick(View v) {
		// Each background maps to its fixed index, 0 to 3.
		switch (v.getId()) {
		case R.id.btn_send_flower:
			sendFlower();
			break;
		case R.id.bg_1:
			choseFlower(0);
			break;
		case R.id.bg_2:
			choseFlower(1);
			break;
		case R.id.bg_3:
			choseFlower(2);
			break;
		case R.id.bg_4:
			choseFlower(3);
			break;
		}
	}

	@Override
	public void show() {
		super.show();
		// Loads the list on the first show, and again while it is still null (after a failed
		// request or unparsable results). The constructor sends none: a second list request in
		// flight on this shared service would have its reply read as the send's.
		if (arrayList == null) {
			getFlowerList();
		}
	}
}

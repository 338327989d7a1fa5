/*
 * Base dialog that slides in from the bottom and spans the full phone width. Subclasses supply
 * their content through one of the setView overloads. Each overload then pins the window to the
 * bottom at full width, so the window is only placed once content is set. The dialog can be
 * cancelled with back or by touching outside, and it offers helpers that start activities from the
 * dialog's context.
 */
package com.synotra.anchor.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.synotra.anchor.R;
import com.synotra.anchor.uitils.ScreenUtils;

public class BaseBottomDialog extends Dialog {
	
	private Context mContext;
	private View mBaseView;

	public BaseBottomDialog(Context context) {
		super(context,R.style.dialog);
		mContext = context;
		init();
	}
	
	private void init(){
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		// The window animation style is set once here and applies to every show.
		getWindow().setWindowAnimations(R.style.AnimBottom);
	}
	
	private void initLocation(){
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Edits the window's attribute object in place after setContentView.
		lp.width = ScreenUtils.getPhoneWidth(mContext);
		lp.gravity = Gravity.BOTTOM;
	}
	
	protected void setView(View contentView){
		mBaseView = contentView;
		setContentView(contentView);
		initLocation();
	}
	
	protected void setView(int layoutid){
		// The view is inflated without a parent, so its root layout params are dropped; the window
		// width set in initLocation governs.
		mBaseView = LayoutInflater.from(mContext).inflate(layoutid, null);
		setContentView(mBaseView);
		initLocation();
	}
	
	protected View getView(){
		return mBaseView;
	}
	
	protected void startActivityForResult(Activity mActivity,Class<?> cls,int requestCode) {
		// The result goes to the given Activity's onActivityResult, not to this dialog.
		mActivity.startActivityForResult(new Intent(mActivity, cls), requestCode);
	}

	protected void startActivity(Class<?> cls) {
		if(mContext == null)
			throw new RuntimeException("context must not be null");
		mContext.startActivity(new Intent(mContext, cls));
	}
}

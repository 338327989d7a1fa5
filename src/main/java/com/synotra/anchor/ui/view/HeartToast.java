/*
 * Toast with a custom centred layout holding an icon and a tip text. The static show method builds
 * a new toast on each call and fills both parts before showing it.
 */
package com.synotra.anchor.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.synotra.anchor.R;

public class HeartToast extends Toast {
	
	private TextView tipTv;
	private ImageView iconIv;
	
	public HeartToast(Context context) {
		super(context);
		initView(context);
	}
	
	private void initView(Context context){
		View mView = LayoutInflater.from(context).inflate(R.layout.layout_hearttoast,
				null);
		tipTv = (TextView)mView.findViewById(R.id.tip_toast);
		iconIv = (ImageView)mView.findViewById(R.id.icon_toast);
		setView(mView);
		// Zero offsets keep it at the exact centre of the screen.
		setGravity(Gravity.CENTER, 0, 0);
	}
	
	public void setIconRes(int icon){
		if(iconIv != null){
			// The icon is set as the background, so it stretches to the view's bounds instead of
			// being scaled as image content.
			iconIv.setBackgroundResource(icon);
		}
	}
	
	public void setTip(String tip){
		if(tipTv !=null){
			tipTv.setText(tip);
		}
	}
	
	/**
	 * Each call creates a separate toast instance; repeated calls queue or overlap according to
	 * the system's toast handling.
	 */
	public static void show(Context context,int icon,String tip){
		HeartToast toast = new HeartToast(context);
		toast.setTip(tip);
		toast.setIconRes(icon);
		toast.show();
	}
	
	
	
}

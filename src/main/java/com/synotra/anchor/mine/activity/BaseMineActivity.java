/*
 * Subclasses call initTitle after setContentView, then use the setters. Each setter checks its
 * view, so a layout lacking, say, the count text only silences setNewText. showProgressDialog
 * creates one dialog lazily and reuses it, and hidenProgressDialog dismisses it if it exists.
 */
package com.synotra.anchor.mine.activity;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.synotra.anchor.R;
import com.synotra.anchor.ui.acitivity.BaseFragmentActivity;

/**
 * Base of the "mine" screens: the title bar of layout mine_title_bar (included by each screen's
 * layout and bound by initTitle) and a progress dialog. Screens without that title bar skip
 * initTitle; the title setters then do nothing and getTitleView returns null.
 */
public abstract class BaseMineActivity extends BaseFragmentActivity {

	private ImageButton imgbtnGoback;
	private TextView txtTitle;
	private ImageView imgvPull;
	private TextView txtNew;
	private Button btnRight;

	private ProgressDialog progressDialog;

	/**
	 * Binds the title bar; must follow setContentView. The back button closes the screen.
	 */
	protected void initTitle() {
		imgbtnGoback = (ImageButton) findViewById(R.id.imgbtn_goback);
		txtTitle = (TextView) findViewById(R.id.txt_title);
		imgvPull = (ImageView) findViewById(R.id.imgv_pull);
		txtNew = (TextView) findViewById(R.id.txt_new);
		btnRight = (Button) findViewById(R.id.btn_right);
		// The layout must contain imgbtn_goback: it is the one view used without a null check, so
		// initTitle throws NullPointerException without it.
		imgbtnGoback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Overrides Activity.setTitle so the bar's text changes instead of the window title.
	 */
	@Override
	public void setTitle(int titleId) {
		if (txtTitle != null) {
			txtTitle.setText(titleId);
		}
	}

	public void setTitle(String title) {
		if (txtTitle != null) {
			txtTitle.setText(title);
		}
	}

	public TextView getTitleView() {
		return txtTitle;
	}

	/**
	 * The right button starts hidden; callers set its text, listener and visibility.
	 */
	public Button getButtonRight() {
		// Null before initTitle, or when the layout has no btn_right.
		return btnRight;
	}

	/**
	 * Shows or hides the drop-down arrow beside the title.
	 */
	public void setPullVisibility(int visibility) {
		if (imgvPull != null) {
			imgvPull.setVisibility(visibility);
		}
	}

	/**
	 * Shows the count beside the title, e.g. "(12)"; zero or less hides it.
	 */
	public void setNewText(long count) {
		if (txtNew != null) {
			if (count > 0) {
				txtNew.setText("(" + count + ")");
				txtNew.setVisibility(View.VISIBLE);
			} else {
				// GONE, so the hidden count takes no room in the bar.
				txtNew.setVisibility(View.GONE);
			}
		}
	}

	public void setGobackVisibility(int visibility) {
		if (imgbtnGoback != null) {
			imgbtnGoback.setVisibility(visibility);
		}
	}

	protected void showProgressDialog() {
		// Created on first use and kept, so repeated calls show the same dialog instead of
		// stacking new ones.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("数据加载中...");
		}
		progressDialog.show();
	}

	/**
	 * Replaces the message on every call; the no-argument version keeps the last message shown.
	 */
	protected void showProgressDialog(String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	protected void hidenProgressDialog() {
		// Calling this before any dialog was shown does nothing.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}

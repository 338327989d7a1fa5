/*
 * Waiting dialog that shows an optional title under a themed layout, built when the dialog is
 * first created.
 */
package com.synotra.anchor.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.synotra.anchor.R;

public class Dialog_Waitting extends Dialog {

	private TextView title;
	private String s_title ;
	
	public Dialog_Waitting(Context context, int theme,String s_title) {
		super(context, theme);
		this.s_title = s_title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mywidget_dialog_waitting);
		title = (TextView) findViewById(R.id.title);
		// The title is read in onCreate, so it must be non-null by then; an empty string hides the
		// title view entirely.
		if(!s_title.equals("")){
			title.setVisibility(View.VISIBLE);
			title.setText(s_title);
		}else {
			title.setVisibility(View.GONE);
		}
		
	}

}

/*
 * Confirm/cancel dialog sized to 85% of the screen width, with its title and button labels set by
 * the caller after construction. The constructor inflates the layout and wires the cancel button
 * to this class's own click handler, which dismisses the dialog. The confirm button does nothing
 * until a listener is attached through setMakeSureListener.
 */
package com.synotra.anchor.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.synotra.anchor.R;
import com.synotra.anchor.app.AnchorApplication;

public class AlertDialog extends Dialog implements android.view.View.OnClickListener {

    
    private TextView makeSureBtn;
    private TextView cancleBtn;
    private TextView titleTv;
    
    public AlertDialog(Context context) {
        super(context,R.style.dialog);
        initView(context);
    }

    private void initView(Context context) {
        
        // Inflated with a null parent, so the layout's root layout params are not applied; the
        // dialog window sizing below sets the width instead.
        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_alert, null);
        makeSureBtn = (TextView) mView.findViewById(R.id.btn_makesure);
        cancleBtn = (TextView) mView.findViewById(R.id.btn_cancle);
        titleTv = (TextView) mView.findViewById(R.id.alert_title);
        
        setContentView(mView);
        // Example: on a 1080 px wide screen, width is 918, and each button gets 459 so the two
        // buttons split the row evenly.
        int width = (int) (AnchorApplication.getInstance().getScreenWidth()*0.85);
        // Changes the window's attribute object in place after setContentView.
        getWindow().getAttributes().width = width;
        cancleBtn.setWidth(width/2);
        makeSureBtn.setWidth(width/2);
        
        setCancelable(true);
        cancleBtn.setOnClickListener(this);
    }
    
    /**
     * A null listener is ignored, so an earlier listener stays. The given listener replaces any
     * default, so it must call dismiss itself if the dialog should close.
     */
    public void setMakeSureListener(android.view.View.OnClickListener mClickListener){
        if(mClickListener!=null&&makeSureBtn != null){
            makeSureBtn.setOnClickListener(mClickListener);
        }
    }
    
    public void setMakeSureBtnText(String title){
        if(makeSureBtn != null){
            makeSureBtn.setText(title);
        }
    }
    
    public void setTitleText(String title){
        if(titleTv != null){
            titleTv.setText(title);
        }
    }
    
    public void setCancleBtnText(String title){
        if(cancleBtn != null){
            cancleBtn.setText(title);
        }
    }
    
    @Override
    public void onClick(View v) {
        // Only the cancel button is registered with this listener, so the default branch is not
        // reached from within this class.
        switch (v.getId()) {
            case R.id.btn_cancle:
                dismiss();
                break;
            default:
                break;
        }
    }
}

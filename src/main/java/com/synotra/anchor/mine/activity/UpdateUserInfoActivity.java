/*
 * Lets the user edit their profile: avatar, name, gender, signature, organisations and an invite
 * code for applying as an anchor. onCreate fills the form from the AnchorDetail and organisation
 * list passed in the Intent, and the "type" extra decides whether a user-agreement checkbox must
 * be ticked before saving. Picking an avatar uploads it at once through async with REQ_LOGO. The
 * save button checks the form and posts it with REQ_SAVE. Both requests end in mTaskCallBack,
 * which switches on the request code; a successful save stores the edited values and finishes with
 * RESULT_OK.
 */
package com.synotra.anchor.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.synotra.anchor.R;
import com.synotra.anchor.bean.AnchorDetail;
import com.synotra.anchor.bean.OrgInfo;
import com.synotra.anchor.bean.Result;
import com.synotra.anchor.bean.UploadInfo;
import com.synotra.anchor.bean.UploadMomentInfo;
import com.synotra.anchor.config.CommonConfig;
import com.synotra.anchor.framework.AnchorException;
import com.synotra.anchor.framework.TaskCallBack;
import com.synotra.anchor.mine.component.ChooseMediaComponent;
import com.synotra.anchor.mine.component.SkipActivityUtils;
import com.synotra.anchor.mine.popupwindow.OrgsPopupwindow;
import com.synotra.anchor.uitils.StringUtils;
import com.synotra.anchor.uitils.ToastUtils;
import com.synotra.anchor.uitils.UserUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 更改个人信息
 */
public class UpdateUserInfoActivity extends BaseMineActivity implements View.OnClickListener {

	/**
	 * Request codes given to async and read back in mTaskCallBack to tell the avatar upload from
	 * the profile save.
	 */
	private static final int REQ_LOGO = 0x01;
	private static final int REQ_SAVE = 0x02;

	private CircleImageView imgvLogo;
	private ProgressBar pbarLoading;

	private EditText editName, editSign, editCode;
	private TextView txtOrgs;
	private CheckBox cbxRole, cbxAgreement;
	private RadioGroup rgpGender;
	private RadioButton rbBoy, rbGirl;
	private LinearLayout llytAgree;
	private LinearLayout llsign;
	private Button btnAgreeInfo;

	private OrgsPopupwindow orgsPopupwindow;
	/**
	 * Organisation list from the Intent extra "orgs", handed to the popup the user picks
	 * organisations from.
	 */
	private List<OrgInfo> listOrgs;

	private AnchorDetail anchorDetail;

	/**
	 * userGender always holds the text of the checked radio button, not a code, and is sent as-is
	 * when saving.
	 */
	private String userGender, userImage;
	/** The avatar upload in progress; its key is the new userImage once the server takes it. */
	private UploadInfo logoUpload;
	private int type = 2; // 默认为2；不为2时需同意用户协议才能保存
	/**
	 * Organisation ids from the last popup pick, delivered through handler; until the user picks,
	 * the initial value is what gets saved.
	 */
	private String ids = "";

	private ImageLoader mImageLoader = ImageLoader.getInstance();

	@Override
	protected void initViews() {
		// Save sits in the title bar's right button rather than in the layout.
		setContentView(R.layout.mine_activity_update_userinfo);
		initTitle();
		setTitle(R.string.title_update_userinfo);
		getButtonRight().setVisibility(View.VISIBLE);
		getButtonRight().setText(R.string.save);
		getButtonRight().setOnClickListener(saveClickListener);

		imgvLogo = (CircleImageView) findViewById(R.id.imgv_logo);
		imgvLogo.setOnClickListener(this);
		pbarLoading = (ProgressBar) findViewById(R.id.pbar_loading);

		editName = (EditText) findViewById(R.id.edit_name);
		txtOrgs = (TextView) findViewById(R.id.txt_orgs);
		editSign = (EditText) findViewById(R.id.edit_sign);
		editCode = (EditText) findViewById(R.id.txt_recommend);
		editCode.addTextChangedListener(watcher);
		cbxRole = (CheckBox) findViewById(R.id.cbx_isRole);
		cbxRole.setOnCheckedChangeListener(checkboxOnListener);
		rgpGender = (RadioGroup) findViewById(R.id.rgp_gender);
		rgpGender.setOnCheckedChangeListener(onCheckedChangeListener);
		rbBoy = (RadioButton) findViewById(R.id.rb_boy);
		rbGirl = (RadioButton) findViewById(R.id.rb_girl);
		cbxAgreement = (CheckBox) findViewById(R.id.cbx_user_agreement);
		llytAgree = (LinearLayout) findViewById(R.id.llyt_user_agreement);
		llsign = (LinearLayout) findViewById(R.id.ll_sign);
		btnAgreeInfo = (Button) findViewById(R.id.btn_agree_info);
		btnAgreeInfo.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// anchorDetail is read without a null check, so callers must always pass it under this
		// key.
		anchorDetail = (AnchorDetail) getIntent().getSerializableExtra("AnchorDetail.key");
		type = getIntent().getIntExtra("type", 2);
		userImage = anchorDetail.getUserImage();
		if (!TextUtils.isEmpty(userImage)) {
			mImageLoader.displayImage(CommonConfig.URL_7NIU + userImage, imgvLogo, mDisplayImageOptions);
		}
		editName.setText(anchorDetail.getUserName());
		txtOrgs.setText(anchorDetail.getOrgs());
		editSign.setText(anchorDetail.getRemark());
		userGender = anchorDetail.getUserGender();
		// Any gender value other than the girl button's text, including null, selects the boy
		// button.
		if (rbGirl.getText().equals(userGender)) {
			// setChecked also fires onCheckedChangeListener, which sets userGender from the same
			// button text.
			rbGirl.setChecked(true);
			userGender = rbGirl.getText().toString();
		} else {
			rbBoy.setChecked(true);
			userGender = rbBoy.getText().toString();
		}

		txtOrgs.setOnClickListener(this);
		// Callers must pass an extras bundle, since getExtras() is used directly.
		listOrgs = (ArrayList<OrgInfo>) getIntent().getExtras().getSerializable("orgs");
		orgsPopupwindow = new OrgsPopupwindow(this, handler, listOrgs);
		llsign.setVisibility(View.GONE);
		// When type is not 2, the agreement row is shown and the back control hidden, so the form
		// must be saved to leave this screen.
		if (type != 2) {
			llytAgree.setVisibility(View.VISIBLE);
			setGobackVisibility(View.GONE);
		} else {
			llytAgree.setVisibility(View.GONE);

			if (2 == anchorDetail.getRoleId()) {
				// setChecked fires checkboxOnListener, which clears editCode and makes it visible.
				// Hiding it on the next lines must come after that, and clearing the code fires
				// the watcher, which disables the avatar and signature; setLogoAndSign(true) then
				// turns them back on.
				cbxRole.setChecked(true);
				cbxRole.setVisibility(View.GONE);
				editCode.setVisibility(View.GONE);
				llsign.setVisibility(View.VISIBLE);
				setLogoAndSign(true);
			} else if (3 == anchorDetail.getRoleId()) {
				// The invite code field is made INVISIBLE rather than GONE, so it keeps its space
				// in the layout.
				cbxRole.setChecked(false);
				editCode.setVisibility(View.INVISIBLE);
				llsign.setVisibility(View.GONE);
				setLogoAndSign(false);
			}
		}
	}

	@Override
	protected void initFragments() {
	}

	/** 保存按钮点击事件 */
	private View.OnClickListener saveClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String name = editName.getText().toString();
			if (TextUtils.isEmpty(name)) {
				ToastUtils.show(UpdateUserInfoActivity.this, "昵称不能为空");
				return;
			} else if (TextUtils.isEmpty(txtOrgs.getText().toString())) {
				ToastUtils.show(UpdateUserInfoActivity.this, "请选择您的所属公会");
				return;
			} else if (cbxRole.getVisibility() == View.VISIBLE && cbxRole.isChecked() && StringUtils.isEmpty(editCode.getText().toString())) {
				ToastUtils.show(UpdateUserInfoActivity.this, "亲，邀请码漏填了哦！");
				return;
			}

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userName", name);
			map.put("userGender", userGender);
			map.put("remark", editSign.getText().toString());
			map.put("inviteNo", editCode.getText().toString());
			map.put("orgs", ids);
			// The agreement is checked only after the map is built. Returning here sends nothing.
			if (type != 2 && !cbxAgreement.isChecked()) {
				ToastUtils.show(UpdateUserInfoActivity.this, "请同意《公会主播秀用户协议》!");
				return;
			}
			showProgressDialog("正在修改资料...");
			async(REQ_SAVE, "vip/modifycard", mTaskCallBack, map);
		}
	};

	private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			int radioButtonId = group.getCheckedRadioButtonId();
			RadioButton rb = (RadioButton) findViewById(radioButtonId);
			// Reads the checked id from the group, so userGender follows whichever button is now
			// checked.
			userGender = rb.getText().toString();
		}
	};

	private CompoundButton.OnCheckedChangeListener checkboxOnListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Each toggle clears any typed code, so an unticked role never sends a stale code.
			editCode.setText("");
			if (isChecked) {
				editCode.setVisibility(View.VISIBLE);
			} else {
				editCode.setVisibility(View.INVISIBLE);
			}
		}
	};

	/** 处理popWin返回数据 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.handler_group:
				Bundle bundle = msg.getData();
				// The popup posts both ids and display names. Only the names are shown, while ids
				// are what the save sends.
				ids = bundle.getString("ids");
				String names = bundle.getString("names");
				txtOrgs.setText(names);
				break;

			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback as
			// well.
			return false;
		}
	});

	private TaskCallBack mTaskCallBack = new TaskCallBack() {

		@Override
		public void onPreExecute() {

		}

		@Override
		public void onPostExecute(int requestCode, Result mResult) {
			try {
				// The dialog is hidden for both request codes, though only the save shows it.
				hidenProgressDialog();
				String result = mResult.getResult();

				switch (requestCode) {
				case REQ_LOGO:
					pbarLoading.setVisibility(View.GONE);
					// The uploaded avatar key replaces userImage only in memory; it reaches the
					// profile when the save succeeds.
					userImage = logoUpload.key;
					ToastUtils.show(UpdateUserInfoActivity.this, "头像修改成功！");
					break;
				case REQ_SAVE:
					// Only a result of "OK", in any letter case, counts as success; anything else
					// keeps the activity open with an error toast.
					if ("OK".equalsIgnoreCase(result)) {
						if (cbxRole.getVisibility() == View.VISIBLE && cbxRole.isChecked())
							ToastUtils.show(UpdateUserInfoActivity.this, "主播申请成功，努力寻找包养你的人吧！");
						else
							ToastUtils.show(UpdateUserInfoActivity.this, "资料更新成功！");
						anchorDetail.setUserName(editName.getText().toString());
						anchorDetail.setUserGender(userGender);
						anchorDetail.setUserImage(userImage);
						anchorDetail.setRemark(editSign.getText().toString());
						// The organisation names from the text view are stored, not the ids sent
						// to the server.
						anchorDetail.setOrgs(txtOrgs.getText().toString());
						UserUtils.saveUserInfo(UpdateUserInfoActivity.this, anchorDetail);
						setResult(RESULT_OK);
						finish();
					} else {
						ToastUtils.show(UpdateUserInfoActivity.this, "数据出错，资料修改失败");
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(int requestCode, AnchorException result) {
			// The progress bar and the dialog are both hidden on error, since the request code is
			// not checked here.
			pbarLoading.setVisibility(View.GONE);
			hidenProgressDialog();
			ToastUtils.show(UpdateUserInfoActivity.this, result.getFailMessage());
		}
	};

	@Override
	public void onClick(View view) {
		if (view == imgvLogo) {
			ChooseMediaComponent.createPicture(this);
		} else if (view == txtOrgs) {
			orgsPopupwindow.showWindow(findViewById(R.id.llyt_content));
		} else if (view == btnAgreeInfo) {
			SkipActivityUtils.go2Html(this, "http://www.agreement-site.example/user_agreement.html", getString(R.string.user_data));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ChooseMediaComponent turns the picker result into a file path. An empty path, for
		// example when picking is cancelled, leaves the avatar unchanged.
		String filePath = ChooseMediaComponent.getFilePath(this, requestCode, resultCode, data);
		if (!TextUtils.isEmpty(filePath)) {
			// The local file is previewed straight away, before the upload finishes.
			mImageLoader.displayImage("file://" + filePath, imgvLogo, mDisplayImageOptions);
			pbarLoading.setVisibility(View.VISIBLE);

			UploadMomentInfo info = new UploadMomentInfo();
			List<UploadInfo> uploadList = new ArrayList<UploadInfo>();
			// logoUpload keeps a reference to this UploadInfo so the REQ_LOGO callback can read
			// its key.
			uploadList.add(logoUpload = new UploadInfo(filePath, 3));
			info.mUploadMomentType = 3;
			info.mUploadInfoList = uploadList;

			// The upload is tied to the user's account number, which is passed as the last
			// argument.
			async(REQ_LOGO, "qiniucdn/user/", mTaskCallBack, info, new HashMap<String, String>(), String.valueOf(anchorDetail.getUserAccount()));
		}
	}

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Any typed invite code unlocks the avatar and signature; clearing it locks them
			// again.
			if (s.toString() != null && !"".equals(s.toString())) {
				setLogoAndSign(true);
			} else {
				setLogoAndSign(false);
			}
		}
	};

	/**
	 * Turns avatar picking and signature editing on or off together. When disabled, the avatar
	 * ignores taps, and the signature cannot take focus, so it cannot be edited.
	 */
	private void setLogoAndSign(boolean enabled) {
		if (enabled) {
			imgvLogo.setOnClickListener(this);
			editSign.setFocusable(true);
			editSign.setFocusableInTouchMode(true);
		} else {
			imgvLogo.setOnClickListener(null);
			editSign.setFocusable(false);
			editSign.setFocusableInTouchMode(false);
		}
	}
}

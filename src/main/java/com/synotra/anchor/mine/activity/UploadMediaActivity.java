/*
 * Lets the user upload a new photo or video with a title, description and visibility choice, or
 * edit the text of an existing item and optionally replace its file. onCreate reads the intent
 * extras: a MediaInfo marks edit mode and supplies id, policy, the update endpoint and the
 * preview, otherwise filePath is previewed directly. onClick validates the text and then either
 * sends a metadata-only update or calls upload, which packs the file (plus a first-frame cover for
 * videos) into an UploadMomentInfo. In edit mode upload also hands over mHandler, whose message
 * triggers a follow-up metadata update with the uploaded keys. Success in mTaskCallBack sets
 * RESULT_OK and closes the screen.
 */
package com.synotra.anchor.mine.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.synotra.anchor.R;
import com.synotra.anchor.bean.MediaInfo;
import com.synotra.anchor.bean.Result;
import com.synotra.anchor.bean.UploadInfo;
import com.synotra.anchor.bean.UploadMomentInfo;
import com.synotra.anchor.framework.AnchorException;
import com.synotra.anchor.framework.TaskCallBack;
import com.synotra.anchor.mine.component.ChooseMediaComponent;
import com.synotra.anchor.ui.view.AuchorImageView;
import com.synotra.anchor.uitils.AlbumHelper;
import com.synotra.anchor.uitils.FileUtils;
import com.synotra.anchor.uitils.StringUtils;
import com.synotra.anchor.uitils.ToastUtils;
import com.synotra.anchor.uitils.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UploadMediaActivity extends BaseMineActivity implements View.OnClickListener {
	/**
	 * Request codes let mTaskCallBack choose which success toast to show; both codes finish the
	 * screen.
	 */
	private static final int UPLOAD_MEDIA_REQUEST_CODE = 1000;
	private static final int UPDATE_INFO_REQUEST_CODE = 1001;
	private String filePath = "";
	private AuchorImageView imgvPhoto, imgvVideo;
	private AuchorImageView imgvVideoIc;
	private EditText editDesc, editTitle;
	/**
	 * Only 1 is tested anywhere, so any other value, including the default 0, takes the video
	 * branches.
	 */
	private int type = 0;// type:1照片，2视频
	private Button btnConfirm, btnReUpload;
	private TextView txtProgress;
	/**
	 * Holds the content description of the checked radio button; "1" selects rbYes when the screen
	 * opens.
	 */
	private String policy = "1";
	private RadioGroup radioGroup;
	private RadioButton rbYes, rbNo;
	/**
	 * Assigned only in edit mode and used as the endpoint for metadata updates.
	 */
	private String urlexend;
	/**
	 * True while idle; upload sets it false and setControlsEnabled then disables the pickers and
	 * both buttons.
	 */
	private boolean noUpload = true;
	private ProgressBar pbar;
	/**
	 * Stays 0 for a new upload; onClick treats any nonzero id as edit mode.
	 */
	private long id;
	private MediaInfo mediaInfo;
	private boolean isUpdate = false;
	/**
	 * First-frame image of the chosen video, used for the preview and uploaded as the cover.
	 */
	private String videoImagePath;

	private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			int radioButtonId = group.getCheckedRadioButtonId();
			RadioButton rb = (RadioButton) findViewById(radioButtonId);
			// Also fires when onCreate checks a button, so each button's content description must
			// hold the policy value sent to the server.
			policy = rb.getContentDescription().toString();
		}

	};

	private TaskCallBack mTaskCallBack = new TaskCallBack() {

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onPostExecute(int requestCode, Result mResult) {
			// Runs for both request codes, so the spinner and dialog are cleared before the screen
			// closes.
			pbar.setVisibility(View.GONE);
			hidenProgressDialog();
			try {
				switch (requestCode) {
				case UPLOAD_MEDIA_REQUEST_CODE:
					ToastUtils.show(UploadMediaActivity.this, "上传成功");
					break;
				case UPDATE_INFO_REQUEST_CODE:
					ToastUtils.show(UploadMediaActivity.this, "编辑成功");
					break;
				default:
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached for every request code, including unknown ones.
			setResult(RESULT_OK);

			finish();
		}

		@Override
		public void onError(int requestCode, AnchorException result) {
			pbar.setVisibility(View.GONE);
			hidenProgressDialog();
			// Only the confirm button is re-enabled for a retry; the pickers and re-upload button
			// stay disabled.
			btnConfirm.setEnabled(true);
			ToastUtils.show(UploadMediaActivity.this, "上传失败，请稍候再试。");
		}

	};

	@Override
	protected void initViews() {
		setContentView(R.layout.mine_activity_upload_media);
		initTitle();
		imgvPhoto = (AuchorImageView) findViewById(R.id.imgv_photo);
		imgvPhoto.setOnClickListener(this);
		imgvVideo = (AuchorImageView) findViewById(R.id.imgv_video);
		imgvVideo.setOnClickListener(this);
		imgvVideoIc = (AuchorImageView) findViewById(R.id.imgv_video_ic);
		pbar = (ProgressBar) findViewById(R.id.pbar_loading);
		txtProgress = (TextView) findViewById(R.id.txt_progress);
		editDesc = (EditText) findViewById(R.id.edit_desc);
		editTitle = (EditText) findViewById(R.id.edit_title);
		radioGroup = (RadioGroup) findViewById(R.id.rdg_public);
		radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
		rbYes = (RadioButton) findViewById(R.id.rbn_yes);
		rbNo = (RadioButton) findViewById(R.id.rbn_no);
		btnReUpload = (Button) findViewById(R.id.btn_reupload);
		btnReUpload.setOnClickListener(this);
		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(this);
	}

	@Override
	protected void initFragments() {
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The widget fields are dereferenced right after this call, so they must already be bound
		// when it returns.
		super.onCreate(savedInstanceState);
		filePath = getIntent().getStringExtra("filePath");
		type = getIntent().getIntExtra("type", 0);
		mediaInfo = (MediaInfo) getIntent().getSerializableExtra("mediaInfo.key");
		if (mediaInfo != null) {
			btnReUpload.setVisibility(View.VISIBLE);
			// Numeric status becomes the policy string, e.g. status 1 gives "1" and checks rbYes.
			policy = mediaInfo.getStatus() + "";
			id = mediaInfo.getId();
			if (type == 1) {
				setTitle("编辑照片");
				urlexend = "vip/user/mgr/picture";
				imgvPhoto.setVisibility(View.VISIBLE);
				imgvVideo.setVisibility(View.GONE);
				// The tag carries the image address before LoadImage is called; videos use the
				// cover address instead of the media URL.
				imgvPhoto.setTag(mediaInfo.getUrl());
				imgvPhoto.LoadImage(null);
			} else {
				setTitle("编辑视频");
				urlexend = "vip/user/mgr/video";
				imgvPhoto.setVisibility(View.GONE);
				imgvVideo.setVisibility(View.VISIBLE);
				imgvVideo.setTag(mediaInfo.getCover());
				imgvVideo.LoadImage(null);
			}
			editDesc.setText(mediaInfo.getDscr());
			editTitle.setText(mediaInfo.getTitle());
		} else {
			if (type == 1) {
				setTitle(R.string.upload_photo);
				imgvPhoto.setVisibility(View.VISIBLE);
				imgvVideo.setVisibility(View.GONE);
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// Decodes at half width and height, e.g. a 4000x3000 photo becomes 2000x1500,
					// a quarter of the pixels.
					options.inSampleSize = 2;
					Bitmap bm = BitmapFactory.decodeFile(filePath, options);
					if (bm != null) {
						imgvPhoto.setImageBitmap(bm);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else {
				setTitle(R.string.upload_video);
				imgvPhoto.setVisibility(View.GONE);
				imgvVideo.setVisibility(View.VISIBLE);
				try {
					if (!TextUtils.isEmpty(filePath)) {
						AlbumHelper helper = AlbumHelper.getHelper();
						helper.init(this);
						// Needed before upload, since a video upload sends this frame as its
						// cover.
						videoImagePath = helper.getFirstFrameOfVideo(filePath);
						imgvVideo.setTag("file://" + videoImagePath);
						imgvVideo.LoadImage(null);
						imgvVideoIc.setVisibility(View.VISIBLE);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		if (policy.equals("1")) {
			rbYes.setChecked(true);
		} else {
			rbNo.setChecked(true);
		}
	}

	private void setControlsEnabled() {
		// All four controls follow noUpload together.
		imgvPhoto.setEnabled(noUpload);
		imgvVideo.setEnabled(noUpload);
		btnConfirm.setEnabled(noUpload);
		btnReUpload.setEnabled(noUpload);
	}

	/**
	 * Created during field initialisation on the UI thread, so handleMessage runs there and may
	 * touch the views.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			String title = editTitle.getText().toString();
			String desc = editDesc.getText().toString();
			HashMap<String, String> mapParams = new HashMap<String, String>();
			mapParams.put("dscr", desc);
			mapParams.put("title", title);
			mapParams.put("policy", policy);
			// For photos msg.obj is a single UploadInfo; otherwise a list whose index 0 is read as
			// the cover and index 1 as the url.
			if (type == 1) {
				UploadInfo info = (UploadInfo) msg.obj;
				mapParams.put("url", info.key);
			} else {
				@SuppressWarnings("unchecked")
				List<UploadInfo> uploadInfoList = (List<UploadInfo>) msg.obj;
				mapParams.put("cover", uploadInfoList.get(0).getKey());
				mapParams.put("url", uploadInfoList.get(1).getKey());

			}
			// Uses the update code, so success shows the edit toast and finishes.
			async(UPDATE_INFO_REQUEST_CODE, urlexend, mTaskCallBack, mapParams, String.valueOf(id));
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	});

	@Override
	public void onClick(View v) {
		// Any of the three re-opens the picker; the chosen file arrives in onActivityResult.
		if (v == btnReUpload || v == imgvPhoto || v == imgvVideo) {
			if (type == 1) {
				ChooseMediaComponent.createPicture(this);
			} else {
				ChooseMediaComponent.createVideo(this);
			}
		} else if (v == btnConfirm) {
			try {
				String title = editTitle.getText().toString();
				String desc = editDesc.getText().toString();
				if (StringUtils.isEmpty(title)) {
					ToastUtils.show(this, "亲，标题不能为空！");
					return;
				}
				if (StringUtils.isEmpty(desc)) {
					ToastUtils.show(this, "亲，描述不能为空哦！");
					return;
				}
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("dscr", desc);
				map.put("title", title);
				map.put("policy", policy);
				// Edit without a new file sends only text and keeps the stored cover; edit with a
				// new file uploads with isUpdate true; a new item always uploads.
				if (id != 0) {
					if (TextUtils.isEmpty(filePath)) {
						map.put("cover", mediaInfo.getCover());
						async(UPDATE_INFO_REQUEST_CODE, urlexend, mTaskCallBack, map, String.valueOf(id));
					} else {
						upload(map, true);
					}
				} else {
					upload(map, false);
				}
			} catch (Exception ex) {
				pbar.setVisibility(View.GONE);
				ex.printStackTrace();
				noUpload = false;
				ToastUtils.show(this, "出错啦~");
			}
		}
	}

	private void upload(HashMap<String, String> map, boolean isUpdate) {
		this.isUpdate = isUpdate;
		if (!TextUtils.isEmpty(filePath)) {
			// The 10 * 1024 * 1024 = 10485760 byte limit applies to videos only; photos are not
			// size-checked.
			if (type != 1 && FileUtils.getFileSize(filePath) > 10 * 1024 * 1024) {
				ToastUtils.show(this, "上传的视频不能大于10M，请重新选择视频");
				return;
			}
			UploadMomentInfo mConfirmCreateMoment = new UploadMomentInfo();
			List<UploadInfo> uploadInfoList = new ArrayList<UploadInfo>();
			mConfirmCreateMoment.mUploadInfoList = uploadInfoList;
			mConfirmCreateMoment.isUpdate = isUpdate;
			pbar.setVisibility(View.VISIBLE);
			// Controls are disabled before the task starts so a second tap cannot start another
			// upload.
			noUpload = false;
			setControlsEnabled();
			if (type == 1) {
				uploadInfoList.add(new UploadInfo(filePath, 0));
				mConfirmCreateMoment.mUploadMomentType = 1;
			} else {
				uploadInfoList.add(new UploadInfo(filePath, 1));
				uploadInfoList.add(new UploadInfo(videoImagePath, 1));
				mConfirmCreateMoment.mUploadMomentType = 2;
			}
			// Only edits pass mHandler, so only they get the follow-up metadata call; new uploads
			// send the text map with the upload itself.
			if (isUpdate) {
				async(UPLOAD_MEDIA_REQUEST_CODE, "", mTaskCallBack, mHandler, mConfirmCreateMoment, map, UserUtils
						.getUserAccount(this));
			} else {
				async(UPLOAD_MEDIA_REQUEST_CODE, "", mTaskCallBack, mConfirmCreateMoment, map, UserUtils
						.getUserAccount(this));
			}
		} else {
			pbar.setVisibility(View.GONE);
			ToastUtils.show(this, "没有读取到上传的文件");

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result, whatever its request code, replaces filePath and refreshes the preview
		// from it.
		filePath = ChooseMediaComponent.getFilePath(this, requestCode, resultCode, data);
		if (type == 1) {
			imgvPhoto.setTag("file://" + filePath);
			imgvPhoto.LoadImage(null);
		} else {
			AlbumHelper helper = AlbumHelper.getHelper();
			helper.init(this);
			videoImagePath = helper.getFirstFrameOfVideo(filePath);
			imgvVideo.setTag("file://" + videoImagePath);
			imgvVideo.LoadImage(null);
		}
	}

}

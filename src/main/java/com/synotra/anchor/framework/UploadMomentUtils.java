/*
 * Uploads a moment's files one at a time to Qiniu storage, then registers them with the app
 * server. reqGetFileToken takes the last pending UploadInfo and, via mUploadHandler, asks the
 * server for a token and key. mTokenCallBack stores these and triggers uploadDataToQiniu. Each
 * success is added to mUploadSuc and either loops back for the next file or, when none remain,
 * fires MSG_UPLOAD_MOMENT_OK, which posts the keys to an endpoint chosen by the moment type or
 * hands them to the caller's Handler. All requests go through the caller's BaseService, whose
 * stored callback changes along the way.
 */
package com.synotra.anchor.framework;

import android.os.Handler;
import android.os.Message;

import com.synotra.anchor.bean.Result;
import com.synotra.anchor.bean.UploadInfo;
import com.synotra.anchor.bean.UploadMomentInfo;
import com.synotra.anchor.config.CommonConfig;
import com.synotra.anchor.uitils.DebugLog;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadMomentUtils {
	private static final int MSG_GET_TOKEN_FRONT = 1;
	private static final int MSG_UPLOAD_FRONT = 2;
	private static final int MSG_UPLOAD_MOMENT_OK = 3;
	private UploadManager uploadManager = new UploadManager();
	/**
	 * Pending files; reqGetFileToken takes from the end, so the last entry is uploaded first.
	 */
	private List<UploadInfo> mUploadList = new ArrayList<UploadInfo>();
	/**
	 * Finished uploads in completion order, the reverse of the input list: for [A, B], index 0 is
	 * B.
	 */
	private List<UploadInfo> mUploadSuc = new ArrayList<UploadInfo>();
	private int requestCode = -1;
	public String urlexend;
	private TaskCallBack taskCallBack;
	private  String[] params;
	HashMap<String, String> mapParams;
	private BaseService mService;
	private UploadInfo mUploadInfo;
	private UploadMomentInfo mUploadMomentInfo;
	private boolean isUpdate = false;
	private static final String TAG = UploadMomentUtils.class.getSimpleName();
	/**
	 * Null with the ordinary constructor; when set, the final photo or video step posts to it
	 * instead of calling the server.
	 */
	private Handler mHandler = null;
	private int count = 0;
	public UploadMomentUtils(BaseService server, int requestCode, String urlexend,
			TaskCallBack mTaskCallBack, Handler mHandler, UploadMomentInfo upinfo,
			HashMap<String, String> mapParams, String... params) {
		this.params = params;
		this.mapParams = mapParams;
		this.requestCode = requestCode;
		this.urlexend = urlexend;
		this.taskCallBack = mTaskCallBack;
		this.mHandler = mHandler;
		this.mUploadMomentInfo = upinfo;
		this.mService = server;
		// Copied, so consuming entries leaves upinfo's own list untouched.
		this.mUploadList = new ArrayList<UploadInfo>(upinfo.mUploadInfoList);
		this.isUpdate = upinfo.isUpdate;
	}
	
	/**
	 * 普通入口
	 */
	public UploadMomentUtils(BaseService server, int requestCode, String urlexend,
			TaskCallBack mTaskCallBack,UploadMomentInfo upinfo,
			HashMap<String, String> mapParams, String... params) {
		this.params = params;
		this.mapParams = mapParams;
		this.requestCode = requestCode;
		this.urlexend = urlexend;
		this.taskCallBack = mTaskCallBack;
		this.mUploadMomentInfo = upinfo;
		this.mService = server;
		this.mUploadList = new ArrayList<UploadInfo>(upinfo.mUploadInfoList);
		this.isUpdate = upinfo.isUpdate;
	}

//	接口1：获取上传图片用的key和token
	public void reqGetFileToken(){
		// Needs at least one pending entry; on an empty list remove(-1) throws
		// IndexOutOfBoundsException.
		mUploadInfo = mUploadList.remove(mUploadList.size()-1);
		mUploadHandler.sendMessage(mUploadHandler.obtainMessage(MSG_GET_TOKEN_FRONT));
	}
	
	/**
	 * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
	 * created this object, which must have one; every step of the chain passes through it.
	 */
	private Handler mUploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String extend ="";
			switch (msg.what) {
			case MSG_GET_TOKEN_FRONT:
//				Type 1：注册图片上传 2：短视频上传 3：修改头像上传
				switch (mUploadMomentInfo.mUploadMomentType) {
				case UploadMomentInfo.UPLOAD_MOMENT_TYPE_PHOTO:
					extend = "qiniucdn/album";
					break;
				case UploadMomentInfo.UPLOAD_MOMENT_TYPE_VIDEO:extend = "qiniucdn/video";
				
					break;
				case UploadMomentInfo.UPLOAD_COMMENT_TYPE_HEAD:extend = "qiniucdn/user";
					break;
				default:
					break;
				}
				// Request code 1 and mTokenCallBack replace the service's stored code and
				// callback, so a later mService.onError reaches mTokenCallBack, which forwards it
				// under this object's requestCode. An unmatched type leaves extend empty.
				mService.async(1, extend, mTokenCallBack, params);
				break;
				case MSG_UPLOAD_FRONT:
					uploadDataToQiniu();
					break;
				case MSG_UPLOAD_MOMENT_OK:
					switch (mUploadMomentInfo.mUploadMomentType) {
					case UploadMomentInfo.UPLOAD_MOMENT_TYPE_PHOTO:
						extend = "vip/user/mgr/uploadpicture";
//						上传到主页
						mapParams.put("key", mUploadInfo.key);
						if(mHandler!=null){
							mHandler.obtainMessage(requestCode, mUploadInfo).sendToTarget();
						}else{
							mService.async(requestCode, extend, taskCallBack, mapParams);
						}
						break;
					case UploadMomentInfo.UPLOAD_MOMENT_TYPE_VIDEO:
						extend = "vip/user/mgr/uploadvideo";
//						上传到主页
						mapParams.put("cover", mUploadSuc.get(0).getKey());
						mapParams.put("key", mUploadSuc.get(1).getKey());
						if(mHandler!=null){
							mHandler.obtainMessage(requestCode, mUploadSuc).sendToTarget();
						}else{
							mService.async(requestCode, extend, taskCallBack, mapParams);
						}
						break;
					case UploadMomentInfo.UPLOAD_COMMENT_TYPE_HEAD:
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("userImage", mUploadInfo.key);
						mService.async(requestCode, "vip/modifycard/headimage", taskCallBack, map);
						break;
					default:
						break;
					}
					break;
			default:
				break;
			}
		}
	};
	
	private TaskCallBack mTokenCallBack = new TaskCallBack() {
		@Override
		public void onPreExecute() {

		}

		@Override
		public void onPostExecute(int requestCode, Result mResult) {
			// Expects token, realFilePath and key in data; a missing one lands in the catch and is
			// reported as a parse error.
			JSONObject mJsonObject = mResult.getData();
			try {
				mUploadInfo.token = mJsonObject.getString("token");
				mUploadInfo.realFilePath = mJsonObject.getString("realFilePath");
				mUploadInfo.key = mJsonObject.getString("key");
				mUploadHandler.sendMessage(mUploadHandler.obtainMessage(MSG_UPLOAD_FRONT));
			} catch (JSONException e) {
				e.printStackTrace();
				taskCallBack.onError(UploadMomentUtils.this.requestCode, new AnchorException("数据解析出错"));
			}
		}
		@Override
		public void onError(int requestCode, AnchorException result) {
			// Passed on under the caller's request code, with the server's message and error code.
			taskCallBack.onError(UploadMomentUtils.this.requestCode, result);
		}
	};
	
	private long mLastNotifyTime;
	/**
	 * Maps UploadInfo media types to the MIME type sent with the upload; MEDIA_TYPE_VIDEO gives
	 * video/mp4, and an unknown type gives an empty string.
	 */
	private String getMimeType(int type){
		String mimeType = "";
		switch (type) {
		case UploadInfo.MEDIA_TYPE_PHOTO:
		case UploadInfo.MEDIA_TYPE_HEAD:
		case UploadInfo.MEDIA_TYPE_VIDEO_THUMBNAIL:
		mimeType = "image/jpeg";
			break;
		case UploadInfo.MEDIA_TYPE_VIDEO:
			mimeType = "video/mp4";
			break;
		case UploadInfo.MEDIA_TYPE_AUDIO:
			mimeType = "audio/*";
			break;
		default:
			break;
		}
		return mimeType;
	}
	
//	接口3：使用七牛文件上传

	private void uploadDataToQiniu() {
		DebugLog.i(TAG,"uploadDataToQiniu Request --- >"+mUploadInfo.toString()+"(****) "+(++count));
		String uploadFilePath = mUploadInfo.mFilePath;
		File file = new File(uploadFilePath);
		// If the file is missing nothing is uploaded and the caller gets the upload error.
		if(file.exists()){
			// The remote name is key plus the file's extension: clip.mp4 becomes key + ".mp4", and
			// a name without a dot gets key + ".jpg".
			String suffix = ".jpg";
			if(file.getName().contains(".")){
				suffix = file.getName().substring(file.getName().lastIndexOf("."));
			}
			uploadManager.put(file, mUploadInfo.key+suffix, mUploadInfo.token, new UpCompletionHandler() {
				@Override
				public void complete(String key, ResponseInfo info, JSONObject response) {
					DebugLog.i(TAG, "key-->"+key+" ,info-->"+info+",response-->"+response +",mimeType-->"+ getMimeType(mUploadInfo.mUploadMediaType));
					switch (info.statusCode) {
					// A cancelled upload ends without calling any callback.
					case -2:// 取消
						break;
					case 200: // OK 正常
					case 201: // Created 正常
						// 更新Moment图片/视频列表上传进度
						mUploadInfo.key = response.optString("key");
						mUploadInfo.status = UploadInfo.STATUS_OK;
						mUploadSuc.add(mUploadInfo);
						// The chain ends only when no pending entries remain; otherwise the next
						// file restarts at the token step.
						if(mUploadList.size()==0){
							mUploadHandler.sendEmptyMessage(MSG_UPLOAD_MOMENT_OK);
						}else{
							reqGetFileToken();
						}
						
						break;
						
					default:
						mUploadInfo.status = UploadInfo.STATUS_FAIL;
						// Goes through the service's current callback, here mTokenCallBack, so the
						// caller sees the failure under its own request code.
						mService.onError("上传文件失败！", 0);
						break;
					}
				}
			}, new UploadOptions(null, getMimeType(mUploadInfo.mUploadMediaType), true, mUpProgressHandler,mUpCancellationSignal));
		}else{
			mService.onError("上传文件失败！", 0);
		}
	}
	
	UpProgressHandler mUpProgressHandler = new UpProgressHandler() {
		@Override
		public void progress(String key, double percent) {
			
			// Updates at most once every 100 ms and stops after cancellation; mLastNotifyTime
			// starts at 0, so the first call passes. percent runs from 0 to 1, so 0.42 becomes
			// progress 42.0.
			if(System.currentTimeMillis()-mLastNotifyTime>100&&!CommonConfig.sIsCancelled){
				mLastNotifyTime = System.currentTimeMillis();
//							 更新Moment图片/视频列表上传时速度和进度
				mUploadInfo.status = UploadInfo.STATUS_UPLOADING;
				mUploadInfo.progress = 100*(percent);
			}
		}
	};
	
	
	/**
	 * Reads the app-wide CommonConfig.sIsCancelled flag, so setting it cancels any running upload,
	 * not only this one.
	 */
	UpCancellationSignal mUpCancellationSignal = new UpCancellationSignal() {
		@Override
		public boolean isCancelled() {
			return CommonConfig.sIsCancelled;
		}
	};
}

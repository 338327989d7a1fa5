/*
 * Builds GET URLs, sends them through the shared Volley queue and turns each string reply into a
 * TaskCallBack call. An async overload stores the request code and callback, composes the URL,
 * calls onPreExecute and enqueues a BaseGetRequest whose listeners are this object. Replies are
 * JSON whose result field picks the branch: OK goes to onPostExecute, and NO goes to onError with
 * the server's failMessage. The upload overloads hand the work to UploadMomentUtils, which drives
 * this same instance and reports through onError(String, int).
 */
package com.synotra.anchor.framework;

import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.synotra.anchor.bean.Result;
import com.synotra.anchor.bean.UploadMomentInfo;
import com.synotra.anchor.config.NetConfig;
import com.synotra.anchor.uitils.DebugLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseService implements Response.Listener<String>, Response.ErrorListener {

	/**
	 * Holds only the latest request; requestCode and taskCallBack likewise belong to the most
	 * recent async call, so a reply is reported with whatever they hold when it arrives.
	 */
	private BaseGetRequest mRequest;
	private int requestCode = -1;
	private TaskCallBack taskCallBack;
	private String urlexend;

	/**
	 * Callback and request code are stored before the URL is built, so an encoding failure inside
	 * conmbinUrl can already report through them.
	 */
	public void async(String url, String urlexend, int requestCode,
			TaskCallBack mTaskCallBack, String... params) {
		this.requestCode = requestCode;
		this.taskCallBack = mTaskCallBack;
		String fullurl = conmbinUrl(url, urlexend, params);
		mRequest = new BaseGetRequest(Request.Method.GET, fullurl, this, this);
		if (mRequest != null) {
			if (taskCallBack != null) {
				taskCallBack.onPreExecute();
			}
			VolleyUtil.syncRequest( mRequest);
		}
	}
	public void async(String url, String urlexend, int requestCode,
			TaskCallBack mTaskCallBack,HashMap<String, String> params,String...param) {
		this.requestCode = requestCode;
		this.taskCallBack = mTaskCallBack;
		String fullurl = conmbinUrlOther(url, urlexend, params,param);
		mRequest = new BaseGetRequest(Request.Method.GET, fullurl, this, this);
		if (mRequest != null) {
			if (taskCallBack != null) {
				taskCallBack.onPreExecute();
			}
			VolleyUtil.syncRequest( mRequest);
		}
	}
	/**
	 * Example: base plus "user/info" with params "7", "", "a b" gives base + "user/info/7/a+b",
	 * because empty segments are skipped and URLEncoder turns a space into +; no slash is added
	 * between base and urlexend.
	 */
	private String conmbinUrl(String baseurl, String urlexend, String... params) {
		StringBuilder urlBuilder = new StringBuilder(baseurl);
		urlBuilder.append(urlexend);
		// Kept only for the log line in onResponse.
		this.urlexend = urlexend;
		try {
			if (params != null) {
				for (String string : params) {
					if (!TextUtils.isEmpty(string)) {
						urlBuilder.append("/");
						urlBuilder.append(URLEncoder.encode(string, "utf-8"));
					}
				}
			}
		} catch (UnsupportedEncodingException e) {

			if (taskCallBack != null) {
				taskCallBack.onError(requestCode, new AnchorException(
						"不可用链接"));
			}
		}
		return urlBuilder.toString();
	}
	/**
	 * 拼接路径参数（以/分隔）和查询参数
	 * 
	 * @param baseurl
	 * @param urlexend
	 * @param params 查询参数，值为空的不拼接
	 * @param param 路径参数
	 * @return
	 */
	private String conmbinUrlOther(String baseurl, String urlexend,HashMap<String, String> params,String... param) {
		StringBuilder urlBuilder = new StringBuilder(baseurl);
		urlBuilder.append(urlexend);
		this.urlexend = urlexend;
		try {
			// Unlike conmbinUrl, every path segment is appended, empty ones included, and param
			// must not be null.
			for (String string : param) {
				urlBuilder.append("/");
				urlBuilder.append(URLEncoder.encode(string, "utf-8"));
			}
			if (params != null && !params.isEmpty()) {
				urlBuilder.append("?");
				Set<Map.Entry<String, String>> set = params.entrySet();
				Iterator<Map.Entry<String, String>> ite = set.iterator();
				while (ite.hasNext()) {
					Map.Entry<String, String> entry = ite.next();
					String value = entry.getValue();
					if(!TextUtils.isEmpty(value)){
						urlBuilder.append(URLEncoder.encode(entry.getKey(), "utf-8"));
						urlBuilder.append("=");
						urlBuilder.append(URLEncoder.encode(value,
								"utf-8"));
						// the trailing "&" is deleted after the loop
						urlBuilder.append("&");
					}
				}
				// Removes the last "&", or the "?" itself when every value was empty: {a=1, b=""}
				// yields "?a=1" and {b=""} adds nothing; pair order follows HashMap iteration.
				urlBuilder.deleteCharAt(urlBuilder.length() - 1);
			}
		} catch (UnsupportedEncodingException e) {
			if (taskCallBack != null) {
				taskCallBack.onError(requestCode, new AnchorException(
						"不可用链接"));
			}
		}
		return urlBuilder.toString();
	}
	
	
	/**
	 *默认请求入口
	 * @param requestCode 
	 * @param urlexend 网络请求的url附加信息
	 * @param mTaskCallBack
	 * @param params url附加参数，用于/拼接
	 */
	public void async(int requestCode, String urlexend, TaskCallBack mTaskCallBack,
			String... params) {
		// Uses NetConfig.BASE_URL as the base; the overload below does the same with query
		// parameters.
		async(NetConfig.BASE_URL, urlexend, requestCode,
				mTaskCallBack, params);
	}
	public void async(int requestCode, String urlexend, TaskCallBack mTaskCallBack,
			HashMap<String, String> params,String... param) {
		async(NetConfig.BASE_URL, urlexend, requestCode,
				mTaskCallBack, params,param);
	}
	
	/**
	 * 上传文件独特入口
	 * @param requestCode
	 * @param urlexend
	 * @param mTaskCallBack
	 * @param params
	 */
	public void async(int requestCode, String urlexend,
			TaskCallBack mTaskCallBack,UploadMomentInfo upinfo,HashMap<String, String> mapParams,
			String... params) {
		// Starts the upload chain: UploadMomentUtils fetches a token, uploads each file, then
		// posts the result, all through this instance.
		new UploadMomentUtils(this,requestCode,urlexend,mTaskCallBack,upinfo,mapParams,params).reqGetFileToken();
	}
	
	public void async(int requestCode, String urlexend,
			TaskCallBack mTaskCallBack,Handler mHandler,UploadMomentInfo upinfo,HashMap<String, String> mapParams,
			String... params) {
		// Same as above, but with a Handler the final photo or video step posts to it instead of
		// calling the server.
		new UploadMomentUtils(this,requestCode,urlexend,mTaskCallBack,mHandler,upinfo,mapParams,params).reqGetFileToken();
	}
	

	@Override
	public void onResponse(String response) {
		/* 
		 *	1.网络还回为空，网络异常
		 *  2.JSONException
		 *  3.result:NO,是服务端异常
		 */
		DebugLog.i("Volley Response ---> ",  urlexend + " >> " + response.toString());
		if (TextUtils.isEmpty(response)) {
			if (taskCallBack != null) {
				taskCallBack.onError(requestCode, new AnchorException("network error"));
			}
		} else {
			try {
				// A body that is not a JSON object lands in the JSONException branch below.
				JSONObject resultObject = new JSONObject(response);
				String result = resultObject.optString("result");
				JSONObject data = resultObject.optJSONObject("data");
				String failMessage = resultObject.optString("failMessage", "");
				Result mResult = new Result();
				mResult.setData(data);
				mResult.setFailMessage(failMessage);
				mResult.setResult(result);

				// A result other than OK or NO, or a missing one, triggers no callback at all.
				if ("OK".equalsIgnoreCase(result) && taskCallBack != null) {
					taskCallBack.onPostExecute(requestCode, mResult);
				}
				if ("NO".equalsIgnoreCase(result) && taskCallBack != null) {
					int errorCode = -1;
					if (data != null) {
						// Example: {"result":"NO","data":{"resultCode":3}} yields error code 3;
						// without data the code stays -1.
						errorCode = data.optInt("resultCode", -1);
					}
					taskCallBack.onError(requestCode, new AnchorException(
							mResult.getFailMessage(), errorCode));
				}
				 
			} catch (JSONException e) {
				if (taskCallBack != null) {
					taskCallBack.onError(requestCode, new AnchorException("数据解析出错"));
				}
			}
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (taskCallBack != null) {
			taskCallBack.onError(requestCode, new AnchorException("系统繁忙，请稍后再试"));
		}
		mRequest.cancel();
	}

	/**
	 * Lets UploadMomentUtils report upload failures through the callback of the latest async call
	 * on this instance.
	 */
	public void onError(String msg, int code) {
		taskCallBack.onError(requestCode, new AnchorException(msg, code));
	}

	/**
	 * Cancels only a request that exists and is not yet cancelled; Volley then skips delivering
	 * its reply.
	 */
	protected void cancelRequest() {
		if (mRequest != null && !mRequest.isCanceled()) {
			mRequest.cancel();
		}
	}

	 

}

package com.synotra.anchor.framework;

import com.synotra.anchor.bean.Result;

/**
 * Callbacks for one BaseService request; onPostExecute fires only for result "OK", onError for an
 * empty body, bad JSON, "NO" or a Volley error.
 */
public interface TaskCallBack {
	/**
	 * do something before http post request excute
	 */
	void onPreExecute();

	/**
	 * do something after http request succeeds
	 */
	void onPostExecute(int requestCode, Result mResult);

	/**
	 * do something when http request fails
	 */
	void onError(int requestCode, AnchorException mException);
}

/*
 * Keeps one app-wide Volley queue, created lazily from the application context on the first
 * request; synchronized so concurrent first calls create only one queue.
 */
package com.synotra.anchor.framework;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.synotra.anchor.app.AnchorApplication;
import com.synotra.anchor.uitils.DebugLog;

public class VolleyUtil {
	private static RequestQueue mQueue = null;

	public synchronized static void syncRequest( StringRequest request) {
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(AnchorApplication.getInstance()
					.getApplicationContext());
		}
		// A null request is ignored.
		if (request != null) {
			
			DebugLog.i("Volley Request ---> ", request.toString());	
			mQueue.add(request);
		}
	}

}

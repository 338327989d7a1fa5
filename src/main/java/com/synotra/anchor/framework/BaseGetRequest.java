/*
 * Extends Volley's StringRequest in two places. parseNetworkResponse first merges any Set-Cookie
 * headers into the stored cookie string and then decodes the body, and getHeaders sends that
 * string back as the Cookie header. Both reach preferences through the application context, so the
 * application must have been created before a request runs.
 */
package com.synotra.anchor.framework;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.synotra.anchor.app.AnchorApplication;
import com.synotra.anchor.config.PreferenceConfig;
import com.synotra.anchor.uitils.PreferencesUtils;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The request every BaseService call sends. It reads the body as UTF-8 whatever the server
 * declares, and carries the session: cookies a reply sets are stored under
 * PreferenceConfig.KEY_COOKIE (a non-empty value means signed in) and sent back with every request.
 */
public class BaseGetRequest extends StringRequest {

	private static final String HEADER_SET_COOKIE = "Set-Cookie";
	private static final String HEADER_COOKIE = "Cookie";

	public BaseGetRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		// Runs before decoding, so the session is stored for every reply that reaches parsing,
		// before the listener sees the body.
		saveCookie(response);
		String parsed = new String(response.data, Charset.forName("UTF-8"));
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// A new map each time, so Cookie is the only header sent; with no stored cookie, no header
		// is sent.
		Map<String, String> headers = new HashMap<String, String>();
		String cookie = PreferencesUtils.getString(getContext(), PreferenceConfig.KEY_COOKIE);
		if (!TextUtils.isEmpty(cookie)) {
			headers.put(HEADER_COOKIE, cookie);
		}
		return headers;
	}

	/**
	 * Keeps the name=value part of each Set-Cookie header (attributes such as Path are dropped),
	 * merged by name into the stored cookie, e.g. "JSESSIONID=abc; lang=zh".
	 */
	private void saveCookie(NetworkResponse response) {
		Map<String, String> cookies = new LinkedHashMap<String, String>();
		if (response.allHeaders != null) {
			for (Header header : response.allHeaders) {
				if (HEADER_SET_COOKIE.equalsIgnoreCase(header.getName())) {
					putCookie(cookies, header.getValue());
				}
			}
		}
		// A reply without Set-Cookie keeps the stored session as it is.
		if (cookies.isEmpty()) {
			return;
		}
		Context context = getContext();
		Map<String, String> stored = new LinkedHashMap<String, String>();
		String old = PreferencesUtils.getString(context, PreferenceConfig.KEY_COOKIE);
		if (!TextUtils.isEmpty(old)) {
			for (String pair : old.split(";")) {
				putCookie(stored, pair);
			}
		}
		// Same names are overwritten in place and new ones appended: stored "JSESSIONID=abc;
		// lang=zh" plus Set-Cookie "JSESSIONID=xyz; Path=/" gives "JSESSIONID=xyz; lang=zh".
		stored.putAll(cookies);
		StringBuilder builder = new StringBuilder();
		for (Map.Entry<String, String> entry : stored.entrySet()) {
			if (builder.length() > 0) {
				builder.append("; ");
			}
			builder.append(entry.getKey()).append("=").append(entry.getValue());
		}
		PreferencesUtils.putString(context, PreferenceConfig.KEY_COOKIE, builder.toString());
	}

	/**
	 * Adds the leading name=value of a Set-Cookie value or of one stored pair.
	 */
	private void putCookie(Map<String, String> cookies, String value) {
		if (TextUtils.isEmpty(value)) {
			return;
		}
		// Only the text before the first ';' counts; stored pairs are split beforehand, so each
		// call sees a single pair.
		String pair = value.split(";")[0].trim();
		int equals = pair.indexOf('=');
		// A pair without a name, e.g. "=x" or "flag", is skipped; "a=" keeps an empty value.
		if (equals > 0) {
			cookies.put(pair.substring(0, equals).trim(), pair.substring(equals + 1).trim());
		}
	}

	private Context getContext() {
		return AnchorApplication.getInstance().getApplicationContext();
	}

}

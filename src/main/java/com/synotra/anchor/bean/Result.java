/*
 * Plain holder filled through its setters. Callers read getData for the payload, e.g.
 * AddAlipayAccountActivity takes its "user" object, and getFailMessage for the error text.
 */
package com.synotra.anchor.bean;

import org.json.JSONObject;

/**
 * One server reply as BaseService splits it: the "result" flag ("OK" or "NO"), the "data" object
 * and the "failMessage" text.
 */
public class Result {

	private JSONObject data;
	private String result;
	private String failMessage;

	public JSONObject getData() {
		return data;
	}

	public void setData(JSONObject data) {
		this.data = data;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getFailMessage() {
		return failMessage;
	}

	public void setFailMessage(String failMessage) {
		this.failMessage = failMessage;
	}

}

/*
 * Checked exception that carries a failure message and an integer error code to
 * TaskCallBack.onError; both can be changed later through setters.
 */
package com.synotra.anchor.framework;

/**
 * The message is kept in failMessage and passed to Exception, so getMessage() returns it too.
 */
public class AnchorException extends Exception {

    private static final long serialVersionUID = 1L;

    private String failMessage;
    private int errorCode;

	/**
	 * With this constructor errorCode keeps its default 0, while server failures built in
	 * BaseService default to -1.
	 */
	public AnchorException(String failMessage) {
		super(failMessage);
		this.failMessage = failMessage;
	}
	public AnchorException(String failMessage, int errorCode) {
		super(failMessage);
		this.failMessage = failMessage;
		this.errorCode = errorCode;
	}

	public String getFailMessage() {
		return failMessage;
	}

	public void setFailMessage(String failMessage) {
		this.failMessage = failMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	

}

/*
 * Carries a parsed login response: the status, the session key, the user name and the entries of
 * errorMessages, filled through the setters and read back through the getters.
 */
package com.obnozo.data;

import java.util.List;

/**
 * Parsed login response. The status stays 0 until a response sets it.
 */
public class LoginResponseData {

	private int status;
	private String sessionKey;
	private String userName;
	/**
	 * Stays null when the body is not JSON; an error body gives one ErrorData per errorMessages
	 * entry, in order.
	 */
	private List<ErrorData> errorDatas;

	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getSessionKey() {
		return sessionKey;
	}
	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public List<ErrorData> getErrorDatas() {
		return errorDatas;
	}
	public void setErrorDatas(List<ErrorData> errorDatas) {
		this.errorDatas = errorDatas;
	}
}

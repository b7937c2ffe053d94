package com.obnozo.json;

/**
 * Common interface for JSON key values
 *
 */
public interface KeysIntf {

	/**
	 * Keys shared by every request and response body.
	 */
	String KEY_STATUS = "status";
	String KEY_DATA = "data";
	String KEY_ERROR_MESSAGES = "errorMessages";
	String KEY_ERROR_MSG_CODE = "code";
	String KEY_ERROR_MSG = "message";
	String KEY_SESSION_KEY = "session_key";
}

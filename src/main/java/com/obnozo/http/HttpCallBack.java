package com.obnozo.http;

public interface HttpCallBack {
	/**
	 * Called on a pool thread for every status code, and with a null response and status 0 when no
	 * answer came. obj is the value passed to sendPost.
	 */
	void onSuccess(String response, int statusCode, Object obj);
}

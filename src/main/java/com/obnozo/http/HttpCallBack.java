package com.obnozo.http;

public interface HttpCallBack {
	/**
	 * Called on a pool thread for every status code. obj is the value passed to sendPost.
	 */
	void onSuccess(String response, int statusCode, Object obj);
}

package com.obnozo.http;

public interface WebServiceHandler {
	
	/**
	 * Web Service Base URL, taken from the system property obnozo.base.url when it is set.
	 */
	String BASE_URL = System.getProperty("obnozo.base.url", "https://uploader-dev.example/api");
	
	/**
	 * Login URL.
	 */
	String LOGIN_URL = "/uploader_login";

	/**
	 * File uploads URL.
	 */
	String UPLOAD_FILE = "/upload_file";
	
	/**
	 * Fetching Institution list from server. 
	 */
	String INSTITION_LIST = "/fetch_institution_list";
	
	/**
	 * Content Type JSON.
	 */
	String CONTENT_TYPE = "application/json";
	
	/**
	 * Encoding UTF-8.
	 */
	String ENCODING_TYPE = "UTF-8";

	/**
	 * Sends URI resource to server and gets response by calling success
	 * callback.
	 * 
	 * @param relativeURL
	 *            can be login, uploads etc.
	 * @param inputData
	 *            resource to be sent to server.
	 * @param obj
	 *            returns in callback as identifier.
	 */
	void sendPost(String relativeURL, String inputData, Object obj);
	
	/**
	 * Returns cancel status of current uploading files.
	 * 
	 * @return status.
	 */
	boolean getCancelUploadStatus();

	/**
	 * Cancels uploading of a file.
	 * 
	 * @param status
	 */
	void cancelUpload(boolean status);
}

package com.obnozo.http;

import com.obnozo.helper.ProgressbarHelper;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class WebServiceHandlerImpl implements WebServiceHandler {

	private HttpCallBack callBack;
	private String relativeURL;
	private String inputData;
	private ProgressbarHelper helper;
	private Object obj;
	/**
	 * Written by the UI side and read on the pool thread during the request.
	 */
	private volatile boolean cancelUpload;

	/**
	 * Constructor to get HttpCallBack.
	 * 
	 * @param callBack
	 *            onSuccess callback.
	 */
	public WebServiceHandlerImpl(HttpCallBack callBack) {
		this.callBack = callBack;
	}
	
	/**
	 * Constructor to get HttpCallBack and ProgressbarHelper.
	 * 
	 * @param callBack
	 *            onSuccess callback.
	 * @param helper
	 *            to update progress bar.
	 */
	public WebServiceHandlerImpl(HttpCallBack callBack, ProgressbarHelper helper) {
		this.callBack = callBack;
		this.helper = helper;
	}
	
	@Override
	public void sendPost(String relativeURL, String inputData, Object obj) {
		// The pool task reads these fields when it runs, not when sendPost is called.
		this.relativeURL = relativeURL;
		this.inputData = inputData;
		this.obj = obj;

		// Starts execution in separate thread 
		ThreadPool.getTheadExecutor().execute(new Runnable() {
			@Override
			public void run() {
				httpConnect();
			}
		});
	}

	/**
	 * Creates HttpClient and sends web service request to server.
	 */
	private void httpConnect() {
		// Each request gets its own client, which the finally block closes.
		CloseableHttpClient client = HttpClients.createDefault();
		HttpPost httpPost = new HttpPost(BASE_URL + this.relativeURL);

		ContentType contentType = ContentType.create(CONTENT_TYPE, ENCODING_TYPE);
		HttpStringEntity myEntity = new HttpStringEntity(this.inputData, contentType, this.helper, this);
		httpPost.setEntity(myEntity);

		try {
			// Any HTTP status reaches onSuccess. An IOException reaches it with no response and
			// status 0.
			HttpResponse response = client.execute(httpPost);
			String responseString = EntityUtils.toString(response.getEntity());
			// When the upload is cancelled, the response is still read but the callback is
			// skipped.
			if (!cancelUpload) {
				callBack.onSuccess(responseString, response.getStatusLine().getStatusCode(), this.obj);
			} else {
				client.close();
			}
		} catch (IOException exp) {
			exp.printStackTrace();
			if (!cancelUpload) {
				callBack.onSuccess(null, 0, this.obj);
			}
		} finally {
			try {
				// The client is closed on every path.
				client.close();
			} catch (IOException exp) {
				exp.printStackTrace();
			}
		}
	}
	
	@Override
	public boolean getCancelUploadStatus() {
		return cancelUpload;
	}

	@Override
	public void cancelUpload(boolean status) {
		cancelUpload = status;
	}
}

package com.obnozo.data;

import java.util.List;

/**
 * Parsed file upload response. The status stays 0 until a response sets it.
 */
public class FileUploadResponseData {

	private int status;
	private String url;
	private String message;
	private List<ErrorData> errors;

	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public List<ErrorData> getErrors() {
		return errors;
	}
	public void setErrors(List<ErrorData> errors) {
		this.errors = errors;
	}
}

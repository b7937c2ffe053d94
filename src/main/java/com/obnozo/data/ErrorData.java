package com.obnozo.data;

/**
 * One entry of the "errorMessages" array of a web service response.
 */
public class ErrorData {

	private String message;
	private int messageCode;

	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setMessageCode(int messageCode) {
		this.messageCode = messageCode;
	}
}

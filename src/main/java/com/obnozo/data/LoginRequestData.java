package com.obnozo.data;

/**
 * User name and password that LoginShell sends to the login service.
 */
public class LoginRequestData {

	private String userName;
	private String password;

	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
}

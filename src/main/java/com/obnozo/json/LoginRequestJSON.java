/*
 * Builds the login request body, putting the user name and password from LoginRequestData under
 * user_name and password.
 */
package com.obnozo.json;

import com.obnozo.data.LoginRequestData;

import org.json.simple.JSONObject;

/**
 * Class to load the login request parameters to JSON
 *
 */
public class LoginRequestJSON {
	
	private static final String KEY_USER_NAME = "user_name";
	private static final String KEY_PASSWORD = "password";
	
	/**
	 * JSONObject is a raw map, so put raises unchecked warnings.
	 */
	@SuppressWarnings("unchecked")
	public JSONObject buildLoginRequestData(LoginRequestData requestData){
		JSONObject obj = new JSONObject();
		obj.put(KEY_USER_NAME, requestData.getUserName());
		obj.put(KEY_PASSWORD, requestData.getPassword());
		return obj;
	}        

}
